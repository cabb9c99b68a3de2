// Stand-in for androidx.room's RoomDatabase and RoomSQLiteQuery (Room's runtime is an AAR, not on
// the class path): a database over the platform's SQLite, and a query with its bound arguments,
// as WorkManager's database code (TaskDispatcher) reads through them.
package androidx.room

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

abstract class RoomDatabase {
    /** The open database; [onOpen] runs once on it first. */
    val openDatabase: SQLiteDatabase by lazy { SQLiteDatabase.create(null).also(::onOpen) }

    protected open fun onOpen(db: SQLiteDatabase) {}

    /** Room refuses blocking queries inside a suspending transaction; there are none here. */
    fun assertNotSuspendingTransaction() {}

    fun query(query: RoomSQLiteQuery): Cursor = openDatabase.rawQuery(query.sql, query.arguments)
}

class RoomSQLiteQuery private constructor(val sql: String, argCount: Int) {
    private val args = arrayOfNulls<String>(argCount)
    val arguments: Array<String?> get() = args

    /** Binds [value] to the 1-based placeholder [index]. */
    fun bindString(index: Int, value: String) {
        args[index - 1] = value
    }

    fun release() = args.fill(null)

    companion object {
        @JvmStatic fun acquire(query: String, argumentCount: Int) = RoomSQLiteQuery(query, argumentCount)
    }
}

// RoomDatabase's transaction calls, on the open database (WorkManager's progress update, MultiAction).
fun RoomDatabase.beginTransaction() = openDatabase.beginTransaction()

fun RoomDatabase.setTransactionSuccessful() = openDatabase.setTransactionSuccessful()

fun RoomDatabase.endTransaction() = openDatabase.endTransaction()
