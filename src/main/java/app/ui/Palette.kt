package app.ui

import androidx.compose.ui.graphics.Color

/**
 * Color constants, created once when the class loads.
 */
object Palette {
    val Shade = Color(0xFF070607)
    val Card = Color(0xFF171316)
    val Accent = Color(0xFFC95478)
    val TextPrimary = Color(0xFFF4EFF0)
    val TextSecondary = Color(0xFFB9B0B3)
    val Border = Color(0xFF2A2628)
    /** 8% white: the hairline around glass panels. */
    val Outline = Color(0x14FFFFFF)
    val StatusOk = Color(0xFF9AD1A8)
    val StatusWarn = Color(0xFFE3A6B8)
    val StatusOff = Color(0xFF8E8588)
    val StatusUnknown = Color(0xFF5C5457)
    /** A card's explanation under its title. */
    val detailText = Color(0xFFB9B0B3)
    /** Small print at a card's end. */
    val noteText = Color(0xFF8E8588)
}
