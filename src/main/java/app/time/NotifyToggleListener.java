/*
 * Flips a stored boolean preference each time its radio button is clicked and shows the new value
 * on that button. It reaches the preferences through the dialogs' activity chain.
 */
package app.time;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

public final class NotifyToggleListener implements View.OnClickListener {

    @NonNull
    final public WayPointDialogs dialogs;
    final public RadioButton radioButton;

    public NotifyToggleListener(@NonNull final WayPointDialogs dialogs, final RadioButton radioButton ) {
        this.radioButton = radioButton;
        this.dialogs     = dialogs;
    }

    @Override
    public final void onClick(View arg0) {
        SharedPreferences pref = dialogs.activity.appState.activity.prefs;
        // A missing key reads as false, so the first click stores true and checks the button; the
        // next click stores false and unchecks it.
        boolean val = !pref.getBoolean("save_info_notify_shown", false);
        radioButton.setChecked(val);
        dialogs.activity.appState.activity
                .prefsEditor.putBoolean("save_info_notify_shown", val).apply();
    }
}
