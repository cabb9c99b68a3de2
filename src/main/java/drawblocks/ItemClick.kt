package drawblocks

import app.ui.ModelHolder
import app.ui.NavItem

/** A tap on a nav item selects its page. */
class ItemClick(private val onSelect: (ModelHolder) -> Unit, private val item: NavItem) : () -> Unit {
    override fun invoke() = onSelect(item.page)
}
