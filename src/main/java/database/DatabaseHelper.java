package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normerex.smarttools.nova.NVApplication;

/**
 * The app's record database; its schema holds the compass pins (model.PinInfo).
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper() {
        super(NVApplication.instance, "records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PinInfo (Id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT, lat REAL, lng REAL, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
