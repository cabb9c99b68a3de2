package app.actions;

/**
 * Shared brush instances. PLAIN is also Brush.DEFAULT.
 */
public final class Brushes
{
    public static final Brushes       PLAIN    = new Brushes();
    public static final GradientBrush GRADIENT = new GradientBrush();
    public static final TiledBrush    TILED    = new TiledBrush();
    public static final RadialBrush   RADIAL   = new RadialBrush();
}
