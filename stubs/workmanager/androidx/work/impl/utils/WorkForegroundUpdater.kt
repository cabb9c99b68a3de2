// Stand-in for WorkManager's WorkForegroundUpdater and newWakeLock (WorkManager is not served):
// what moves a running work to the foreground reads (the work spec store and the processor), and
// the wake lock the processor holds meanwhile.
package androidx.work.impl.utils

import android.content.Context
import android.os.PowerManager
import androidx.work.impl.Processor
import androidx.work.impl.model.WorkSpecDao

class WorkForegroundUpdater(val workSpecDao: WorkSpecDao, val processor: Processor)

fun newWakeLock(context: Context, tag: String): PowerManager.WakeLock =
    (context.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WorkManager: $tag")
