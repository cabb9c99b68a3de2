package app.device

import android.content.Context
import android.os.Build
import app.preview.DuoLog
import app.preview.selinuxMode
import app.preview.supportedAbis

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
}
