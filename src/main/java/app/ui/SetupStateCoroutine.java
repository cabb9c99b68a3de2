package app.ui;

import android.content.Context;

import java.util.List;

import app.settings2.DuoSettings;
import app.settings2.DuoSettings2;

/**
 * Two kinds: kind 0 loads settings from a Context into a state holder, and kind 1 replaces the job
 * held by an m0.f_2 holder.
 */
public final class SetupStateCoroutine extends m7.i implements t7.e_2 {
    public final int kind;
    public Object input;
    public final Object owner;

    /**
     * This constructor always sets kind 0 and stores the Context in input.
     */
    public SetupStateCoroutine(Context context, u0.w0_2 state, k7.c_2 continuation) {
        super(2, continuation);
        this.kind = 0;
        this.input = context;
        this.owner = state;
    }

    @Override
    public final Object c(Object scopeArg, Object continuationArg) {
        int kind = this.kind;
        c8.w_2 scope = (c8.w_2) scopeArg;
        k7.c_2 continuation = (k7.c_2) continuationArg;
        switch (kind) {
            case 0: {
                // Each call builds a fresh copy through g and then runs it with unit as the
                // result.
                SetupStateCoroutine coroutine = (SetupStateCoroutine) g(scope, continuation);
                g7.o_2 unit = g7.o_2.a;
                coroutine.j(unit);
                return unit;
            }
            default:
                return ((SetupStateCoroutine) g(scope, continuation)).j(g7.o_2.a);
        }
    }

    @Override
    public final k7.c_2 g(Object value, k7.c_2 continuation) {
        switch (this.kind) {
            case 0:
                return new SetupStateCoroutine((Context) this.input, (u0.w0_2) this.owner, continuation);
            default: {
                // A kind 1 copy keeps the value given to g in input, and j later casts it to
                // c8.w_2 as the launch scope.
                SetupStateCoroutine coroutine = new SetupStateCoroutine((m0.f_2) this.owner, continuation);
                coroutine.input = value;
                return coroutine;
            }
        }
    }

    @Override
    public final Object j(Object result) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                l7.a_2 suspended = l7.a_2.COROUTINE_SUSPENDED;
                w1.c_2.R(result);
                // Loads the current settings into the state.
                u0.w0_2 state = (u0.w0_2) owner;
                String[] keys = DuoSettings.keys;
                DuoSettings2 settings = DuoSettings.loadCurrentSettings((Context) this.input);
                List items = SettingsLists.items;
                state.setValue(settings);
                return g7.o_2.a;
            }
            default: {
                l7.a_2 suspended = l7.a_2.COROUTINE_SUSPENDED;
                w1.c_2.R(result);
                // Swaps the held job for a newly launched one.
                c8.w_2 scope = (c8.w_2) this.input;
                m0.f_2 holder = (m0.f_2) owner;
                // The old job is taken out first and passed to the new launch as previous.
                // compareAndSet stores the new job only if the slot is still null, and its boolean
                // becomes the result.
                c8.a1_2 previous = (c8.a1_2) holder.b.getAndSet(null);
                return holder.b.compareAndSet(null,
                        c8.z_2.t(scope, null, null, new a0.h_2(previous, holder, null, 13), 3));
            }
        }
    }

    /**
     * This constructor always sets kind 1 and leaves input unset until g fills it.
     */
    public SetupStateCoroutine(m0.f_2 holder, k7.c_2 continuation) {
        super(2, continuation);
        this.kind = 1;
        this.owner = holder;
    }
}
