// Stand-in for WorkManager's work model (WorkManager is not served): a work's spec and its
// generational id, as the scheduling stand-in (Schedulers.kt) passes them.
package androidx.work.impl.model

data class WorkSpec(@JvmField val id: String, @JvmField val generation: Int = 0)

data class WorkGenerationalId(@JvmField val workSpecId: String, @JvmField val generation: Int)
