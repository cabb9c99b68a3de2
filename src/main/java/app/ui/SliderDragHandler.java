package app.ui;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Pointer handler that builds four gesture callbacks over the same slider state and passes them
 * together to one gesture detector.
 */
public final class SliderDragHandler implements PointerInputEventHandler {
    public final t7.c_2 onChange;
    public final c8.w_2 scope;
    public final u0.w0_2 firstState;
    public final u0.w0_2 secondState;
    public final r.c_2 animatable;
    public final float size;
    public final List items;
    public final t7.c_2 onFinish;
    public final int count;
    public final float step;

    public SliderDragHandler(t7.c_2 onChange, c8.w_2 scope, u0.w0_2 firstState, u0.w0_2 secondState, r.c_2 animatable, float size, List items, t7.c_2 onFinish, int count, float step) {
        this.onChange = onChange;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.animatable = animatable;
        this.size = size;
        this.items = items;
        this.onFinish = onFinish;
        this.count = count;
        this.step = step;
    }

    @Override
    public final Object invoke(PointerInputScope pointerScope, Continuation continuation) {
        t7.c_2 onChange;
        c8.w_2 scope;
        u0.w0_2 firstState;
        r.c_2 animatable;
        u0.w0_2 secondState;
        // The locals onChange, scope, firstState, secondState and animatable are first assigned
        // inside these arguments. Java evaluates them left to right, and the later constructors
        // read these locals, so this call must come first.
        gestures.SliderGestureCallback gestureCallback = new gestures.SliderGestureCallback(onChange = this.onChange, scope = this.scope, firstState = this.firstState, secondState = this.secondState, animatable = this.animatable, 3);
        float size;
        List items;
        r.c_2 animatableRef;
        // onFinish, count and step have no local copies, so these calls read the fields directly.
        SliderStepAction stepAction = new SliderStepAction(onChange, animatableRef = animatable, size = this.size, items = this.items, onFinish, scope, firstState, secondState);
        c8.w_2 scopeRef;
        DragStartAction dragStartAction = new DragStartAction(onChange, scopeRef = scope, firstState, secondState, animatableRef, count, size);
        ScrollGestureHandler scrollHandler = new ScrollGestureHandler(scopeRef, secondState, animatableRef, step, size, items);
        float spacing = v.y_2.a;
        // All four callbacks travel in a single v.u_2, and the call may return the coroutine
        // suspended marker.
        Object result = s5.v_2.d(pointerScope, new v.u_2(gestureCallback, stepAction, dragStartAction, scrollHandler, null), continuation);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // A suspended result is passed on; anything else completes with Unit.
        if (result != suspended) {
            result = unit;
        }
        if (result == suspended) {
            return result;
        }
        return unit;
    }
}
