/*
 * Keeps reusable bind-argument holders for SQL statements in a static pool keyed by capacity.
 * obtain hands out the smallest pooled holder at least as large as requested, or a new one, set to
 * the new SQL and bind count. Callers then bind values by index, and bindTo replays them in order
 * onto a program. recycle returns a holder to the pool, which is guarded by its own lock.
 */
package app.db;

import app.ads.Bindable;
import sqlite.SqlProgram;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class PooledSqliteProgram implements Bindable, Closeable {
    public int bindCount;
    public final double[] doubleValues;
    public final String[] stringValues;
    public final byte[][] blobValues;
    /**
     * Type code per 1-based index: 1 null, 2 long, 3 double, 4 string, 5 blob. The default 0 means
     * never bound and is skipped by bindTo.
     */
    public final int[] bindTypes;
    public final long[] longValues;
    public volatile String sql;

    public static final TreeMap<Integer, PooledSqliteProgram> pool = new TreeMap<>();
    public final int capacity;

    public static PooledSqliteProgram obtain(int capacity, String sql) {
        synchronized (pool) {
            // ceilingEntry picks the smallest capacity at least as large as requested: asking for
            // 3 with 2, 5 and 8 pooled takes the 5, whose bind count is then set to 3.
            Map.Entry<Integer, PooledSqliteProgram> next = pool.ceilingEntry(capacity);
            if (next != null) {
                pool.remove(next.getKey());
                PooledSqliteProgram program = next.getValue();
                program.sql = sql;
                // obtain does not clear bindTypes, so a reused holder keeps the codes and values
                // of its previous use at any index that is not bound again.
                program.bindCount = capacity;
                return program;
            }
        }
        PooledSqliteProgram created = new PooledSqliteProgram(capacity);
        created.sql = sql;
        created.bindCount = capacity;
        return created;
    }

    public final void recycle() {
        synchronized (pool) {
            // Keys are unique, so recycling a holder whose capacity is already pooled replaces the
            // earlier one.
            pool.put(capacity, this);
            // once the pool grows past 15 entries, trim it to 10 by dropping the largest capacities
            if (pool.size() > 15) {
                int excess = pool.size() - 10;
                Iterator<Integer> iterator = pool.descendingKeySet().iterator();
                while (excess-- > 0) {
                    iterator.next();
                    iterator.remove();
                }
            }
        }
    }

    public PooledSqliteProgram(int capacity) {
        this.capacity = capacity;
        // Bind indexes start at 1, so slot 0 is never used and each array needs one extra element.
        int bindSize = capacity + 1;
        bindTypes = new int[bindSize];
        longValues = new long[bindSize];
        doubleValues = new double[bindSize];
        stringValues = new String[bindSize];
        blobValues = new byte[bindSize][];
    }

    @Override public final void close() {
    }

    @Override public final void bindTo(final SqlProgram binder) {
        int i = 1;
        // The loop stops at bindCount rather than capacity, so higher slots left over from a
        // previous use are not bound.
        while (i <= bindCount) {
            switch (bindTypes[i]) {
                case 1: binder.bindNull(i); break;
                case 2: binder.bindLong(i, longValues[i]); break;
                case 3: binder.bindDouble(i, doubleValues[i]); break;
                case 4: binder.bindString(i, stringValues[i]); break;
                case 5: binder.bindBlob(i, blobValues[i]); break;
            }
            i++;
        }
    }

    @Override public final String getName() {
        return sql;
    }

    public final void bindLong(int i, long value) {
        bindTypes[i] = 2;
        longValues[i] = value;
    }

    public final void bindNull(int i) {
        bindTypes[i] = 1;
    }

    public final void bindString(int i, String value) {
        bindTypes[i] = 4;
        stringValues[i] = value;
    }
}
