// Stand-in for androidx.sqlite's framework wrappers (androidx.sqlite is not served): the program
// and database wrappers around the platform's SQLite classes, as app.db uses them.
package androidx.sqlite.db.framework

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteProgram

open class FrameworkSQLiteProgram(val delegate: SQLiteProgram)

class FrameworkSQLiteDatabase(val delegate: SQLiteDatabase)
