package drawblocks

import app.ui.NavPage
import app.ui.NavItem

/** A tap on a nav item selects its page. */
class ItemClick(private val onSelect: (NavPage) -> Unit, private val item: NavItem) : () -> Unit {
    override fun invoke() = onSelect(item.page)
}
