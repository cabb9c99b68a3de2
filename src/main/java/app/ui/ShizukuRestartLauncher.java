/*
 * Click handler that guards a restart with the restarting state. When the state is false, it sets
 * it true and launches a ReportSender coroutine in the captured scope with the context and the
 * eight state holders. When the state is already true, the call does nothing. Nothing here sets
 * the flag back to false.
 */
package app.ui;

import android.content.Context;

public final class ShizukuRestartLauncher implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState backupFlag;
    public final Context context;
    public final androidx.compose.runtime.MutableState restarting;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState statusFlag;
    public final androidx.compose.runtime.MutableState retryFlag;
    public final androidx.compose.runtime.MutableState resultFlag;
    public final androidx.compose.runtime.MutableState shizukuFlag;
    public final androidx.compose.runtime.MutableState rootFlag;

    public ShizukuRestartLauncher(kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState restarting, Context context, androidx.compose.runtime.MutableState backupFlag,
            androidx.compose.runtime.MutableState shizukuFlag, androidx.compose.runtime.MutableState rootFlag, androidx.compose.runtime.MutableState statusFlag, androidx.compose.runtime.MutableState retryFlag, androidx.compose.runtime.MutableState resultFlag) {
        this.scope = scope;
        this.restarting = restarting;
        this.context = context;
        this.backupFlag = backupFlag;
        this.shizukuFlag = shizukuFlag;
        this.rootFlag = rootFlag;
        this.statusFlag = statusFlag;
        this.retryFlag = retryFlag;
        this.resultFlag = resultFlag;
    }

    @Override
    public final Object invoke() {
        androidx.compose.runtime.MutableState restarting = this.restarting;
        // The flag is set before the launch, so a second call that arrives before the coroutine
        // runs still sees true.
        if (!(Boolean) restarting.getValue()) {
            restarting.setValue(Boolean.TRUE);
            // context comes ahead of restarting here, unlike this constructor's order, and the
            // trailing null fills ReportSender's last parameter.
            ReportSender reportSender = new ReportSender(this.context, restarting, this.backupFlag, this.shizukuFlag,
                    this.rootFlag, this.statusFlag, this.retryFlag, this.resultFlag, null);
            // Default start schedules the coroutine at once under the scope's own context, so
            // cancelling scope cancels it.
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, reportSender);
        }
        return kotlin.Unit.INSTANCE;
    }
}
