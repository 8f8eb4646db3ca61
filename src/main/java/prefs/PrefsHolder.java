/*
 * Opens the app's private preference file once per holder and keeps a single editor for it in
 * Store. Callers read through preferences and stage writes through the shared editor; those writes
 * take effect only after apply or commit.
 */
package prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.normerex.smarttools.nova.R;

/**
 * The app's shared preference file (R.string.preference_file_key), the one the splash screen,
 * the hub's billing flags and the GPS status settings read and write.
 */
public final class PrefsHolder {
    public final Store store;

    public PrefsHolder(Activity activity) {
        store = new Store(activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE));
    }

    public static final class Store {
        public final SharedPreferences preferences;
        public final SharedPreferences.Editor editor;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
            // One editor is created here and reused, so edits staged by different callers go into
            // the same editor.
            this.editor = preferences.edit();
        }
    }
}
