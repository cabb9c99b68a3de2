/*
 * Holds the shared Brush instances: PLAIN is defined inline with no shader, and the gradient,
 * tiled and radial brushes are each created once when the class loads.
 */
package app.actions;

import android.graphics.Shader;

import app.node.NodeDrawScope;
import app.shape.NodeShape;
import app.shape.ShaderCache;

public final class Brushes
{
    /** No shader: white at 38% alpha, added onto what lies below (blend mode 12, plus). */
    public static final Brush         PLAIN    = new Brush()
    {
        @Override public Shader createShader(NodeDrawScope drawScope, NodeShape shape, ShaderCache cache)
        {
            // Returning null means the shadow paint gets no shader from this brush and relies on
            // getColor alone.
            return null;
        }

        @Override public long getColor()
        {
            return 0x61FFFFFF00000000L;
        }

        @Override public int getAlpha()
        {
            return 12;
        }
    };
    public static final GradientBrush GRADIENT = new GradientBrush();
    public static final TiledBrush    TILED    = new TiledBrush();
    public static final RadialBrush   RADIAL   = new RadialBrush();
}
