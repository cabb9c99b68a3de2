// Stand-in for androidx.work.WorkManager and its requests (WorkManager is not served): work is
// really run in this process. A one-time request runs at once on a worker thread; a unique
// periodic request runs at once and then every interval until it is cancelled. Each work's
// WorkInfo (state, progress, output) can be watched as a Flow. Only the members the app calls.
package androidx.work

import android.content.Context
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking

abstract class WorkRequest internal constructor(
    val workerClass: Class<out ListenableWorker>,
    val inputData: Data,
) {
    val id: UUID = UUID.randomUUID()
}

class OneTimeWorkRequest private constructor(workerClass: Class<out ListenableWorker>, inputData: Data) :
    WorkRequest(workerClass, inputData) {
    class Builder(private val workerClass: Class<out ListenableWorker>) {
        private var inputData = Data.EMPTY
        fun setInputData(inputData: Data) = apply { this.inputData = inputData }
        fun build() = OneTimeWorkRequest(workerClass, inputData)
    }
}

class PeriodicWorkRequest private constructor(workerClass: Class<out ListenableWorker>, val intervalMillis: Long) :
    WorkRequest(workerClass, Data.EMPTY) {
    class Builder(private val workerClass: Class<out ListenableWorker>, repeatInterval: Long, repeatIntervalTimeUnit: TimeUnit) {
        /**
         * The interval is kept as given, unlike WorkManager, which raises any interval under 15
         * minutes to 15 minutes.
         */
        private val intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval)
        fun build() = PeriodicWorkRequest(workerClass, intervalMillis)
    }
}

enum class ExistingPeriodicWorkPolicy { KEEP }

enum class ExistingWorkPolicy { REPLACE }

data class WorkInfo(val id: UUID, val state: State, val outputData: Data = Data.EMPTY, val progress: Data = Data.EMPTY) {
    enum class State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED;

        val isFinished: Boolean get() = this == SUCCEEDED || this == FAILED || this == CANCELLED
    }
}

class WorkManager private constructor(private val context: Context) {
    /**
     * Work lives only in this map, so it is lost when the process dies, while WorkManager keeps it
     * in its database.
     */
    private val infos = MutableStateFlow<Map<UUID, WorkInfo>>(emptyMap())
    private val unique = ConcurrentHashMap<String, UUID>()
    private val schedules = ConcurrentHashMap<UUID, ScheduledFuture<*>>()
    private val workers = Executors.newCachedThreadPool { Thread(it, "WorkManager-worker").apply { isDaemon = true } }
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "WorkManager-periodic").apply { isDaemon = true } }

    private fun enqueue(request: WorkRequest) {
        set(WorkInfo(request.id, WorkInfo.State.ENQUEUED))
        workers.execute { run(request, periodic = false) }
    }

    /** REPLACE: unfinished work of this name is cancelled (a running worker's result is then dropped). */
    fun enqueueUniqueWork(uniqueWorkName: String, existingWorkPolicy: ExistingWorkPolicy, request: OneTimeWorkRequest) {
        if (existingWorkPolicy == ExistingWorkPolicy.REPLACE) cancelUniqueWork(uniqueWorkName)
        synchronized(this) { unique[uniqueWorkName] = request.id }
        enqueue(request)
    }

    /** KEEP: while work of this name is scheduled, the new request is dropped. */
    @Synchronized
    fun enqueueUniquePeriodicWork(uniqueWorkName: String, existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy, request: PeriodicWorkRequest) {
        val current = unique[uniqueWorkName]?.let { infos.value[it] }
        if (existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.KEEP && current != null && !current.state.isFinished) return
        unique[uniqueWorkName] = request.id
        set(WorkInfo(request.id, WorkInfo.State.ENQUEUED))
        schedules[request.id] = timer.scheduleAtFixedRate({ run(request, periodic = true) }, 0L, request.intervalMillis, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    fun cancelUniqueWork(uniqueWorkName: String) {
        val id = unique[uniqueWorkName] ?: return
        // A running worker is not stopped here, unlike WorkManager, which cancels its coroutine;
        // it runs to its end.
        schedules.remove(id)?.cancel(false)
        infos.update { all -> all[id]?.takeUnless { it.state.isFinished }?.let { all + (id to it.copy(state = WorkInfo.State.CANCELLED)) } ?: all }
    }

    fun getWorkInfoByIdFlow(id: UUID): Flow<WorkInfo?> = infos.map { it[id] }.distinctUntilChanged()

    fun getWorkInfosForUniqueWorkFlow(uniqueWorkName: String): Flow<List<WorkInfo>> =
        infos.map { all -> listOfNotNull(unique[uniqueWorkName]?.let { all[it] }) }.distinctUntilChanged()

    private fun set(info: WorkInfo) = infos.update { it + (info.id to info) }

    /** Changes the work's info unless it was cancelled meanwhile. */
    private fun change(id: UUID, block: (WorkInfo) -> WorkInfo) = infos.update { all ->
        val info = all[id] ?: return@update all
        if (info.state == WorkInfo.State.CANCELLED) all else all + (id to block(info))
    }

    private fun run(request: WorkRequest, periodic: Boolean) {
        if (infos.value[request.id]?.state == WorkInfo.State.CANCELLED) return
        change(request.id) { it.copy(state = WorkInfo.State.RUNNING, progress = Data.EMPTY) }
        val params = WorkerParameters(request.id, request.inputData) { data -> change(request.id) { it.copy(progress = data) } }
        val result = try {
            val worker = request.workerClass.getConstructor(Context::class.java, WorkerParameters::class.java).newInstance(context, params)
            // Only CoroutineWorker subclasses run; any other worker fails this cast and ends
            // FAILED, while WorkManager also runs other ListenableWorker subclasses.
            runBlocking { (worker as CoroutineWorker).doWork() }
        } catch (t: Throwable) {
            // WorkManager gives a throwing worker an empty failure; this stub stores the
            // exception's class and message under "error".
            ListenableWorker.Result.failure(workDataOf("error" to "${t.javaClass.simpleName}: ${t.message}"))
        }
        change(request.id) {
            when {
                periodic -> it.copy(state = WorkInfo.State.ENQUEUED, progress = Data.EMPTY)
                result is ListenableWorker.Result.Success -> it.copy(state = WorkInfo.State.SUCCEEDED, outputData = result.outputData)
                else -> it.copy(state = WorkInfo.State.FAILED, outputData = result.outputData)
            }
        }
    }

    companion object {
        private val instances = HashMap<Context, WorkManager>()

        @JvmStatic
        fun getInstance(context: Context): WorkManager = synchronized(instances) {
            val app = context.applicationContext ?: context
            instances.getOrPut(app) { WorkManager(app) }
        }
    }
}
