/*
 * Opens LibraryActivity from the speedometer screen.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.normerex.smarttools.nova.speedometer.LibraryActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

/** The speedometer's library button: opens the list of saved trips. */
public final class LibraryTabClickListener implements View.OnClickListener {
    public final int kind;
    public final SpeedometerMainActivity activity;

    public LibraryTabClickListener(int kind, SpeedometerMainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Started with a plain intent, with no extras and no result expected, so the library
        // screen takes nothing from this activity.
        activity.startActivity(new Intent(activity, LibraryActivity.class));
    }
}
