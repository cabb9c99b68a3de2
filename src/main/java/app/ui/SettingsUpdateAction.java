/*
 * Click action that starts background work in the captured coroutine scope, guarded by a boolean
 * state so that only one job runs at a time. Kind 0 launches a DebugLogExporter and kind 1
 * launches a TicketSubmitJob, and both receive the same launcher and states. Kind 2 submits
 * non-blank text through a differently ordered TicketSubmitJob. In every kind the flag is set to
 * true on the calling thread before launch, and none of the shown code resets it.
 */
package app.ui;

import android.content.Context;

public final class SettingsUpdateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlinx.coroutines.CoroutineScope scope;
    /**
     * For kinds 0 and 1 this is the busy flag. For kind 2 it holds the text being submitted.
     */
    public final androidx.compose.runtime.MutableState primaryState;
    public final Context context;
    /**
     * This holds an ActivityResultLauncher for kinds 0 and 1 and a String for kind 2, so invoke
     * casts it according to kind.
     */
    public final Object source;
    /**
     * For kind 2 this is the in-progress flag that blocks a second submission.
     */
    public final androidx.compose.runtime.MutableState secondState;
    public final androidx.compose.runtime.MutableState thirdState;
    public final androidx.compose.runtime.MutableState fourthState;
    public final androidx.compose.runtime.MutableState fifthState;
    public final androidx.compose.runtime.MutableState sixthState;
    /**
     * This is a MutableState for kinds 0 and 1. For kind 2 it is the String written into
     * thirdState when a submission starts.
     */
    public final Object firstExtra;
    /**
     * This is a MutableState for kinds 0 and 1. For kind 2 it is a String handed to the job.
     */
    public final Object secondExtra;

    /**
     * Use kind 0 or 1 with this constructor. invoke casts source back to androidx.activity.result.ActivityResultLauncher and the extras back
     * to androidx.compose.runtime.MutableState for those kinds only.
     */
    public SettingsUpdateAction(kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState primaryState, Context context, androidx.activity.result.ActivityResultLauncher source, androidx.compose.runtime.MutableState secondState, androidx.compose.runtime.MutableState thirdState, androidx.compose.runtime.MutableState fourthState, androidx.compose.runtime.MutableState fifthState, androidx.compose.runtime.MutableState sixthState, androidx.compose.runtime.MutableState firstExtra, androidx.compose.runtime.MutableState secondExtra, int kind) {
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
                androidx.activity.result.ActivityResultLauncher holder = (androidx.activity.result.ActivityResultLauncher) source;
                androidx.compose.runtime.MutableState firstExtraState = (androidx.compose.runtime.MutableState) firstExtra;
                androidx.compose.runtime.MutableState secondExtraState = (androidx.compose.runtime.MutableState) secondExtra;
                Boolean busy = Boolean.TRUE;
                androidx.compose.runtime.MutableState busyState = primaryState;
                // As in kind 1, a call while the flag is true does nothing, so only one exporter
                // runs at a time.
                if ((Boolean) busyState.getValue()) {
                    return kotlin.Unit.INSTANCE;
                }
                // The flag is raised before launch, so any later call returns early at the check
                // above until something sets it back to false.
                busyState.setValue(busy);
                DebugLogExporter exporter = new DebugLogExporter(context, holder, busyState, secondState, thirdState, fourthState, fifthState, sixthState, firstExtraState, secondExtraState);
                // The coroutine uses the scope's own context and starts immediately. Its block
                // passes the coroutine's continuation to exporter.run.
                kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> exporter.run(c));
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.activity.result.ActivityResultLauncher holder1 = (androidx.activity.result.ActivityResultLauncher) source;
                androidx.compose.runtime.MutableState firstExtraState1 = (androidx.compose.runtime.MutableState) firstExtra;
                androidx.compose.runtime.MutableState secondExtraState1 = (androidx.compose.runtime.MutableState) secondExtra;
                androidx.compose.runtime.MutableState busyState1 = primaryState;
                if (!(Boolean) busyState1.getValue()) {
                    busyState1.setValue(Boolean.TRUE);
                    // This job takes the same launcher and states as the kind 0 exporter, plus a
                    // null final argument. The job object itself is the block passed to launch.
                    TicketSubmitJob submitJob = new TicketSubmitJob(context, holder1, busyState1, secondState, thirdState, fourthState, fifthState, sixthState, firstExtraState1, secondExtraState1, null);
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, submitJob);
                }
                return kotlin.Unit.INSTANCE;
            default:
                // These casts assume the kind 2 constructor was used. A launcher or MutableState
                // in these fields throws ClassCastException here.
                String name = (String) firstExtra;
                String value = (String) secondExtra;
                String sourceText = (String) source;
                androidx.compose.runtime.MutableState text = primaryState;
                // Only starts when the text is not blank and no submission is running.
                if (!kotlin.text.StringsKt.isBlank((String) text.getValue())) {
                    androidx.compose.runtime.MutableState flagState = secondState;
                    if (!(Boolean) flagState.getValue()) {
                        // Both state writes happen before launch, so the job starts with the flag
                        // already set and thirdState already holding firstExtra.
                        flagState.setValue(Boolean.TRUE);
                        androidx.compose.runtime.MutableState valueState = thirdState;
                        valueState.setValue(name);
                        // The argument order differs from kind 1. The two strings come second and
                        // third, followed by the states in the order text, fourthState,
                        // fifthState, flag, sixthState and the name state.
                        TicketSubmitJob textSubmitJob = new TicketSubmitJob(context, value, sourceText, text, fourthState, fifthState, flagState, sixthState, valueState, null);
                        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, textSubmitJob);
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * This constructor always yields kind 2. source and both extras are stored as Strings in the
     * Object-typed fields.
     */
    public SettingsUpdateAction(String firstExtra, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState primaryState, androidx.compose.runtime.MutableState secondState, androidx.compose.runtime.MutableState thirdState, Context context, String secondExtra, String source, androidx.compose.runtime.MutableState fourthState, androidx.compose.runtime.MutableState fifthState, androidx.compose.runtime.MutableState sixthState) {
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
