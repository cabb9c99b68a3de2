package app.db;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

/**
 * Reference holder for a SqlDatabase.
 */
public final class DbHolder {
    /**
     * Starts null and can be reassigned; everyone sharing this holder sees the new value.
     */
    public FrameworkSQLiteDatabase database = null;
}
