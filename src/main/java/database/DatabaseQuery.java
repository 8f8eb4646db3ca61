/*
 * Maps the rows of a SQLite table back to record objects by reflection. The record class's
 * ResourceName annotation gives the table and its id column, and its public fields marked
 * ResourceField give the other columns. Callers set a filter with where() and, optionally,
 * orderBy, then call list() or first(); each call opens the database and runs the query again.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.annotation.ResourceField;
import app.annotation.ResourceName;
import storage.PersistentRecord;

/**
 * Reads the records of one class from its table: an optional where clause with its arguments and
 * an order, then the rows as records.
 */
public final class DatabaseQuery {
    public final Class type;
    public final DatabaseHelper helper;
    public String orderBy;
    public String where;
    public String[] args;

    public DatabaseQuery(Class type, DatabaseHelper helper) {
        this.type = type;
        this.helper = helper;
    }

    /**
     * Values become text through String.valueOf, the form SQLite selection arguments take;
     * where("lat > ?", 12.5) binds "12.5". Without this call, where and args stay null and every
     * row is returned.
     */
    public final DatabaseQuery where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return this;
    }

    public final ArrayList query() {
        ResourceName table = (ResourceName) type.getAnnotation(ResourceName.class);
        ArrayList records = new ArrayList();
        // The cursor and the database are both closed when the block ends, even on an exception.
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor cursor = db.query(table.name(), null, where, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                // The record class needs an accessible no-argument constructor; reflection
                // failures are rethrown below as IllegalStateException.
                PersistentRecord record = (PersistentRecord) type.newInstance();
                record.id = cursor.getLong(cursor.getColumnIndexOrThrow(table.id()));
                for (Field field : type.getFields()) {
                    ResourceField column = field.getAnnotation(ResourceField.class);
                    if (column == null) continue;
                    int i = cursor.getColumnIndexOrThrow(column.name());
                    Class kind = field.getType();
                    // String, double and long fields use their own cursor getter; every other
                    // field type is read as an int.
                    field.set(record, kind == String.class ? cursor.getString(i) : kind == double.class ? cursor.getDouble(i)
                            : kind == long.class ? cursor.getLong(i) : (Object) cursor.getInt(i));
                }
                records.add(record);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return records;
    }

    public final ArrayList list() {
        return query();
    }

    public final Object first() {
        // Reads every matching row and keeps the first, so orderBy decides which one is returned;
        // an empty result gives null.
        ArrayList records = query();
        return records.isEmpty() ? null : records.get(0);
    }
}
