/*
 * Draws a node's content and then, when the current ShadowStyle has a positive spread, a shadow
 * layer on top of it. On attach it takes a layer from the owner, and on detach it returns that
 * layer, drops the cached path and clears the shader cache; draw only adds the shadow while that
 * layer exists. Each draw sets up the reused paint again from the style and brush. It then records
 * the shape outline into a layer two pixels larger than the content, and draws that layer shifted
 * back by one pixel.
 */
package app.actions;

import android.graphics.BlurMaskFilter;

import androidx.lifecycle.u0_2;

import app.draw.DrawState;
import app.drawing.MathUtils;
import app.functions.ComposableSlot;
import app.geometry.Sizes;
import app.layer.DrawLayer;
import app.layer.LayerImpl;
import app.modifier.NodeBase;
import app.node.DrawingNode;
import app.node.NodeDrawScope;
import app.node.NodeHelpers;
import app.paint.CanvasWrapper;
import app.paint.DrawPath;
import app.paint.LayerOwner;
import app.paint.PaintWrapper;
import app.paint.PathFactory;
import app.paint.PathOutline;
import app.paint.ShapeOutline;
import app.shape.ShapeHolder;
import app.unit.LayoutDir;

/** Draws the content and a blurred shadow layer around it. */
public final class BlurShadowNode extends NodeBase implements DrawingNode
{
    public ShapeHolder shapeHolder;
    public ComposableSlot colorSource;
    public DrawLayer cachedLayer;
    public final PaintWrapper blurPaint;
    /**
     * Path reused across draws for PathOutline shapes; it is created lazily in draw and set to
     * null on detach.
     */
    public DrawPath cachedShader;
    /**
     * Passed to brush.createShader on every draw; its d contents are cleared on detach.
     */
    public final u0_2 drawCache;

    public BlurShadowNode(final ShapeHolder shapeHolder, final ComposableSlot colorSource)
    {
        this.shapeHolder = shapeHolder;
        this.colorSource = colorSource;

        final PaintWrapper paint = ShapeOutline.createPaint();
        paint.setStyle(1);
        
        this.blurPaint = paint;

        this.drawCache = new u0_2(5);
    }

    @Override final public boolean autoInvalidates()
    {
        return false;
    }

    @Override public final void onAttach()
    {
        this.cachedLayer = NodeHelpers.requireOwner(this).createLayer();
    }

    @Override public final void onDetach()
    {
        final LayerOwner owner = NodeHelpers.requireOwner(this);
        final DrawLayer layer = this.cachedLayer;
        if (layer != null) {
            owner.releaseLayer(layer);
            this.cachedLayer = null;
        }
        this.cachedShader = null;
        this.drawCache.d.clear();
    }

    @Override
    public final void draw(final NodeDrawScope contentDrawScope)
    {
        final DrawState   paintBundle  = contentDrawScope.drawState;
        // The slot's result is cast to ShadowStyle; a null result falls through to drawing the
        // content alone.
        final ShadowStyle shadowStyle = (ShadowStyle) this.colorSource.invoke();
        if (shadowStyle != null) {
            final float f               = shadowStyle.spread;
            final Brush brush               = shadowStyle.brush;
            // A zero or negative spread skips the shadow and ends in the plain drawContent call at
            // the bottom.
            if (!(f <= 0.0f)) {
                // Content is drawn before the layer, so the shadow layer lands over it.
                contentDrawScope.drawContent();
                
                final DrawLayer layer             = this.cachedLayer;
                if (layer != null) {
                    // getSize packs the width's float bits in the high 32 bits and the height's in
                    // the low 32. The layer size unpacks both the same way and stores ints: 100.4
                    // x 50 becomes 103 x 52.
                    final long d                   = paintBundle.getSize();
                    final LayoutDir layoutDirection   = contentDrawScope.getLayoutDirection();
                    // Layer size: the content size rounded up, plus two pixels in each dimension
                    final long size_     = (long) ((int) (float) Math.ceil(Float.intBitsToFloat((int) (d >> 32))) + 2) << 32
                        | (int) (float) Math.ceil(Float.intBitsToFloat((int) (d & 0xffffffffL))) + 2 & 0xffffffffL;
                    
                    final ShapeOutline  outline;
                    outline = shapeHolder.shape.createOutline(d, layoutDirection, contentDrawScope);
                    DrawPath shape;
                    if (outline instanceof PathOutline) {
                        shape = this.cachedShader;
                        // Only path outlines need a DrawPath; it is allocated on first use and
                        // kept for later frames.
                        if (shape == null) {
                            this.cachedShader = shape = PathFactory.create();
                        }
                    } else {
                        shape = null;
                    }
                    
                    final long shadowColor  = brush.getColor();
                    final PaintWrapper paint       = this.blurPaint;
                    paint.setColor(shadowColor);
                    
                    final float size_1        = contentDrawScope.toPx(f);
                    final float size_2        = Sizes.minDimension(paintBundle.getSize()) / 2.0f;
                    
                    // The width is twice the spread in px, capped at half the smaller side and
                    // rounded up. A spread of 16px on a 100x20 node caps at 10, giving width 20.
                    paint.setStrokeWidth((float) Math.ceil(size_1 > size_2 ? size_2 : size_1) * 2.0f);
                    
                    final float size_3        = contentDrawScope.toPx(shadowStyle.blurRadius);
                    // A non-positive radius sets the filter to null, which clears any blur left on
                    // the shared paint by an earlier draw.
                    paint.nativePaint.setMaskFilter(size_3 > 0.0f
                        ? new BlurMaskFilter(size_3, BlurMaskFilter.Blur.NORMAL)
                        : null);
                        
                    paint.setShader(brush.createShader(contentDrawScope, shapeHolder.shape, drawCache));
                    
                    final float alpha         = shadowStyle.alpha;
                    final LayerImpl layerImpl     = layer.impl;
                    // The render node is only updated when the alpha actually changed.
                    if (layerImpl.alpha != alpha) {
                        layerImpl.alpha = alpha;
                        layerImpl.node.setAlpha(alpha);
                    }
                    // The brush's getAlpha value goes to setMode; the layer's opacity comes from
                    // the style's alpha above.
                    layer.setMode(brush.getAlpha());
                    contentDrawScope.recordLayer(layer, size_, new ActionLambda(outline, shape, this, 0));
                    // Draw the layer shifted back by its one-pixel border
                    ((CanvasWrapper) paintBundle.drawContext.canvas).translate(-1f, -1f);
                    // The finally undoes the translate even if drawLayer throws, so later drawing
                    // keeps its coordinates.
                    try {
                        MathUtils.drawLayer(contentDrawScope, layer);
                    } finally {
                        ((CanvasWrapper) paintBundle.drawContext.canvas).translate(1f, 1f);
                    }
                }
                return;
            }
        }
        contentDrawScope.drawContent();
    }
}
