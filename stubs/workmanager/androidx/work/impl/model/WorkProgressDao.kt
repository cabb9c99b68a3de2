// Stand-in for WorkManager's WorkProgress entity and its generated DAO (WorkManager is not served):
// a running work's progress, stored in the work database's WorkProgress table, as the library's
// merged progress update (app.bringintoview.MultiAction) writes it.
package androidx.work.impl.model

import android.database.sqlite.SQLiteStatement
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.work.Data

class WorkProgress(@JvmField val workSpecId: String, @JvmField val progress: Data)

class WorkProgressDao(@JvmField val __db: RoomDatabase) {
    init {
        __db.openDatabase.execSQL("CREATE TABLE IF NOT EXISTS WorkProgress (work_spec_id TEXT NOT NULL PRIMARY KEY, progress TEXT NOT NULL)")
    }

    @JvmField val __insertionAdapterOfWorkProgress = object : EntityInsertionAdapter<WorkProgress>(__db) {
        override fun createQuery() = "INSERT OR REPLACE INTO WorkProgress (work_spec_id, progress) VALUES (?, ?)"

        override fun bind(statement: SQLiteStatement, entity: WorkProgress) {
            statement.bindString(1, entity.workSpecId)
            statement.bindString(2, entity.progress.keyValueMap.toString())
        }
    }
}
