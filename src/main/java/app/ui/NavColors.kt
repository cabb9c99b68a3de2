package app.ui

import androidx.compose.ui.graphics.Color

/** Tints of the bottom nav bar's glass on a dark and on a light theme. */
object NavColors {
    val darkTint = Color(0x66171316)
    val lightTint = Color(0x66FFFFFF)
}
