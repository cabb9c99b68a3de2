/*
 * Disposes a preview: it cancels the pending stop runnable on the handler, stops the artboard
 * renderer of the Rive view held in the state, and then clears that state.
 */
package app.preview;

import android.os.Handler;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.renderers.Renderer;


import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

/**
 * Disposable that stops the renderer and clears preview state.
 */
public final class ClearPreviewAction implements DisposableEffectResult {
    public final Handler handler;
    public final Runnable stopRunnable;
    public final MutableState state;

    public ClearPreviewAction(Handler handler, Runnable stopRunnable, MutableState state) {
        this.handler = handler;
        this.stopRunnable = stopRunnable;
        this.state = state;
    }

    @Override
    public final void dispose() {
        MutableState rendererState = this.state;
        // Removing the callback first means the posted stop cannot run after disposal.
        this.handler.removeCallbacks(this.stopRunnable);
        try {
            RiveAnimationView riveView = (RiveAnimationView) rendererState.getValue();
            if (riveView != null) {
                Renderer artboardRenderer = riveView.getArtboardRenderer();
                if (artboardRenderer != null) {
                    artboardRenderer.stop();
                }
            }
        } catch (final Throwable e) {
            Object lock = DuoLog.lock;
            // Stop failures are only logged, so the state below is still cleared.
            DuoLog.logDebug("preview renderer stop: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }

        // Runs on both paths, leaving the state null after disposal.
        rendererState.setValue(null);
    }
}
