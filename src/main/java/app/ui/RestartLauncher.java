package app.ui;

import android.content.Context;

/**
 * Click handler that launches a LogSharer in scope. The restarting state acts as a guard, so a
 * click while it is true does nothing.
 */
public final class RestartLauncher implements t7.a_2 {
    public final u0.w0_2 backupFlag;
    public final Context context;
    public final u0.w0_2 doneFlag;
    public final u0.w0_2 restarting;
    public final c8.w_2 scope;
    public final u0.w0_2 statusFlag;
    public final u0.w0_2 retryFlag;
    public final u0.w0_2 resultFlag;
    public final u0.w0_2 shizukuFlag;
    public final u0.w0_2 rootFlag;

    public RestartLauncher(c8.w_2 scope, u0.w0_2 restarting, Context context, u0.w0_2 backupFlag,
            u0.w0_2 shizukuFlag, u0.w0_2 rootFlag, u0.w0_2 statusFlag, u0.w0_2 retryFlag, u0.w0_2 resultFlag,
            u0.w0_2 doneFlag) {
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
        u0.w0_2 restarting = this.restarting;
        if (!(Boolean) restarting.getValue()) {
            // Set before the launch so a second invoke in the same pass already sees true.
            restarting.setValue(Boolean.TRUE);
            LogSharer logSharer = new LogSharer(this.context, restarting, this.backupFlag, this.shizukuFlag,
                    this.rootFlag, this.statusFlag, this.retryFlag, this.resultFlag, this.doneFlag, null);
            c8.z_2.t(this.scope, null, null, logSharer, 3);
        }
        return g7.o_2.a;
    }
}
