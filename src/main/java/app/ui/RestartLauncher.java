/*
 * Click handler that lets only one restart attempt start at a time. If the restarting state is
 * false, it sets it true and launches a LogSharer coroutine in the captured scope, handing over
 * the context and all nine state holders. A call while restarting is true does nothing. This class
 * never sets the flag back to false.
 */
package app.ui;

import android.content.Context;

public final class RestartLauncher implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState backupFlag;
    public final Context context;
    public final androidx.compose.runtime.MutableState doneFlag;
    public final androidx.compose.runtime.MutableState restarting;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState statusFlag;
    public final androidx.compose.runtime.MutableState retryFlag;
    public final androidx.compose.runtime.MutableState resultFlag;
    public final androidx.compose.runtime.MutableState shizukuFlag;
    public final androidx.compose.runtime.MutableState rootFlag;

    public RestartLauncher(kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState restarting, Context context, androidx.compose.runtime.MutableState backupFlag,
            androidx.compose.runtime.MutableState shizukuFlag, androidx.compose.runtime.MutableState rootFlag, androidx.compose.runtime.MutableState statusFlag, androidx.compose.runtime.MutableState retryFlag, androidx.compose.runtime.MutableState resultFlag,
            androidx.compose.runtime.MutableState doneFlag) {
        this.scope = scope;
        this.restarting = restarting;
        this.context = context;
        this.backupFlag = backupFlag;
        this.shizukuFlag = shizukuFlag;
        this.rootFlag = rootFlag;
        this.statusFlag = statusFlag;
        this.retryFlag = retryFlag;
        this.resultFlag = resultFlag;
        this.doneFlag = doneFlag;
    }

    @Override
    public final Object invoke() {
        androidx.compose.runtime.MutableState restarting = this.restarting;
        // The flag is set before the launch, so a repeat call that arrives before the coroutine
        // runs still sees true and returns.
        if (!(Boolean) restarting.getValue()) {
            restarting.setValue(Boolean.TRUE);
            // Here context comes ahead of restarting, unlike this constructor's order; the
            // remaining holders keep their order, and the trailing null fills LogSharer's last
            // parameter.
            LogSharer logSharer = new LogSharer(this.context, restarting, this.backupFlag, this.shizukuFlag,
                    this.rootFlag, this.statusFlag, this.retryFlag, this.resultFlag, this.doneFlag, null);
            // With an empty extra context and default start, the coroutine is scheduled at once
            // under the scope's own context, so cancelling scope cancels it.
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, logSharer);
        }
        return kotlin.Unit.INSTANCE;
    }
}
