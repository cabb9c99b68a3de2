/*
 * Each invoke makes a fresh copy through create with the caller's continuation and runs
 * invokeSuspend on it once; neither body suspends. Kind 0 always returns Unit, while kind 1
 * returns the boolean from compareAndSet. Kind 1 reaches CursorAnimationState's private field and
 * nested class by reflection, so if either is missing the call ends in IllegalStateException.
 */
package app.ui;

import android.content.Context;

import java.util.List;

import app.settings2.DuoSettings;
import app.settings2.DuoPrefs;
import androidx.compose.foundation.text.input.internal.CursorAnimationState;

/**
 * Two kinds: kind 0 loads settings from a Context into a state holder, and kind 1 replaces the job
 * held by a CursorAnimationState holder.
 */
public final class SetupStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;
    /**
     * For kind 0 this holds the Context. For kind 1 it holds the CoroutineScope that create copies
     * in, and it stays null in an instance built only by the second constructor.
     */
    public Object input;
    /**
     * The MutableState for kind 0, or the CursorAnimationState for kind 1.
     */
    public final Object owner;

    public SetupStateCoroutine(Context context, androidx.compose.runtime.MutableState state, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.input = context;
        this.owner = state;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int kind = this.kind;
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        switch (kind) {
            case 0: {
                SetupStateCoroutine coroutine = (SetupStateCoroutine) create(scope, continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // Kind 0 discards invokeSuspend's result and returns Unit; the default branch
                // returns the result itself.
                coroutine.invokeSuspend(unit);
                return unit;
            }
            default:
                return ((SetupStateCoroutine) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                // A kind 0 copy ignores value and reuses the stored Context and state.
                return new SetupStateCoroutine((Context) this.input, (androidx.compose.runtime.MutableState) this.owner, continuation);
            default: {
                // A kind 1 copy keeps the value given to create in input, and invokeSuspend later casts it to
                // CoroutineScope as the launch scope.
                SetupStateCoroutine coroutine = new SetupStateCoroutine((CursorAnimationState) this.owner, continuation);
                coroutine.input = value;
                return coroutine;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(result);
                // Loads the current settings into the state.
                androidx.compose.runtime.MutableState state = (androidx.compose.runtime.MutableState) owner;
                String[] keys = DuoPrefs.INSTANCE.getSETTING_KEYS();
                // The read runs inline in a body that never suspends, so the state holds the new
                // settings before invoke returns.
                DuoSettings settings = DuoPrefs.INSTANCE.loadCurrentSettings((Context) this.input);
                state.setValue(settings);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(result);
                // Swaps the held job for a newly launched one.
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.input;
                CursorAnimationState holder = (CursorAnimationState) owner;
                // The old job is detached and passed to the new coroutine; it is not cancelled
                // here.
                kotlinx.coroutines.Job previous = (kotlinx.coroutines.Job) animationJob(holder).getAndSet(null);
                // compareAndSet stores the new job only if the slot is still null. If another
                // caller filled it between the two steps, the launched job still runs but is not
                // stored, and false is returned.
                return animationJob(holder).compareAndSet(null,
                        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, cursorBlink(previous, holder)));
            }
        }
    }

    /**
     * input stays null here, so a kind 1 instance must run through invoke or create, which set the
     * scope.
     */
    public SetupStateCoroutine(CursorAnimationState holder, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.owner = holder;
    }

    // Kind 1 is foundation's CursorAnimationState.snapToVisibleAndAnimate body: its private
    // animationJob, and the private launched blink lambda (join the old job, show the cursor, blink
    // every 500 ms, or stay shown when the state does not animate), reached by reflection.
    private static java.util.concurrent.atomic.AtomicReference animationJob(CursorAnimationState state) {
        try {
            // A missing field raises NoSuchFieldException, which the catch wraps into
            // IllegalStateException.
            java.lang.reflect.Field field = CursorAnimationState.class.getDeclaredField("animationJob");
            field.setAccessible(true);
            return (java.util.concurrent.atomic.AtomicReference) field.get(state);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static kotlin.jvm.functions.Function2 cursorBlink(kotlinx.coroutines.Job previous, CursorAnimationState state) {
        try {
            // The nested class name is built from CursorAnimationState's binary name. A missing
            // class, or a missing constructor taking (Job, CursorAnimationState, Continuation),
            // ends in IllegalStateException.
            java.lang.reflect.Constructor<?> ctor = Class.forName(CursorAnimationState.class.getName() + "$snapToVisibleAndAnimate$2$1")
                    .getDeclaredConstructor(kotlinx.coroutines.Job.class, CursorAnimationState.class, kotlin.coroutines.Continuation.class);
            ctor.setAccessible(true);
            // The continuation passed is null; launch supplies the real one when it creates the
            // coroutine from this function.
            return (kotlin.jvm.functions.Function2) ctor.newInstance(previous, state, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
