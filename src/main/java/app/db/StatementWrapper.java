package app.db;

import android.database.sqlite.SQLiteStatement;

import b5.SqlStatement;

/**
 * SQLite statement wrapper that runs update and delete statements.
 */
public final class StatementWrapper extends StatementBase implements SqlStatement {
    public final SQLiteStatement statement;

    public StatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    /**
     * Returns the number of rows changed by an UPDATE or DELETE.
     */
    public final int executeUpdate() {
        return this.statement.executeUpdateDelete();
    }
}
