// Stand-in for androidx.sqlite's statement interface (androidx.sqlite is not served): the member
// the framework statement wrapper (app.db.StatementWrapper) implements.
package androidx.sqlite.db

interface SupportSQLiteStatement {
    /** Runs an UPDATE or DELETE; the number of rows it changed. */
    fun executeUpdateDelete(): Int
}
