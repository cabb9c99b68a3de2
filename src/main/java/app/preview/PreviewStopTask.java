/*
 * Disposes preview resources in one of two modes picked by the constructor. Kind 0 cancels the
 * stop runnable and a second runnable on the handler, stops the artboard renderer of the Rive view
 * in state, and clears state. Kind 1 treats state as holding an idle runnable posted on the Rive
 * view held in target, removes it from that view, stops that view's renderer and clears target.
 * Renderer stop failures are logged and do not block the clearing.
 */
package app.preview;

import android.os.Handler;
import android.view.View;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.renderers.Renderer;


import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

/**
 * Disposable that stops the renderer and clears preview state.
 */
public final class PreviewStopTask implements DisposableEffectResult {
    public final Handler handler;
    public final Runnable stopRunnable;
    public final MutableState state;
    /**
     * A Runnable in kind 0; a MutableState holding the Rive view in kind 1.
     */
    public final Object target;
    public final int kind;

    /**
     * Argument order tells the modes apart: state followed by a state target gives kind 1, a
     * Runnable target followed by state gives kind 0.
     */
    public PreviewStopTask(Handler handler, Runnable stopRunnable, MutableState state, MutableState target) {
        this.kind = 1;
        this.handler = handler;
        this.stopRunnable = stopRunnable;
        this.state = state;
        this.target = target;
    }

    public PreviewStopTask(Handler handler, Runnable stopRunnable, Runnable target, MutableState state) {
        this.kind = 0;
        this.handler = handler;
        this.stopRunnable = stopRunnable;
        this.target = target;
        this.state = state;
    }

    @Override
    public final void dispose() {
        MutableState rendererState = this.state;
        switch (this.kind) {
            case 0:
                this.handler.removeCallbacks(this.stopRunnable);
                Runnable postRunnable = (Runnable)this.target;
                // The second runnable is removed too, so neither posted task runs after disposal.
                this.handler.removeCallbacks(postRunnable);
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
                    DuoLog.logDebug("preview renderer stop: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                }

                rendererState.setValue(null);
                break;
            default:
                MutableState riveViewState = (MutableState)this.target;
                this.handler.removeCallbacks(this.stopRunnable);
                // In this mode state holds a Runnable, not a view, and it is removed from the
                // view's queue rather than the handler's.
                Runnable idleRunnable = (Runnable) rendererState.getValue();
                if (idleRunnable != null) {
                    View riveView = (RiveAnimationView) riveViewState.getValue();
                    if (riveView != null) {
                        riveView.removeCallbacks(idleRunnable);
                    }
                }
                try {
                    RiveAnimationView currentView = (RiveAnimationView) riveViewState.getValue();
                    if (currentView != null) {
                        Renderer artboardRenderer = currentView.getArtboardRenderer();
                        if (artboardRenderer != null) {
                            artboardRenderer.stop();
                        }
                    }
                } catch (final Throwable e) {
                    Object lock = DuoLog.lock;
                    DuoLog.logDebug("preview renderer stop: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                }

                // Only the view state is cleared; the idle runnable stays in state.
                riveViewState.setValue(null);
                break;
        }
    }
}
