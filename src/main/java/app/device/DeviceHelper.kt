package app.device

import android.content.Context
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.preview.DuoLog
import app.settings2.DuoPrefs
import app.preview.selinuxMode
import app.preview.supportedAbis
import io.github.gartano.duostatusbar.settings.UpdateWorker
import java.util.concurrent.TimeUnit

/** Device facts for the status screen and the log. */
object DeviceHelper {

    /** Logs the device facts once when the app starts. */
    @JvmStatic
    fun init(context: Context) {
        DuoLog.logInfo("device: ${getDeviceInfo(context)}")
    }

    /** One line: maker and model, Android release and SDK, ABIs and SELinux mode. */
    @JvmStatic
    fun getDeviceInfo(context: Context): String =
        "${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT}) · " +
            "${supportedAbis()} · SELinux ${selinuxMode()} · app ${context.packageName}"

    /** With "check updates" on, the daily update check is scheduled (kept if it already is); off, it is cancelled. */
    @JvmStatic
    fun applyUpdateSchedule(context: Context) {
        val work = WorkManager.getInstance(context)
        if (DuoPrefs.isUpdateCheckEnabled(context)) {
            work.enqueueUniquePeriodicWork(UpdateWorker.NAME, ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(UpdateWorker::class.java, 24, TimeUnit.HOURS).build())
        } else {
            work.cancelUniqueWork(UpdateWorker.NAME)
        }
    }
}
