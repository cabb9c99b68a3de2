/*
 * A suspend body for a pointer-input block. When enabled, it wraps the captured start position,
 * consumed flag, density, callback and float state in a DragValueHandler. It then hands that
 * handler to detectHorizontalDragGestures, which runs inside the caller's continuation. All
 * per-movement work happens in DragValueHandler; this class only decides whether detection starts
 * and passes the suspension marker back.
 */
package app.ui;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

/**
 * Installs DragValueHandler as a horizontal drag only when enabled is true. When it is false, the handler
 * returns unit at once and never waits for pointer events.
 */
public final class DragPointerHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final float startX;
    public final float startY;
    public final boolean consumed;
    public final androidx.compose.ui.unit.Density density;
    public final kotlin.jvm.functions.Function1 onDrag;
    /**
     * Passed on to DragValueHandler; invoke neither reads nor writes it.
     */
    public final androidx.compose.runtime.MutableFloatState dragState;

    public DragPointerHandler(boolean enabled, float startX, float startY, boolean consumed, androidx.compose.ui.unit.Density density, kotlin.jvm.functions.Function1 onDrag, androidx.compose.runtime.MutableFloatState dragState) {
        this.enabled = enabled;
        this.startX = startX;
        this.startY = startY;
        this.consumed = consumed;
        this.density = density;
        this.onDrag = onDrag;
        this.dragState = dragState;
    }

    @Override
    public final Object invoke(androidx.compose.ui.input.pointer.PointerInputScope scope, kotlin.coroutines.Continuation continuation) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;

        if (enabled) {
            DragValueHandler dragLambda = new DragValueHandler(startX, startY, consumed, density, onDrag, dragState);

            // The start, end and cancel callbacks do nothing, so the start or end of a drag
            // changes nothing here.
            kotlin.jvm.functions.Function1 onDragStart = offset -> kotlin.Unit.INSTANCE;

            kotlin.jvm.functions.Function0 onDragEnd = () -> kotlin.Unit.INSTANCE;

            kotlin.jvm.functions.Function0 onDragCancel = () -> kotlin.Unit.INSTANCE;

            Object awaitPointerDown = androidx.compose.foundation.gestures.DragGestureDetectorKt.detectHorizontalDragGestures(scope, onDragStart, onDragEnd, onDragCancel, dragLambda, continuation);

            Object coroutineSuspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

            // Folds the result into two cases: the suspension marker is returned so the caller's
            // coroutine suspends, and any other value becomes unit.
            if (awaitPointerDown != coroutineSuspended) {
                awaitPointerDown = unit;
            }
            if (awaitPointerDown == coroutineSuspended) {
                return awaitPointerDown;
            }
        }

        return unit;
    }
}
