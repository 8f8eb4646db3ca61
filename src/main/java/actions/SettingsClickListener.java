/*
 * Opens a settings screen from the object it holds, but only in mode 2; a click in any other mode
 * has no effect.
 */
package actions;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.normerex.smarttools.nova.gpslocations.GlSettingsActivity;

/**
 * Click handler whose mode picks the screen it opens; mode 2 opens the GPS locations settings from
 * the map fragment.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public SettingsClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        if (mode == 2) {
            // In mode 2 the target must be a Fragment, or this cast throws.
            Fragment fragment = (Fragment) target;
            fragment.startActivity(new Intent(fragment.getActivity(), GlSettingsActivity.class));
        }
    }
}
