// Stand-in for WorkManager's WorkProgressUpdater (WorkManager is not served): the work database a
// running work's progress is written to, and the updater's log tag, as the library's merged
// progress update (app.bringintoview.MultiAction) reads them.
package androidx.work.impl.utils

import androidx.work.impl.WorkDatabase

class WorkProgressUpdater(val workDatabase: WorkDatabase) {
    companion object {
        @JvmField val TAG = "WM-WorkProgressUpdate"
    }
}
