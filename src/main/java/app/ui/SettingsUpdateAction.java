package app.ui;

import android.content.Context;

/**
 * Click action with three modes. Kind 0 starts a DebugLogExporter, kind 1 starts a TicketSubmitJob
 * built from the holder, and any other kind submits the text held in primaryState.
 */
public final class SettingsUpdateAction implements t7.a_2 {
    public final int kind;
    public final c8.w_2 scope;
    public final u0.w0_2 primaryState;
    public final Context context;
    public final Object source;
    public final u0.w0_2 secondState;
    public final u0.w0_2 thirdState;
    public final u0.w0_2 fourthState;
    public final u0.w0_2 fifthState;
    public final u0.w0_2 sixthState;
    public final Object firstExtra;
    public final Object secondExtra;

    /**
     * Use kind 0 or 1 with this constructor. invoke casts source back to c.g_2 and the extras back
     * to u0.w0_2 for those kinds only.
     */
    public SettingsUpdateAction(c8.w_2 scope, u0.w0_2 primaryState, Context context, c.g_2 source, u0.w0_2 secondState, u0.w0_2 thirdState, u0.w0_2 fourthState, u0.w0_2 fifthState, u0.w0_2 sixthState, u0.w0_2 firstExtra, u0.w0_2 secondExtra, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.primaryState = primaryState;
        this.context = context;
        this.source = source;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.firstExtra = firstExtra;
        this.secondExtra = secondExtra;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                c.g_2 holder = (c.g_2) source;
                u0.w0_2 firstExtraState = (u0.w0_2) firstExtra;
                u0.w0_2 secondExtraState = (u0.w0_2) secondExtra;
                Boolean busy = Boolean.TRUE;
                u0.w0_2 busyState = primaryState;
                // Unlike kind 1, this branch sets the busy flag without reading it first, so each
                // call launches another exporter.
                busyState.setValue(busy);
                DebugLogExporter exporter = new DebugLogExporter(context, holder, busyState, secondState, thirdState, fourthState, fifthState, sixthState, firstExtraState, secondExtraState, null);
                c8.z_2.t(scope, null, null, exporter, 3);
                return kotlin.Unit.INSTANCE;
            case 1:
                c.g_2 holder1 = (c.g_2) source;
                u0.w0_2 firstExtraState1 = (u0.w0_2) firstExtra;
                u0.w0_2 secondExtraState1 = (u0.w0_2) secondExtra;
                u0.w0_2 busyState1 = primaryState;
                // A second call while the flag is true does nothing. The flag is set before the
                // launch, so the guard already holds while the job starts.
                if (!(Boolean) busyState1.getValue()) {
                    busyState1.setValue(Boolean.TRUE);
                    TicketSubmitJob submitJob = new TicketSubmitJob(context, holder1, busyState1, secondState, thirdState, fourthState, fifthState, sixthState, firstExtraState1, secondExtraState1, null);
                    c8.z_2.t(scope, null, null, submitJob, 3);
                }
                return kotlin.Unit.INSTANCE;
            default:
                String name = (String) firstExtra;
                String value = (String) secondExtra;
                String sourceText = (String) source;
                u0.w0_2 text = primaryState;
                // Only starts when the text is not blank and no submission is running.
                if (!b8.h_2.x0((String) text.getValue())) {
                    u0.w0_2 flagState = secondState;
                    if (!(Boolean) flagState.getValue()) {
                        flagState.setValue(Boolean.TRUE);
                        u0.w0_2 valueState = thirdState;
                        // The name is written to valueState before the job is launched, so the job
                        // sees it from the start.
                        valueState.setValue(name);
                        TicketSubmitJob textSubmitJob = new TicketSubmitJob(context, value, sourceText, text, fourthState, fifthState, flagState, sixthState, valueState, null);
                        c8.z_2.t(scope, null, null, textSubmitJob, 3);
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Always kind 2. Both extras and source are Strings, which the default branch of invoke casts
     * back to String.
     */
    public SettingsUpdateAction(String firstExtra, c8.w_2 scope, u0.w0_2 primaryState, u0.w0_2 secondState, u0.w0_2 thirdState, Context context, String secondExtra, String source, u0.w0_2 fourthState, u0.w0_2 fifthState, u0.w0_2 sixthState) {
        kind = 2;
        this.firstExtra = firstExtra;
        this.scope = scope;
        this.primaryState = primaryState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.context = context;
        this.secondExtra = secondExtra;
        this.source = source;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
    }
}
