package app.ui;

/**
 * Shared sizes and colors. Several tokens alias others: changing paddingSmall also moves
 * paddingHorizontal, and changing paddingLarge moves cardRadius and cornerRadius.
 */
public abstract class DuoThemeTokens {
    public static final float paddingSmall = 12;
    public static final float paddingLarge = 24;
    public static final float paddingHorizontal = paddingSmall;
    public static final float spacingSmall = 8;
    public static final float cardRadius = paddingLarge;
    public static final float cornerRadius = cardRadius;
    public static final c0.d_2 shapeDefault = c0.e_2.a(Dimens.cornerSize);
    public static final long dimmedSurfaceColor = n1.r_2.b(n1.r_2.c, 0.2F);
    public static final long borderColor = n1.r_2.b(n1.j0_2.d(4279374354L), 0.4F);
    public static final long accentColor = n1.r_2.b(n1.j0_2.d(4294638330L), 0.4F);
    public static final float disabledAlpha = (float) 0.75;
    public static final float pressedAlpha = (float) 0.4;

    static {
        long baseColor = n1.r_2.c;
        n1.r_2.b(baseColor, 0.07F);
    }
}
