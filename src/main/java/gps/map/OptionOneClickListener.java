/*
 * Click handler that zooms the owner's map in by one animated step and then broadcasts "showAd".
 * When the map is not ready yet, it asks the owner for it and sends no broadcast. Any exception is
 * printed and the click is dropped.
 */
package gps.map;

import android.content.Intent;
import android.view.View;

import com.normerex.smarttools.nova.NVApplication;

import broadcast.AdUtils;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.GoogleMap;

public final class OptionOneClickListener implements View.OnClickListener {

    public final GpsMapFragment fragment;

    public OptionOneClickListener(GpsMapFragment map) {
        this.fragment = map;
    }

    @Override
    public final void onClick(View view) {
        try {
            final GoogleMap mapWrapper = this.fragment.googleMap;
            if (mapWrapper == null) {
                // No zoom and no broadcast on this click.
                this.fragment.requestMap();
            } else {
                mapWrapper.animateCamera(CameraUpdateFactory.zoomIn());
                // Sent only after a zoom was started.
                AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
