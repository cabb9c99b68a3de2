/*
 * Turns one incoming value from a settings control into a full settings object and passes it to
 * callback. The constructor fixes which field to replace: invoke casts the value to the type that
 * field needs, makes one copy of baseStyle with that field changed, and calls callback once.
 * Because baseStyle never changes, every call starts from the same base, so two calls replacing
 * different fields do not build on each other. The class is itself a function from Any? to Any?,
 * so it can be handed wherever such a function is expected.
 */
package app.ui

import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import kotlin.math.roundToInt

// Each switchIndex replaces one field of baseStyle with the incoming value and hands the copy to callback.
// The field each index replaces is named in its copy.
class StyleUpdateLambda(
    val callback: (DuoSettings) -> Unit,
    val baseStyle: DuoSettings,
    val switchIndex: Int
) : (Any?) -> Any? {

    /**
     * The Float is rounded to the nearest Int before the copy, so 2.5 becomes 3 and 2.4 becomes 2.
     * The following four helpers do the same and differ only in the field they replace.
     */
    private fun applyFirstIntField(v: Any?): Any? { val f = v as Float; val i = f.roundToInt(); val g = baseStyle.copy(iosBatteryOffset = i); callback.invoke(g); return Unit }
    private fun applySecondIntField(v: Any?): Any? { val f = v as Float; val i = f.roundToInt(); val g = baseStyle.copy(iosBatteryScale = i); callback.invoke(g); return Unit }
    private fun applyThirdIntField(v: Any?): Any? { val f = v as Float; val i = f.roundToInt(); val g = baseStyle.copy(iosWifiOffset = i); callback.invoke(g); return Unit }
    private fun applyFourthIntField(v: Any?): Any? { val f = v as Float; val i = f.roundToInt(); val g = baseStyle.copy(iosWifiScale = i); callback.invoke(g); return Unit }
    private fun applyFifthIntField(v: Any?): Any? { val f = v as Float; val i = f.roundToInt(); val g = baseStyle.copy(iosCellOffset = i); callback.invoke(g); return Unit }

    /**
     * If v is not the type the chosen case expects, the cast throws ClassCastException before
     * callback runs. Any switchIndex outside 0 to 28, including negatives, falls through to the
     * else case and replaces iosCellScale. For case 10 with a five-entry step array, position 0
     * picks the last entry and 4 the first, while 6 gives minus 2, which is clamped to the first
     * entry.
     */
    override fun invoke(v: Any?): Any? {
        when (switchIndex) {
            // toInt truncates toward zero, so 3.9 becomes 3, unlike the rounding used for cases 24
            // to 28 and the else case.
            0 -> { val i = (v as Float).toInt(); val g = baseStyle.copy(edgePadding = i); callback.invoke(g) }
            1 -> { val b = v as Boolean; val g = baseStyle.copy(hideOtherIcons = b); callback.invoke(g) }
            2 -> { val b = v as Boolean; val g = baseStyle.copy(showWifiGlyph = b); callback.invoke(g) }
            3 -> { val b = v as Boolean; val g = baseStyle.copy(showCellDots = b); callback.invoke(g) }
            4 -> { val s = v as String; val g = baseStyle.copy(iconColor = s); callback.invoke(g) }
            5 -> { val s = v as String; val g = baseStyle.copy(middleSlot = s); callback.invoke(g) }
            6 -> { val b = v as Boolean; val g = baseStyle.copy(showAirplane = b); callback.invoke(g) }
            7 -> { val s = v as String; val g = baseStyle.copy(dndMode = s); callback.invoke(g) }
            8 -> { val b = v as Boolean; val g = baseStyle.copy(burnInEnabled = b); callback.invoke(g) }
            9 -> { val b = v as Boolean; val g = baseStyle.copy(animationsEnabled = b); callback.invoke(g) }
            // The slider position is read in reverse order over the step array, clamped to its bounds.
            10 -> { val f = v as Float; val vals = DuoPrefs.REVEAL_STEPS_MS; val ms = vals[(vals.size - 1 - f.toInt()).coerceIn(0, vals.size - 1)]; val g = baseStyle.copy(revealMs = ms); callback.invoke(g) }
            11 -> { val b = v as Boolean; val g = baseStyle.copy(arrivalEnabled = b); callback.invoke(g) }
            12 -> { val b = v as Boolean; val g = baseStyle.copy(departureEnabled = b); callback.invoke(g) }
            13 -> { val s = v as String; val g = baseStyle.copy(simDisplay = s); callback.invoke(g) }
            14 -> { val s = v as String; val g = baseStyle.copy(simChoice = s); callback.invoke(g) }
            15 -> { val b = v as Boolean; val g = baseStyle.copy(wifiDots = b); callback.invoke(g) }
            16 -> { val s = v as String; val g = baseStyle.copy(tapAction = s); callback.invoke(g) }
            17 -> { val s = v as String; val g = baseStyle.copy(doubleTapAction = s); callback.invoke(g) }
            18 -> { val s = v as String; val g = baseStyle.copy(longPressAction = s); callback.invoke(g) }
            19 -> { val s = v as String; val g = baseStyle.copy(indicatorsTapAction = s); callback.invoke(g) }
            20 -> { val s = v as String; val g = baseStyle.copy(indicatorsDoubleTapAction = s); callback.invoke(g) }
            21 -> { val s = v as String; val g = baseStyle.copy(indicatorsLongPressAction = s); callback.invoke(g) }
            22 -> { val b = v as Boolean; val g = baseStyle.copy(iosPercentInside = b); callback.invoke(g) }
            23 -> { val b = v as Boolean; val g = baseStyle.copy(hideExtras = b); callback.invoke(g) }
            // Cases 24 to 28 return the helper's Unit directly instead of reaching the shared
            // return below.
            24 -> return this.applyFirstIntField(v)
            25 -> return this.applySecondIntField(v)
            26 -> return this.applyThirdIntField(v)
            27 -> return this.applyFourthIntField(v)
            28 -> return this.applyFifthIntField(v)
            else -> { val f = v as Float; val i = f.roundToInt(); val g = baseStyle.copy(iosCellScale = i); callback.invoke(g) }
        }
        // Every case that doesn't return early ends here, so the caller always gets Unit.
        return Unit
    }
}
