// Stand-in for androidx.room.EntityInsertionAdapter (Room's runtime is an AAR, not on the class
// path): inserts an entity through its INSERT statement, with the entity's values bound to it.
package androidx.room

import android.database.sqlite.SQLiteStatement

abstract class EntityInsertionAdapter<T>(private val database: RoomDatabase) {
    protected abstract fun createQuery(): String

    protected abstract fun bind(statement: SQLiteStatement, entity: T)

    fun insert(entity: T) {
        database.openDatabase.compileStatement(createQuery()).use { statement ->
            bind(statement, entity)
            statement.executeInsert()
        }
    }
}
