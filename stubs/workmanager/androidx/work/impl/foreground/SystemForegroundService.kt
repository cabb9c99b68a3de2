// Stand-in for WorkManager's foreground service and its dispatcher (WorkManager is not served):
// the service a foreground worker's notification is sent to, and the intent that starts it.
package androidx.work.impl.foreground

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.work.ForegroundInfo
import androidx.work.impl.model.WorkGenerationalId

class SystemForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

object SystemForegroundDispatcher {
    @JvmStatic
    fun createStartForegroundIntent(context: Context, id: WorkGenerationalId, info: ForegroundInfo): Intent =
        Intent(context, SystemForegroundService::class.java).setAction("ACTION_START_FOREGROUND")
            .putExtra("KEY_WORKSPEC_ID", id.workSpecId)
            .putExtra("KEY_GENERATION", id.generation)
            .putExtra("KEY_NOTIFICATION_ID", info.notificationId)
            .putExtra("KEY_FOREGROUND_SERVICE_TYPE", info.foregroundServiceType)
            .putExtra("KEY_NOTIFICATION", info.notification)
}
