package app.ui

import androidx.compose.ui.unit.dp

/** Spacing shared by the settings pages. */
object SettingsDimens {
    /** Gap between the bottom nav bar and the screen's bottom edge. */
    val barPadding = 12.dp
    /** Padding inside a card. */
    val cardPadding = 16.dp
    /** Gap between a card's sections. */
    val sectionSpacing = 10.dp
}

/** Padding between a page's controls and the screen edge. */
val screenEdgePadding = 16.dp
