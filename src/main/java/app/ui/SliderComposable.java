package app.ui;

/**
 * Holds every argument for GlassDefaults.GlassSurface so the surface can be invoked again with
 * identical values.
 */
public final class SliderComposable implements t7.e_2 {
    public final x6.a_2 backdrop;
    public final int changedFlags;
    public final int changedFlags1;
    public final int defaultFlags;

    public final boolean enabled;

    public final g1.r_2 modifier;

    public final float elevation;

    public final long color;

    public final n1.n0_2 shape;

    public final t7.a_2 onDragStart;

    public final t7.a_2 onDragEnd;

    public final boolean checked;

    public final c1.g_2 interactionSource;

    public final boolean hasIcon;

    public SliderComposable(x6.a_2 backdrop, g1.r_2 modifier, n1.n0_2 shape, boolean enabled, boolean checked, float elevation, long color, boolean hasIcon, t7.a_2 onDragStart, t7.a_2 onDragEnd, c1.g_2 interactionSource, int changedFlags, int changedFlags1, int defaultFlags) {
        this.backdrop = backdrop;
        this.modifier = modifier;
        this.shape = shape;
        this.enabled = enabled;
        this.checked = checked;
        this.elevation = elevation;
        this.color = color;
        this.hasIcon = hasIcon;
        this.onDragStart = onDragStart;
        this.onDragEnd = onDragEnd;
        this.interactionSource = interactionSource;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // The argument order differs from the field order: shape follows modifier directly.
        // changedFlags gets its low bit set, while changedFlags1 is passed without it.
        GlassDefaults.GlassSurface(
                this.backdrop, this.modifier, this.shape,
                this.enabled, this.checked, this.elevation,
                this.color, this.hasIcon, onDragStart, onDragEnd,
                this.interactionSource, composer, u0.w_2.y(this.changedFlags | 1),
                u0.w_2.y(this.changedFlags1), this.defaultFlags);
        return g7.o_2.a;
    }
}
