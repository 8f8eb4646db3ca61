/*
 * Sends the click to the host activity's Back handling, so the panel closes exactly as on a
 * hardware Back. requireActivity throws if the fragment is detached.
 */
package app.listeners;

import android.view.View;

import app.speedometer.SpeedMapFragment;

/** The speedometer map panel's back button: the activity's Back slides the panel out. */
public final class BackClickListener implements View.OnClickListener {
    public final int mode;
    public final SpeedMapFragment fragment;

    public BackClickListener(int mode, SpeedMapFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.requireActivity().onBackPressed();
    }
}
