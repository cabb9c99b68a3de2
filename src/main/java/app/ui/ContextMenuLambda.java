package app.ui;

import android.content.Context;

/**
 * Composable lambda that renders r0.y1_2.g with glyphLambda21, using a cached BackupImportTask as
 * its action.
 */
public final class ContextMenuLambda implements t7.e_2 {
    public final Context context;
    public final u0.w0_2 firstState;
    public final app.settings2.Orientation orientation;
    public final u0.w0_2 secondState;
    public final u0.w0_2 thirdState;
    public final u0.w0_2 fourthState;

    public ContextMenuLambda(Context context, u0.w0_2 firstState, app.settings2.Orientation orientation, u0.w0_2 secondState, u0.w0_2 thirdState, u0.w0_2 fourthState) {
        this.context = context;
        this.firstState = firstState;
        this.orientation = orientation;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        int intValue = (Integer) changedArg;
        if (composer.N(1 & intValue, (intValue & 3) != 2)) {
            Context context = this.context;
            boolean contextChanged = composer.h(context);
            u0.w0_2 firstState = this.firstState;
            boolean stateChanged = contextChanged | composer.f(firstState);
            app.settings2.Orientation orientation = this.orientation;
            // The cache keys are context, firstState and the orientation ordinal. secondState,
            // thirdState and fourthState are not keys, so new objects for those alone keep the old
            // task and the states it captured.
            boolean anyChanged = stateChanged | composer.d(orientation.ordinal());
            Object cached = composer.K();
            // A task is created when any key changed or the slot still holds u0.l_2.a. It is
            // stored with f0 so later passes reuse it.
            if (anyChanged || cached == u0.l_2.a) {
                app.settings.BackupImportTask importTask = new app.settings.BackupImportTask(context, orientation, secondState, firstState, thirdState, fourthState, 1);
                composer.f0(importTask);
                cached = importTask;
            }
            r0.y1_2.g((t7.a_2) cached, null, false, null, null, null, SettingsScreens.glyphLambda21, composer, 805306368, 510);
        } else {
            composer.Q();
        }
        return kotlin.Unit.INSTANCE;
    }
}
