/*
 * Coroutine body with two modes, chosen by idle. When idle is true it clears the preview state
 * and, if a Rive view is held, restarts its renderer through PreviewKt.restartRenderer with the
 * handler and stop runnable. Otherwise it cancels the pending stop runnable and stops the view's
 * artboard renderer, logging any failure. The body has no suspension point, so each run finishes
 * in one step.
 */
package app.preview;

import android.os.Handler;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.renderers.Renderer;


import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;

/**
 * Coroutine that either clears the preview state and restarts the renderer, or stops the renderer.
 */
public final class StopPreviewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean idle;
    public final MutableState previewState;
    public final MutableState rendererState;
    public final Handler handler;
    public final Runnable stopRunnable;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance through create and runs it at once with Unit as the resumed
        // result.
        return ((StopPreviewCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The scope argument is ignored; the copy carries the same states, handler and runnable
        // plus the new completion.
        return (Continuation)(new StopPreviewCoroutine(this.idle, this.previewState, this.rendererState, this.handler, this.stopRunnable, completion));
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any state changes.
        ResultKt.throwOnFailure(result);
        if (this.idle) {
            this.previewState.setValue(null);
            RiveAnimationView riveView = (RiveAnimationView)this.rendererState.getValue();
            if (riveView != null) {
                PreviewKt.restartRenderer(riveView, this.handler, this.stopRunnable);
            }
        } else {
            MutableState rendererState = this.rendererState;
            // Removing the callback first keeps a queued stop task from running after this
            // explicit stop.
            this.handler.removeCallbacks(this.stopRunnable);
            try {
                RiveAnimationView riveView = (RiveAnimationView)rendererState.getValue();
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
        }

        return Unit.INSTANCE;
    }

    public StopPreviewCoroutine(boolean idle, MutableState previewState, MutableState rendererState, Handler handler, Runnable stopRunnable, Continuation completion) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, completion);
        this.idle = idle;
        this.previewState = previewState;
        this.rendererState = rendererState;
        this.handler = handler;
        this.stopRunnable = stopRunnable;
    }
}
