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

    // The swatches as packed Color bits for the Java theme files (ThemeWrapper);
    // the named colours above are the same swatches.
    @JvmField val ColorSwatch1 = Color(0xFF0A0A0A).value.toLong()
    @JvmField val ColorSwatch3 = Color(0xFF121012).value.toLong()
    @JvmField val ColorSwatch4 = Card.value.toLong()
    @JvmField val ColorSwatch5 = Color(0xFF7B1E3A).value.toLong()
    @JvmField val ColorSwatch6 = Color(0xFF4C0F27).value.toLong()
    @JvmField val ColorSwatch8 = StatusWarn.value.toLong()
    @JvmField val ColorSwatch10 = TextPrimary.value.toLong()
    @JvmField val ColorSwatch11 = TextSecondary.value.toLong()
    @JvmField val ColorSwatch13 = Border.value.toLong()
    @JvmField val ColorSwatch14 = StatusUnknown.value.toLong()
    @JvmField val ColorSwatch17 = Color(0xFFF08A8A).value.toLong()
}
