/*
 * Composable lambda that renders a TextButton whose click action is a BackupImportTask kept in the
 * composer's remembered slot. On each pass it compares the context, firstState and orientation
 * with the values from the last pass, and rebuilds the task only when one of them differs or the
 * slot is still empty. When the changed flags allow it, the composer skips the whole body.
 */
package app.ui;

import android.content.Context;

/**
 * Composable lambda that renders a TextButton with backupReplaceLabel, using a cached BackupImportTask as
 * its action.
 */
public final class BackupReplaceButtonLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final androidx.compose.runtime.MutableState firstState;
    public final app.settings2.Orientation orientation;
    public final androidx.compose.runtime.MutableState secondState;
    public final androidx.compose.runtime.MutableState thirdState;
    public final androidx.compose.runtime.MutableState fourthState;

    public BackupReplaceButtonLambda(Context context, androidx.compose.runtime.MutableState firstState, app.settings2.Orientation orientation, androidx.compose.runtime.MutableState secondState, androidx.compose.runtime.MutableState thirdState, androidx.compose.runtime.MutableState fourthState) {
        this.context = context;
        this.firstState = firstState;
        this.orientation = orientation;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        int intValue = (Integer) changedArg;
        // With the low two bits equal to 2, the first argument is false and the composer may skip
        // straight to the group end. For example, 2 allows a skip, while 3 or 0 forces the body to
        // run.
        if (composer.shouldExecute((intValue & 3) != 2, 1 & intValue)) {
            Context context = this.context;
            // The changed checks use | and not ||, so all three calls run on every pass. The
            // composer pairs each call with its stored slot in order, and a short circuit would
            // shift those slots.
            boolean contextChanged = composer.changedInstance(context);
            androidx.compose.runtime.MutableState firstState = this.firstState;
            boolean stateChanged = contextChanged | composer.changed(firstState);
            app.settings2.Orientation orientation = this.orientation;
            // The orientation is compared by its ordinal, so switching to another constant
            // invalidates the cached task.
            boolean anyChanged = stateChanged | composer.changed(orientation.ordinal());
            Object cached = composer.rememberedValue();
            // A task is created when any key changed or the slot still holds Composer.Empty. It is
            // stored with updateRememberedValue so later passes reuse it.
            if (anyChanged || cached == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                // Only three values act as keys. secondState, thirdState and fourthState are given
                // to the task but do not cause it to be rebuilt.
                app.settings.BackupImportTask importTask = new app.settings.BackupImportTask(context, orientation, secondState, firstState, thirdState, fourthState, 1);
                composer.updateRememberedValue(importTask);
                cached = importTask;
            }
            // The remembered value is cast to Function0 and used as the click handler. The label
            // composable comes from SettingsScreens.
            androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) cached, null, false, null, null, null, null, null, null, SettingsScreens.backupReplaceLabel, composer, 805306368, 510);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
