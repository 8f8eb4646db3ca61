/*
 * Subclasses annotate their class with the table and their public fields with columns. save reads
 * those fields by reflection into ContentValues and inserts or updates by id, and delete removes
 * the row with that id. Each call opens and closes its own database from DatabaseHelper.
 */
package storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import app.annotation.ResourceField;
import app.annotation.ResourceName;
import database.DatabaseHelper;

/**
 * A record stored in the table its class names (ResourceName), one column per ResourceField; id
 * is the row id, null until the first save.
 */
public abstract class PersistentRecord {
    public Long id;

    public final void save() {
        ResourceName table = getClass().getAnnotation(ResourceName.class);
        ContentValues values = new ContentValues();
        try {
            // getFields lists public fields only, inherited ones included; fields without the
            // annotation are skipped.
            for (Field field : getClass().getFields()) {
                ResourceField column = field.getAnnotation(ResourceField.class);
                if (column == null) continue;
                Object value = field.get(this);
                // Double, Long and Integer keep their types; any other value must be a String or
                // null, and null is stored as NULL.
                if (value instanceof Double) values.put(column.name(), (Double) value);
                else if (value instanceof Long) values.put(column.name(), (Long) value);
                else if (value instanceof Integer) values.put(column.name(), (Integer) value);
                else values.put(column.name(), (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // try-with-resources closes the database once the write finishes.
        try (SQLiteDatabase db = new DatabaseHelper().getWritableDatabase()) {
            if (id == null) {
                // insert returns the new row id, or −1 on failure; that number becomes id, so the
                // next save updates the row.
                id = db.insert(table.name(), null, values);
            } else {
                // Matches the id column named by the table annotation.
                db.update(table.name(), values, table.id() + " = ?", new String[]{String.valueOf(id)});
            }
        }
    }

    public final void delete() {
        ResourceName table = getClass().getAnnotation(ResourceName.class);
        try (SQLiteDatabase db = new DatabaseHelper().getWritableDatabase()) {
            db.delete(table.name(), table.id() + " = ?", new String[]{String.valueOf(id)});
        }
    }
}
