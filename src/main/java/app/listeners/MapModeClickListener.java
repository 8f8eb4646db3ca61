/*
 * Cycles the compass map's type; before the map exists, a click only starts loading it.
 */
package app.listeners;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;

import broadcast.AdUtils;

/**
 * The compass map's map type button: normal, hybrid, satellite, terrain, then normal again.
 */
public final class MapModeClickListener implements View.OnClickListener {
    public final CompassMapFragment fragment;

    public MapModeClickListener(int mode, CompassMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.googleMap == null) {
            fragment.loadMapFragment();
            return;
        }
        // Indexed by the current type: normal (1) goes to 4, 4 to 2, 2 to 3, and 3 back to 1; type
        // 0 also leads to 1.
        int[] next = {1, 4, 3, 1, 2};
        fragment.googleMap.setMapType(next[fragment.googleMap.getMapType()]);
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
