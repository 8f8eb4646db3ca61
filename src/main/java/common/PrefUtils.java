/*
 * Writes single values into the app's private "Binoculars" preferences file. The two helpers take
 * their arguments in different orders: value first for saveInt and last for saveBoolean.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtils {

    public static void saveInt(int value, Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("Binoculars", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background.
        edit.apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("Binoculars", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }
}
