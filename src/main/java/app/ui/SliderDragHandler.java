/*
 * Pointer input handler that sets up slider dragging. Each time it runs, it builds four callbacks
 * over one shared set of objects: the change callback, coroutine scope, two states and Animatable.
 * It then suspends in detectDragGestures until gesture detection ends. Because every callback
 * holds the same instances, a write by one callback is seen by the others.
 */
package app.ui;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SliderDragHandler implements PointerInputEventHandler {
    public final kotlin.jvm.functions.Function1 onChange;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState firstState;
    public final androidx.compose.runtime.MutableState secondState;
    public final androidx.compose.animation.core.Animatable animatable;
    public final float size;
    /**
     * Shared by the end and move callbacks, which both receive it.
     */
    public final List items;
    /**
     * Only SliderStepAction receives this callback.
     */
    public final kotlin.jvm.functions.Function1 onFinish;
    /**
     * Only DragStartAction receives this value.
     */
    public final int count;
    /**
     * Only ScrollGestureHandler receives this value.
     */
    public final float step;

    public SliderDragHandler(kotlin.jvm.functions.Function1 onChange, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState firstState, androidx.compose.runtime.MutableState secondState, androidx.compose.animation.core.Animatable animatable, float size, List items, kotlin.jvm.functions.Function1 onFinish, int count, float step) {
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
        kotlin.jvm.functions.Function1 onChange;
        kotlinx.coroutines.CoroutineScope scope;
        androidx.compose.runtime.MutableState firstState;
        androidx.compose.animation.core.Animatable animatable;
        androidx.compose.runtime.MutableState secondState;
        // The inline assignments copy fields into locals so that the later constructors reuse the
        // same references. By position, this callback handles drag start.
        gestures.SliderGestureCallback gestureCallback = new gestures.SliderGestureCallback(onChange = this.onChange, scope = this.scope, firstState = this.firstState, secondState = this.secondState, animatable = this.animatable);
        float size;
        List items;
        androidx.compose.animation.core.Animatable animatableRef;
        // By position, this is the drag end callback, and it is the only one given onFinish.
        SliderStepAction stepAction = new SliderStepAction(onChange, animatableRef = animatable, size = this.size, items = this.items, onFinish, scope, firstState, secondState);
        kotlinx.coroutines.CoroutineScope scopeRef;
        // Despite its name, this fills the cancel slot of detectDragGestures.
        DragStartAction dragStartAction = new DragStartAction(onChange, scopeRef = scope, firstState, secondState, animatableRef, count, size);
        // This fills the per-movement drag slot and gets step, size and items.
        ScrollGestureHandler scrollHandler = new ScrollGestureHandler(scopeRef, secondState, animatableRef, step, size, items);
        // The four callbacks are drag start, end, cancel and move; the call may return the
        // coroutine suspended marker.
        Object result = androidx.compose.foundation.gestures.DragGestureDetectorKt.detectDragGestures(pointerScope, gestureCallback, stepAction, dragStartAction, scrollHandler, continuation);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // A suspended result is passed on; anything else completes with Unit.
        if (result != suspended) {
            result = unit;
        }
        // At this point result is either the suspended marker or Unit, so the caller either
        // resumes later or completes at once.
        if (result == suspended) {
            return result;
        }
        return unit;
    }
}
