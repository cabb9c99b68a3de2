// Stand-in for WorkManager's scheduling internals (WorkManager is not served): the Scheduler
// interface, the work database's queue of work not yet scheduled, and Schedulers.schedule, which
// hands that work to every scheduler. Only the members the hook's merged rescheduling lambda
// (ShadeRunnable) calls.
package androidx.work.impl

import androidx.work.Configuration
import androidx.work.impl.model.WorkSpec

interface Scheduler {
    fun schedule(vararg workSpecs: WorkSpec)

    fun cancel(workSpecId: String)
}

/** The work database: the work waiting to be scheduled. */
class WorkDatabase {
    private val pending = ArrayList<WorkSpec>()

    fun enqueue(spec: WorkSpec) = synchronized(pending) { pending += spec }

    /** The pending work, taken out of the queue. */
    fun takeEligibleForScheduling(): List<WorkSpec> = synchronized(pending) { pending.toList().also { pending.clear() } }
}

object Schedulers {
    /** Gives the database's eligible work to each scheduler. */
    @JvmStatic
    fun schedule(configuration: Configuration, workDatabase: WorkDatabase, schedulers: List<Scheduler>) {
        val eligible = workDatabase.takeEligibleForScheduling()
        if (eligible.isEmpty()) return
        schedulers.forEach { it.schedule(*eligible.toTypedArray()) }
    }
}
