/*
 * Implements the open-helper interface, with a flag recording whether getWritableDatabase has run
 * its one-time initialization; copyFrom always fails with an IllegalStateException.
 */
package app.db;

import app.ads.SqliteDatabase;
import app.ads.SqliteOpenHelper;

import java.io.File;

public final class DatabaseHelper implements SqliteOpenHelper {
    public boolean opened;
    public DatabaseConfiguration configuration;

    @Override
    public final synchronized void close() {
        throw null;
    }

    public final void ensureInitialized() {
        getDatabaseName();
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final synchronized SqliteDatabase getWritableDatabase() {
        if (!opened) {
            ensureInitialized();
            // The flag is set only after ensureInitialized returns, so an initialization that
            // throws is attempted again on the next call.
            opened = true;
        }
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    public final void copyFrom(File sourceFile) {
        throw new IllegalStateException("copyFromAssetPath and copyFromFile == null!");
    }
}
