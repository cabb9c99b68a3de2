/*
 * Stops the artboard renderer of the Rive view held in state. Kind 1 stops it unconditionally;
 * kind 0 and any other kind stop it only while it is playing and log the idle pause. Any exception
 * is logged with a prefix naming the mode and does not escape run.
 */
package app.preview;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.renderers.Renderer;


import androidx.compose.runtime.MutableState;

/**
 * Runnable that stops the preview renderer, either when it is playing (idle) or unconditionally.
 */
public final class RendererStopTask implements Runnable {
    public final MutableState state;
    public final int kind;

    @Override
    public final void run() {
        MutableState androidViewState = this.state;
        RiveAnimationView riveView = null;
        switch (this.kind) {
            case 0:
                try {
                    riveView = (RiveAnimationView)androidViewState.getValue();
                    Renderer artboardRenderer = null;
                    if (riveView != null) {
                        Renderer current = riveView.getArtboardRenderer();
                        if (current != null) {
                            artboardRenderer = current;
                        }
                    }
                    // Checking isPlaying keeps the pause log from appearing when the renderer is
                    // already stopped or missing.
                    if (artboardRenderer != null && artboardRenderer.isPlaying()) {
                        artboardRenderer.stop();
                        DuoLog.writeLine("preview renderer paused (idle)");
                    }
                    break;
                } catch (final Throwable e) {
                    Object lock = DuoLog.lock;
                    DuoLog.logDebug("preview idle stop: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                    break;
                }
            case 1:
                try {
                    // The hard stop skips the playing check, so stop is called even on an idle
                    // renderer.
                    RiveAnimationView view = (RiveAnimationView)androidViewState.getValue();
                    if (view != null) {
                        Renderer artboardRenderer = view.getArtboardRenderer();
                        if (artboardRenderer != null) {
                            artboardRenderer.stop();
                        }
                    }
                    break;
                } catch (final Throwable e) {
                    Object lock = DuoLog.lock;
                    // Logged under "hard stop" so these failures can be told apart from idle-stop
                    // ones.
                    DuoLog.logDebug("preview hard stop: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                    break;
                }
            default:
                try {
                    riveView = (RiveAnimationView)androidViewState.getValue();
                    Renderer artboardRenderer = null;
                    if (riveView != null) {
                        Renderer current = riveView.getArtboardRenderer();
                        if (current != null) {
                            artboardRenderer = current;
                        }
                    }
                    // Same test as kind 0: a missing view, a missing renderer or a paused renderer
                    // leaves everything untouched.
                    if (artboardRenderer != null && artboardRenderer.isPlaying()) {
                        artboardRenderer.stop();
                        DuoLog.writeLine("preview renderer paused (idle)");
                        break;
                    }
                } catch (final Throwable e) {
                    Object lock = DuoLog.lock;
                    DuoLog.logDebug("preview idle stop: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                }
        }
    }

    /**
     * kind 1 selects the unconditional stop; 0 or any other value selects the idle stop.
     */
    public RendererStopTask(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
