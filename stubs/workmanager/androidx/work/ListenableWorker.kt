// Stand-in for androidx.work's worker classes (WorkManager is not served): ListenableWorker with
// its Result, WorkerParameters and CoroutineWorker, with the members the app's workers use. The
// in-process WorkManager (WorkManager.kt) creates a worker through its (Context,
// WorkerParameters) constructor and runs doWork.
package androidx.work

import android.content.Context
import java.util.UUID

class WorkerParameters(val id: UUID, val inputData: Data, internal val onProgress: (Data) -> Unit) {
    /** Platform extras a work is started with (network, content URIs); none here. */
    class RuntimeExtras
}

abstract class ListenableWorker(appContext: Context, private val params: WorkerParameters) {
    val applicationContext: Context = appContext.applicationContext ?: appContext
    val id: UUID get() = params.id
    val inputData: Data get() = params.inputData

    /** Publishes [data] as the work's progress (WorkInfo.progress) while it runs. */
    fun setProgressAsync(data: Data) {
        params.onProgress(data)
    }

    abstract class Result internal constructor(val outputData: Data) {
        class Success internal constructor(outputData: Data) : Result(outputData)
        class Failure internal constructor(outputData: Data) : Result(outputData)

        companion object {
            @JvmStatic fun success(): Result = Success(Data.EMPTY)
            @JvmStatic fun success(outputData: Data): Result = Success(outputData)
            @JvmStatic fun failure(): Result = Failure(Data.EMPTY)
            @JvmStatic fun failure(outputData: Data): Result = Failure(outputData)
        }
    }
}

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    abstract suspend fun doWork(): Result
}
