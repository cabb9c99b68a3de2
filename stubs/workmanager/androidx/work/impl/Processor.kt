// Stand-in for WorkManager's Processor, WorkerWrapper, ExecutionListener, StartStopToken and
// WorkManagerImpl (WorkManager is not served): the processor's lock, its maps of enqueued and
// foreground work by work spec id, its foreground wake lock and listeners, as the library's merged
// lambdas (app.ui.ActionTask, app.settings2.TaskDispatcher) read them.
package androidx.work.impl

import android.content.Context
import android.os.PowerManager
import androidx.work.WorkerParameters
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec

class WorkerWrapper(val workSpec: WorkSpec)

class Processor(val appContext: Context) {
    val lock = Any()
    val enqueuedWorkMap: MutableMap<String, WorkerWrapper> = HashMap()
    val foregroundWorkMap: MutableMap<String, WorkerWrapper> = HashMap()
    var foregroundLock: PowerManager.WakeLock? = null
    val outerListeners: MutableList<ExecutionListener> = ArrayList()

    fun getWorkerWrapperUnsafe(workSpecId: String): WorkerWrapper? = foregroundWorkMap[workSpecId] ?: enqueuedWorkMap[workSpecId]

    fun cleanUpWorkerUnsafe(workSpecId: String): WorkerWrapper? = foregroundWorkMap.remove(workSpecId) ?: enqueuedWorkMap.remove(workSpecId)

    /** Enqueues the token's work unless it is already known; whether it was enqueued. */
    fun startWork(startStopToken: StartStopToken, runtimeExtras: WorkerParameters.RuntimeExtras?): Boolean = synchronized(lock) {
        val id = startStopToken.id
        if (getWorkerWrapperUnsafe(id.workSpecId) != null) return false
        enqueuedWorkMap[id.workSpecId] = WorkerWrapper(WorkSpec(id.workSpecId, id.generation))
        true
    }

    companion object {
        @JvmField val TAG = "WM-Processor"
    }
}

fun interface ExecutionListener {
    fun onExecuted(id: WorkGenerationalId, needsReschedule: Boolean)
}

class StartStopToken(val id: WorkGenerationalId)

class WorkManagerImpl(val workDatabase: WorkDatabase, val processor: Processor)
