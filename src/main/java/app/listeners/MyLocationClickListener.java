/*
 * Hands the click to the fragment's centring, then broadcasts the ad request; the mode argument is
 * not stored.
 */
package app.listeners;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;

import broadcast.AdUtils;

/**
 * The compass map's my-location button: the camera goes back to the last fix.
 */
public final class MyLocationClickListener implements View.OnClickListener {
    public final CompassMapFragment fragment;

    public MyLocationClickListener(int mode, CompassMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.centerOnLocation();
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
