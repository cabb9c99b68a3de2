package app.ui;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

/**
 * Installs DragLambda through s5.v_2.d only when enabled is true. When it is false, the handler
 * returns unit at once and never waits for pointer events.
 */
public final class DragPointerHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final float startX;
    public final float startY;
    public final boolean consumed;
    public final b3.c_2 density;
    public final t7.c_2 onDrag;
    public final u0.a1_2 dragState;

    public DragPointerHandler(boolean enabled, float startX, float startY, boolean consumed, b3.c_2 density, t7.c_2 onDrag, u0.a1_2 dragState) {
        this.enabled = enabled;
        this.startX = startX;
        this.startY = startY;
        this.consumed = consumed;
        this.density = density;
        this.onDrag = onDrag;
        this.dragState = dragState;
    }

    @Override
    public final Object invoke(y1.v_2 scope, k7.c_2 continuation) {
        boolean isEnabled = enabled;
        g7.o_2 unit = g7.o_2.a;

        if (isEnabled) {
            DragLambda dragLambda = new DragLambda(startX, startY, consumed, density, onDrag, dragState);

            t.d0_2 onDragStart = new t.d0_2(5);

            r0.y0_2 onDragEnd = new r0.y0_2(13);

            r0.y0_2 onDragCancel = new r0.y0_2(13);

            float touchSlop = v.y_2.a;

            Object awaitPointerDown = s5.v_2.d(scope, new v.v_2(onDragStart, dragLambda, onDragEnd, onDragCancel, null), continuation);

            l7.a_2 coroutineSuspended = l7.a_2.COROUTINE_SUSPENDED;

            // Any result other than COROUTINE_SUSPENDED is mapped to unit, so the caller gets only
            // one of those two values, never the inner result.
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
