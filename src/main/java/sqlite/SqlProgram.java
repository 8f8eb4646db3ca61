package sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;

/** The program a query binds its arguments to: androidx.sqlite's SupportSQLiteProgram. */
public interface SqlProgram extends SupportSQLiteProgram {
}
