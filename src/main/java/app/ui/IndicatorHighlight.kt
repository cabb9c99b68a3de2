package app.ui

import com.kyant.backdrop.highlight.Highlight

/** The nav indicator's glass edge highlight: shown while it is held, or at rest on a light theme. */
class IndicatorHighlight(private val isDark: Boolean, private val isPressed: Boolean) : () -> Highlight? {
    override fun invoke(): Highlight? = if (isPressed || !isDark) Highlight.Default else null
}
