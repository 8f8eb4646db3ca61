/*
 * Click handler that makes the host activity check location settings, centres the owner's map on
 * the location, and broadcasts "showAd". It assumes the fragment is attached to a
 * GpsLocationsMainActivity.
 */
package gps.map;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.gpslocations.GpsLocationsMainActivity;

import broadcast.AdUtils;

public final class GpsAdClickListener implements View.OnClickListener {

    public final GpsMapFragment self;

    public GpsAdClickListener(GpsMapFragment context) {
        this.self = context;
    }

    @Override
    public final void onClick(View view) {
        ((GpsLocationsMainActivity) this.self.getActivity()).checkLocationSettings();
        GpsMapFragment.centerOnLocation(this.self);
        // Sent even when the settings check or centring has no visible effect.
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
