/*
 * Rive Renderer subclass built for the Canvas renderer type, with draw and advance left empty so
 * it draws and advances nothing.
 */
package io.github.gartano.duostatusbar.hook;

import app.rive.runtime.kotlin.core.RendererType;
import app.rive.runtime.kotlin.renderers.Renderer;

final class CanvasWorkerGate extends Renderer {

    public CanvasWorkerGate() {
        super(RendererType.Canvas, false);
    }

    @Override
    public void draw() {}
    @Override
    public void advance(float f) {}

}
