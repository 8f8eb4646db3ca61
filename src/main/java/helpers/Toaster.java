/*
 * Shows short toasts with a stored context and records in shared preferences that the
 * missing-barometer notice was shown.
 */
package helpers;

import android.content.Context;
import android.widget.Toast;

import com.normerex.smarttools.nova.R;

/**
 * Toasts for the barometer tool, and its one-time notice that the device has no barometer.
 */
public final class Toaster {
    public final Context context;

    public Toaster(Context context) {
        this.context = context;
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the no-barometer notice and remembers that it was shown. */
    public void show() {
        showToast(context.getString(R.string.li_no_barometer));
        // The flag goes into the preference file named by preference_file_key, under
        // "no_sensor_pressure_shown", and apply() writes it asynchronously. This method does not
        // check the flag before showing the toast.
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putBoolean("no_sensor_pressure_shown", true).apply();
    }
}
