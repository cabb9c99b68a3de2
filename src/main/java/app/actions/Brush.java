package app.actions;

import android.graphics.Shader;

import app.node.NodeDrawScope;
import app.shape.NodeShape;
import app.shape.ShaderCache;

public interface Brush
{
    /**
     * Creates the shader that is set on the shadow paint.
     *
     * @param drawScope target drawing scope
     * @param shape shape of the drawn area
     * @param cache cache passed by the drawing node
     */
    Shader createShader(NodeDrawScope drawScope, NodeShape shape, ShaderCache cache);
    /**
     * BlurShadowNode passes this value to the shadow paint's setColor.
     */
    long getColor();
    /**
     * BlurShadowNode passes this value to the layer's setMode.
     */
    int getAlpha();

    Brush DEFAULT = Brushes.PLAIN;
}
