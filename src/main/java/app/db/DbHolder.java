package app.db;

/**
 * Reference holder for a SqlDatabase.
 */
public final class DbHolder {
    /**
     * Starts null and can be reassigned; everyone sharing this holder sees the new value.
     */
    public SqlDatabase database = null;
}
