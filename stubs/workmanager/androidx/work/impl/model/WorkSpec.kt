// Stand-in for WorkManager's work model (WorkManager is not served): a work's spec, its
// generational id and the store of specs by id, as the scheduling stand-in (Schedulers.kt) and the
// library's merged lambdas (ActionTask) use them.
package androidx.work.impl.model

import androidx.work.WorkInfo

data class WorkSpec(@JvmField val id: String, @JvmField val generation: Int = 0, @JvmField val state: WorkInfo.State = WorkInfo.State.ENQUEUED)

data class WorkGenerationalId(@JvmField val workSpecId: String, @JvmField val generation: Int)

fun WorkSpec.generationalId() = WorkGenerationalId(id, generation)

class WorkSpecDao(@JvmField val __db: androidx.room.RoomDatabase? = null) {
    private val specs = HashMap<String, WorkSpec>()

    fun insertWorkSpec(spec: WorkSpec) = synchronized(specs) { specs[spec.id] = spec }

    fun getWorkSpec(id: String): WorkSpec? = synchronized(specs) { specs[id] }
}
