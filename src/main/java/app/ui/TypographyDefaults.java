/*
 * Builds one material3 Typography when the class is first loaded and exposes it through
 * defaultStyles. Eleven of the fifteen positional slots come from ThemeValues.textStyle with fixed
 * sizes, weights, letter spacing and line heights. The other four are copied from a default
 * Typography(). Nothing is computed at runtime, so changing a style means editing its literals.
 */
package app.ui;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class TypographyDefaults {
    /**
     * Assigned once in the static initializer and shared by every reader; the class is abstract
     * and holds no instance state.
     */
    public static final Typography defaultStyles;

    static {
        // These three values feed only the first custom style: 36 sp semibold with a 42 sp line
        // height and -0.5 sp letter spacing. The other styles build their sizes inline.
        long size1 = TextUnitKt.getSp(36);
        long height1 = TextUnitKt.getSp(42);
        long spacing1 = TextUnitKt.getSp(-0.5d);
        // Letter spacing is negative for sizes 20 to 36, zero for sizes 13 to 16, and positive for
        // the last three (14, 12, 11). The final int of each style is 16646105 exactly where
        // spacing is 0L.
        // The four styles the default mask 0x123 leaves out keep material3's.
        Typography base = new Typography();
        // Arguments follow material3's slot order (display, headline, title, body, label, each
        // large to small), so the copied defaults fill display large and medium, headline small
        // and title small. Line height runs 4 to 8 sp above size, for example 16 on 24 for the
        // first body style and 11 on 15 for the last label.
        defaultStyles = new Typography(base.getDisplayLarge(), base.getDisplayMedium(),
                ThemeValues.textStyle(0L, size1, FontWeight.Companion.getSemiBold(),
                        spacing1, 0, height1, 16645977),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(30),
                        FontWeight.Companion.getSemiBold(), TextUnitKt.getSp(-0.4d), 0,
                        TextUnitKt.getSp(36), 16645977),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(26),
                        FontWeight.Companion.getSemiBold(), TextUnitKt.getSp(-0.3d), 0,
                        TextUnitKt.getSp(32), 16645977), base.getHeadlineSmall(),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(20),
                        FontWeight.Companion.getMedium(), TextUnitKt.getSp(-0.1d), 0,
                        TextUnitKt.getSp(26), 16645977),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(16),
                        FontWeight.Companion.getMedium(), 0L, 0,
                        TextUnitKt.getSp(22), 16646105), base.getTitleSmall(),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(16),
                        FontWeight.Companion.getNormal(), 0L, 0,
                        TextUnitKt.getSp(24), 16646105),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(14),
                        FontWeight.Companion.getNormal(), 0L, 0,
                        TextUnitKt.getSp(21), 16646105),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(13),
                        FontWeight.Companion.getNormal(), 0L, 0,
                        TextUnitKt.getSp(19), 16646105),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(14),
                        FontWeight.Companion.getMedium(),
                        TextUnitKt.getSp(0.1d), 0,
                        TextUnitKt.getSp(20), 16645977),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(12),
                        FontWeight.Companion.getMedium(),
                        TextUnitKt.getSp(0.1d), 0,
                        TextUnitKt.getSp(16), 16645977),
                ThemeValues.textStyle(0L, TextUnitKt.getSp(11),
                        FontWeight.Companion.getMedium(),
                        TextUnitKt.getSp(0.2d), 0,
                        TextUnitKt.getSp(15), 16645977));
    }
}
