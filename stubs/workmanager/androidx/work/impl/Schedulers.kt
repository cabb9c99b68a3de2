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

/**
 * The work database: the work waiting to be scheduled, and the SQLite tables of work specs and
 * unique work names that WorkManager's own queries read.
 */
class WorkDatabase : androidx.room.RoomDatabase() {
    override fun onOpen(db: android.database.sqlite.SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS workspec (id TEXT PRIMARY KEY, state INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS workname (name TEXT NOT NULL, work_spec_id TEXT NOT NULL)")
    }

    fun workSpecDao() = androidx.work.impl.model.WorkSpecDao(this)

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

/** The work database's store of running works' progress. */
fun WorkDatabase.workProgressDao() = androidx.work.impl.model.WorkProgressDao(this)
