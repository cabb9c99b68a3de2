/*
 * Shared dimension and color constants for the UI, built once when the class initializes. Several
 * of them alias others, and the shape and colors are derived through ThemeValues helpers.
 */
package app.ui;

public abstract class DuoThemeTokens {
    public static final float paddingSmall = 12;
    public static final float paddingLarge = 24;
    /**
     * This is an alias, so horizontal padding is always equal to paddingSmall, which is 12.
     */
    public static final float paddingHorizontal = paddingSmall;
    public static final float spacingSmall = 8;
    /**
     * Both cardRadius and cornerRadius resolve to paddingLarge, so changing that single value
     * reshapes shapeDefault as well.
     */
    public static final float cardRadius = paddingLarge;
    public static final float cornerRadius = cardRadius;
    public static final androidx.compose.foundation.shape.RoundedCornerShape shapeDefault = ThemeValues.roundedCorners(cornerRadius);
    public static final long dimmedSurfaceColor = ThemeValues.withAlpha(ThemeValues.white, 0.2F);
    /**
     * Colors are packed ARGB long literals, and the alpha is then replaced through
     * ThemeValues.withAlpha.
     */
    public static final long borderColor = ThemeValues.withAlpha(androidx.compose.ui.graphics.ColorKt.Color(4279374354L), 0.4F);
    public static final long accentColor = ThemeValues.withAlpha(androidx.compose.ui.graphics.ColorKt.Color(4294638330L), 0.4F);
    public static final float disabledAlpha = (float) 0.75;
    public static final float pressedAlpha = (float) 0.4;

    static {
        long baseColor = ThemeValues.white;
        ThemeValues.withAlpha(baseColor, 0.07F);
    }
}
