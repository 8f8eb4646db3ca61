/*
 * Hands out a compiled SQL statement and reuses one cached copy for one caller at a time. The
 * caller that wins the inUse flag gets the cached statement, which is compiled from createSql on
 * first use. While it is held, other callers get a freshly compiled statement that is never
 * cached.
 */
package app.db;

import app.sqlite.SqliteDatabaseHandle;
import app.sqlite.SqliteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSqliteStatement {
    public final DatabaseHolder database;
    public volatile SqliteStatement cachedStatement;
    public final AtomicBoolean inUse = new AtomicBoolean(false);

    public final SqliteStatement acquire() {
        database.assertNotMainThread();
        // compareAndSet lets exactly one thread claim the cached statement until it is released;
        // others fall through and compile their own.
        if (inUse.compareAndSet(false, true)) {
            if (cachedStatement == null) {
                String sql = createSql();
                DatabaseHolder holder = this.database;
                holder.assertNotMainThread();
                holder.assertTransactionState();
                SqliteDatabaseHandle handle = (SqliteDatabaseHandle) holder.openHelper.getWritableDatabase();
                SqliteStatement statement = new SqliteStatement(handle.database.compileStatement(sql));
                cachedStatement = statement;
                return statement;
            }
            return cachedStatement;
        }
        String sql = createSql();
        DatabaseHolder holder = this.database;
        holder.assertNotMainThread();
        holder.assertTransactionState();
        SqliteDatabaseHandle handle = (SqliteDatabaseHandle) holder.openHelper.getWritableDatabase();
        return new SqliteStatement(handle.database.compileStatement(sql));
    }

    public abstract String createSql();

    public SharedSqliteStatement(DatabaseHolder database) {
        super();
        this.database = database;
    }

    public final void release(SqliteStatement statement) {
        // Statements are compared by identity, so releasing a freshly compiled one leaves inUse
        // set for the current holder of the cached statement.
        if (statement == cachedStatement) {
            inUse.set(false);
        }
    }
}
