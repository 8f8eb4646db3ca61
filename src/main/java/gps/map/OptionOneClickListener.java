package gps.map;

import android.content.Intent;
import android.view.View;

import com.normerex.smarttools.nova.NVApplication;

import broadcast.AdUtils;

import camera.CameraUpdates;

import maps.GoogleMapWrapper;

public final class OptionOneClickListener implements View.OnClickListener {

    public final GpsMapFragment fragment;

    public OptionOneClickListener(GpsMapFragment map) {
        this.fragment = map;
    }

    @Override
    public final void onClick(View view) {
        // Any exception is printed and swallowed, so a failed zoom does not propagate out of the
        // click handler.
        try {
            final GoogleMapWrapper mapWrapper = this.fragment.mapWrapper;
            if (mapWrapper == null) {
                this.fragment.requestMap();
            } else {
                mapWrapper.updateCamera(CameraUpdates.zoomIn());
                // showAd is broadcast only after a zoom, not when the map had to be requested.
                AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
