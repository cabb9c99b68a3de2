package app.ui;

/**
 * Holds the arguments for GlassDefaults.GlassPanel so the panel can be invoked again with the same
 * values.
 */
public final class ThumbComposable implements t7.e_2 {
    public final x6.a_2 backdrop;
    public final int changedFlags;

    public final g1.r_2 modifier;

    public final float width;

    public final float height;

    public ThumbComposable(x6.a_2 backdrop, g1.r_2 modifier, float width, float height, int changedFlags) {
        this.backdrop = backdrop;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // Only changedFlags is altered, with its low bit set. Every other value is passed as
        // stored.
        GlassDefaults.GlassPanel(
                this.backdrop, this.modifier, this.width,
                this.height, composer, u0.w_2.y(this.changedFlags | 1));
        return g7.o_2.a;
    }
}
