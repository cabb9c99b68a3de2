package app.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Compose values for the Java files (ThemeWrapper, TypographyDefaults, DuoThemeTokens,
 * StatusBarContent): colours as packed Color bits, sizes in dp as floats, since Java cannot call
 * the value-class getters and functions (their names are mangled).
 */
object ThemeValues {
    @JvmField val white = Color.White.bits
    @JvmField val black = Color.Black.bits

    /** material3's dark colour tokens, as its darkColorScheme() takes them by default. */
    private val dark = darkColorScheme()
    @JvmField val inversePrimary = dark.inversePrimary.bits
    @JvmField val inverseSurface = dark.inverseSurface.bits
    @JvmField val inverseOnSurface = dark.inverseOnSurface.bits
    @JvmField val surfaceBright = dark.surfaceBright.bits
    @JvmField val surfaceContainerHigh = dark.surfaceContainerHigh.bits
    @JvmField val surfaceContainerHighest = dark.surfaceContainerHighest.bits
    @JvmField val surfaceContainerLow = dark.surfaceContainerLow.bits
    @JvmField val surfaceContainerLowest = dark.surfaceContainerLowest.bits
    @JvmField val surfaceDim = dark.surfaceDim.bits
    @JvmField val surfaceContainer = dark.surfaceContainer.bits
    @JvmField val primaryFixed = dark.primaryFixed.bits
    @JvmField val primaryFixedDim = dark.primaryFixedDim.bits
    @JvmField val onPrimaryFixed = dark.onPrimaryFixed.bits
    @JvmField val onPrimaryFixedVariant = dark.onPrimaryFixedVariant.bits
    @JvmField val secondaryFixed = dark.secondaryFixed.bits
    @JvmField val secondaryFixedDim = dark.secondaryFixedDim.bits
    @JvmField val onSecondaryFixed = dark.onSecondaryFixed.bits
    @JvmField val onSecondaryFixedVariant = dark.onSecondaryFixedVariant.bits
    @JvmField val tertiaryFixed = dark.tertiaryFixed.bits
    @JvmField val tertiaryFixedDim = dark.tertiaryFixedDim.bits
    @JvmField val onTertiaryFixed = dark.onTertiaryFixed.bits
    @JvmField val onTertiaryFixedVariant = dark.onTertiaryFixedVariant.bits

    /** [color] (packed bits) with its alpha replaced by [alpha]. */
    @JvmStatic
    fun withAlpha(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).bits

    /** A shape with all four corners rounded by [radius] dp. */
    @JvmStatic
    fun roundedCorners(radius: Float) = RoundedCornerShape(radius.dp)

    /**
     * A text style of [fontSize] and [lineHeight] (packed sp, as TextUnitKt.getSp gives them) in
     * [fontWeight]; [letterSpacing] too unless [defaults] has its bit (7, TextStyle's parameter
     * order) set. [color] and [textAlign] are kept as callers pass them, unused (0).
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun textStyle(color: Long, fontSize: Long, fontWeight: FontWeight, letterSpacing: Long, textAlign: Int, lineHeight: Long, defaults: Int) =
        TextStyle(
            fontSize = sp(fontSize), fontWeight = fontWeight,
            letterSpacing = if (defaults and (1 shl 7) != 0) TextUnit.Unspecified else sp(letterSpacing),
            lineHeight = sp(lineHeight),
        )

    /**
     * material3's ColorScheme from its 48 role colours (packed bits) in its constructor's order,
     * primary first (Java reaches only the constructor's synthetic form).
     */
    @JvmStatic
    fun colorScheme(vararg colors: Long): ColorScheme {
        require(colors.size == 48) { "ColorScheme takes 48 colours, got ${colors.size}" }
        val k = colors.map { Color(it.toULong()) }
        return ColorScheme(k[0], k[1], k[2], k[3], k[4], k[5], k[6], k[7], k[8], k[9], k[10], k[11], k[12], k[13], k[14], k[15], k[16], k[17], k[18], k[19], k[20], k[21], k[22], k[23], k[24], k[25], k[26], k[27], k[28], k[29], k[30], k[31], k[32], k[33], k[34], k[35], k[36], k[37], k[38], k[39], k[40], k[41], k[42], k[43], k[44], k[45], k[46], k[47])
    }

    /** [modifier] with a height of [height] dp. */
    @JvmStatic
    fun height(modifier: Modifier, height: Float) = modifier.height(height.dp)

    private val Color.bits get() = value.toLong()

    /** A TextUnit back from its packed bits (the sp unit is in the bits). */
    private fun sp(packed: Long): TextUnit {
        return Float.fromBits(packed.toInt()).sp
    }
}
