/*
 * Zooms the compass map in one animated step and broadcasts the ad request; before the map exists,
 * a click only starts loading it.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.normerex.smarttools.nova.NVApplication;

import broadcast.AdUtils;

/**
 * The compass map's zoom in button.
 */
public final class ZoomInClickListener implements View.OnClickListener {
    public final CompassMapFragment fragment;

    public ZoomInClickListener(int mode, CompassMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The early return means the loading tap does not also zoom.
        if (fragment.googleMap == null) {
            fragment.loadMapFragment();
            return;
        }
        fragment.googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
