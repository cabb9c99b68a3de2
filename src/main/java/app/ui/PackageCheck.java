package app.ui;

import android.content.Context;

import app.settings2.DuoPrefs;
import app.settings2.UpdateInfo;

/**
 * Three actions chosen by mode. Mode 0 clears the fallback setting and state, mode 1 passes the
 * stored update info to UpdateDownloadWorker.download, and any other mode records whether a package lookup succeeded.
 */
public final class PackageCheck implements kotlin.jvm.functions.Function0<Object> {
    public final int mode;
    public final Context context;
    public final androidx.compose.runtime.MutableState state;

    /**
     * This constructor always selects mode 1.
     */
    public PackageCheck(androidx.compose.runtime.MutableState state, Context context) {
        this.mode = 1;
        this.state = state;
        this.context = context;
    }

    public PackageCheck(Context context, androidx.compose.runtime.MutableState state, int mode) {
        this.mode = mode;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {

        int mode = this.mode;

        kotlin.Unit unit = kotlin.Unit.INSTANCE;

        androidx.compose.runtime.MutableState state = this.state;

        Context context = this.context;

        switch (mode) {
            case 0:
                String[] keys = DuoPrefs.INSTANCE.getSETTING_KEYS();

                // The fallback setting is written before state, so both the stored setting and the
                // shown value end up empty.
                DuoPrefs.INSTANCE.setFallback(context, "");

                state.setValue("");
                return unit;
            case 1:
                UpdateInfo updateInfo = (UpdateInfo) state.getValue();

                // state may hold null, and then nothing happens.
                if (updateInfo != null) {
                    io.github.gartano.duostatusbar.settings.UpdateDownloadWorker.download(context,
                            updateInfo.getVersion(), updateInfo.getApkUrl(), updateInfo.getSha256());
                }

                return unit;
            default:
                Object applicationInfo;

                // true when the companion app is installed
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo("com.example.phdp", 0);
                } catch (Throwable error) {
                    applicationInfo = kotlin.ResultKt.createFailure(error);
                }

                // A successful lookup yields an ApplicationInfo, so state becomes true. state is
                // false only when the caught result is a Result.Failure.
                state.setValue(!(applicationInfo instanceof kotlin.Result.Failure));
                return unit;
        }
    }
}
