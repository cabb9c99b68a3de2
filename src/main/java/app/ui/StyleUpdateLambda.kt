package app.ui

import app.settings2.StyleDefaults
import app.settings2.StyleSettings
import g7.Unit
import s6.RangeUtils
import t7.OneArgFunction
import v7.MathUtils

// Each switchIndex replaces one field of baseStyle with the incoming value and hands the copy to callback.
// The last two arguments of StyleSettings.copy are bit masks of the fields kept from baseStyle.
class StyleUpdateLambda(
    val callback: OneArgFunction<Any?, Any?>,
    val baseStyle: StyleSettings,
    val switchIndex: Int
) : OneArgFunction<Any?, Any?> {

    /**
     * Index 24 converts the Float with MathUtils.floatToInt and replaces the field kept by bit 10
     * of the second mask (523263 = 524287 - 1024).
     */
    private fun applyFirstIntField(v: Any?): Any? { val f = v as Float; val i = MathUtils.floatToInt(f); val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, i, 0, 0, 0, 0, 0, null, false, false, -1, 523263); callback.invoke(g); return Unit }
    /**
     * Index 25 follows the same pattern with bit 11 (522239 = 524287 - 2048).
     */
    private fun applySecondIntField(v: Any?): Any? { val f = v as Float; val i = MathUtils.floatToInt(f); val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, i, 0, 0, 0, 0, null, false, false, -1, 522239); callback.invoke(g); return Unit }
    /**
     * Index 26 follows the same pattern with bit 12 (520191 = 524287 - 4096).
     */
    private fun applyThirdIntField(v: Any?): Any? { val f = v as Float; val i = MathUtils.floatToInt(f); val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, i, 0, 0, 0, null, false, false, -1, 520191); callback.invoke(g); return Unit }
    /**
     * Index 27 follows the same pattern with bit 13 (516095 = 524287 - 8192).
     */
    private fun applyFourthIntField(v: Any?): Any? { val f = v as Float; val i = MathUtils.floatToInt(f); val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, i, 0, 0, null, false, false, -1, 516095); callback.invoke(g); return Unit }
    /**
     * Index 28 follows the same pattern with bit 14 (507903 = 524287 - 16384).
     */
    private fun applyFifthIntField(v: Any?): Any? { val f = v as Float; val i = MathUtils.floatToInt(f); val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, i, 0, null, false, false, -1, 507903); callback.invoke(g); return Unit }

    /**
     * Every call copies from the baseStyle fixed at construction. A result handed to callback is
     * never fed back, so two calls on one instance do not accumulate. Whatever callback returns is
     * discarded, and Unit is returned.
     */
    override fun invoke(v: Any?): Any? {
        // In every branch exactly one bit is cleared across the two masks, marking the single
        // field taken from the arguments. Every other argument is a placeholder. A first mask of
        // -1 keeps all 32 bits, and a second mask of 524287 (2^19 - 1) keeps all 19 low bits. A
        // null or wrongly typed v throws at the cast before callback is reached. Any index outside
        // 0..28, including a negative one, falls to the final branch, which clears bit 15 of the
        // second mask (491519 = 524287 - 32768).
        when (switchIndex) {
            // This branch uses Kotlin's Float.toInt, which truncates toward zero (2.9f gives 2,
            // -2.9f gives -2), not MathUtils.floatToInt. 524285 clears bit 1 of the second mask.
            0 -> { val i = (v as Float).toInt(); val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, i, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -1, 524285); callback.invoke(g) }
            // -16777217 is the inverse of 1 shl 24: every bit of the first mask except bit 24 is
            // kept.
            1 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, b, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -16777217, 524287); callback.invoke(g) }
            // 524271 = 524287 - 16 clears bit 4 of the second mask.
            2 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, b, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -1, 524271); callback.invoke(g) }
            // 524255 = 524287 - 32 clears bit 5.
            3 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, b, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -1, 524255); callback.invoke(g) }
            // -8388609 is the inverse of 1 shl 23.
            4 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, s, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -8388609, 524287); callback.invoke(g) }
            // 524279 = 524287 - 8 clears bit 3.
            5 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, s, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -1, 524279); callback.invoke(g) }
            // -536870913 is the inverse of 1 shl 29.
            6 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, b, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -536870913, 524287); callback.invoke(g) }
            // -1073741825 is the inverse of 1 shl 30.
            7 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, s, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -1073741825, 524287); callback.invoke(g) }
            // 524031 = 524287 - 256 clears bit 8.
            8 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, b, false, 0, 0, 0, 0, 0, 0, null, false, false, -1, 524031); callback.invoke(g) }
            // -4097 is the inverse of 1 shl 12.
            9 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, b, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -4097, 524287); callback.invoke(g) }
            // The slider position is read in reverse order over the step array, clamped to its bounds.
            10 -> { val f = v as Float; val vals = StyleDefaults.REVEAL_STEPS_MS; val ms = vals[RangeUtils.clamp(vals.size - 1 - f.toInt(), 0, vals.size - 1)]; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, ms, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -2049, 524287); callback.invoke(g) }
            11 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, b, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -8193, 524287); callback.invoke(g) }
            12 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, b, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -16385, 524287); callback.invoke(g) }
            // 458751 = 524287 - 65536 clears bit 16 of the second mask.
            13 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, s, false, false, -1, 458751); callback.invoke(g) }
            // Int.MAX_VALUE clears only bit 31, the sign bit, so this branch alone replaces the
            // field tracked by the top bit of the first mask.
            14 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, s, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, Int.MAX_VALUE, 524287); callback.invoke(g) }
            // 524286 clears bit 0 of the second mask.
            15 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, b, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -1, 524286); callback.invoke(g) }
            // -131073 is the inverse of 1 shl 17.
            16 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, s, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -131073, 524287); callback.invoke(g) }
            17 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, s, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -262145, 524287); callback.invoke(g) }
            18 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, s, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -524289, 524287); callback.invoke(g) }
            19 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, s, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -1048577, 524287); callback.invoke(g) }
            20 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, s, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -2097153, 524287); callback.invoke(g) }
            21 -> { val s = v as String; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, s, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false, -4194305, 524287); callback.invoke(g) }
            // 393215 = 524287 - 131072 clears bit 17.
            22 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, b, false, -1, 393215); callback.invoke(g) }
            // 262143 clears bit 18, the highest bit the second mask uses.
            23 -> { val b = v as Boolean; val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, b, -1, 262143); callback.invoke(g) }
            // Indices 24 to 28 return the Unit from their helpers directly, which matches the
            // other branches.
            24 -> return this.applyFirstIntField(v)
            25 -> return this.applySecondIntField(v)
            26 -> return this.applyThirdIntField(v)
            27 -> return this.applyFourthIntField(v)
            28 -> return this.applyFifthIntField(v)
            else -> { val f = v as Float; val i = MathUtils.floatToInt(f); val g = StyleSettings.copy(baseStyle, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false, null, null, null, null, null, null, null, false, null, null, false, false, false, null, null, false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, i, null, false, false, -1, 491519); callback.invoke(g) }
        }
        // Reached by every branch except indices 24 to 28.
        return Unit
    }
}
