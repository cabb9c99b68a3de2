// Stand-in for WorkManager's Processor and WorkerWrapper (WorkManager is not served): the
// processor's lock, its maps of enqueued and foreground work by work spec id, and its foreground
// wake lock, as the library's merged move-to-foreground lambda (app.ui.ActionTask) reads them.
package androidx.work.impl

import android.content.Context
import android.os.PowerManager
import androidx.work.impl.model.WorkSpec

class WorkerWrapper(val workSpec: WorkSpec)

class Processor(val appContext: Context) {
    val lock = Any()
    val enqueuedWorkMap: MutableMap<String, WorkerWrapper> = HashMap()
    val foregroundWorkMap: MutableMap<String, WorkerWrapper> = HashMap()
    var foregroundLock: PowerManager.WakeLock? = null

    companion object {
        @JvmField val TAG = "WM-Processor"
    }
}
