// Stand-in for WorkManager's StartWorkRunnable and CancelWorkRunnable (WorkManager is not served):
// starting a work through the processor, and cancelling one: its spec is marked cancelled in the
// work database and the processor drops it.
package androidx.work.impl.utils

import androidx.work.WorkerParameters
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl

class StartWorkRunnable(
    val processor: Processor,
    val startStopToken: StartStopToken,
    val runtimeExtras: WorkerParameters.RuntimeExtras?,
) : Runnable {
    override fun run() {
        processor.startWork(startStopToken, runtimeExtras)
    }
}

object CancelWorkRunnable {
    @JvmStatic
    fun cancel(workManagerImpl: WorkManagerImpl, workSpecId: String) {
        workManagerImpl.workDatabase.openDatabase.execSQL("UPDATE workspec SET state = 5 WHERE id = ?", arrayOf(workSpecId))
        val processor = workManagerImpl.processor
        synchronized(processor.lock) { processor.cleanUpWorkerUnsafe(workSpecId) }
    }
}
