/*
 * Opens records.db at schema version 1 on the context held in NVApplication.instance, which must
 * already be set when the helper is built. Both record tables are created on the first open.
 */
package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normerex.smarttools.nova.NVApplication;

/**
 * The app's record database; its schema holds the compass pins (model.PinInfo) and the
 * speedometer's trips (app.history.TripRecord).
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper() {
        super(NVApplication.instance, "records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names must match the ResourceField names that DatabaseQuery looks up, or
        // getColumnIndexOrThrow fails; Id is the autoincrement row key.
        db.execSQL("CREATE TABLE PinInfo (Id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT, lat REAL, lng REAL, date INTEGER)");
        db.execSQL("CREATE TABLE TripRecord (Id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, duration TEXT, startTime INTEGER, endTime INTEGER, pausedTime INTEGER, totalTime TEXT, stopTime TEXT, travelTime TEXT, distance REAL, maxSpeed REAL, points TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
