/*
 * Click handler that cycles the owner's GoogleMap through its map types, or asks the owner to load
 * the map if it is not ready yet. In both cases it then broadcasts "showAd".
 */
package gps.map;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;

import broadcast.AdUtils;

import com.google.android.gms.maps.GoogleMap;

public final class AdModeClickListener implements View.OnClickListener {

    public final GpsMapFragment owner;

    public AdModeClickListener(GpsMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        final GoogleMap mapWrapper = this.owner.googleMap;
        if (mapWrapper == null) {
            // No map type changes on this click; the user has to click again once the map exists.
            this.owner.requestMap();
        } else {
            // Cycles through the map types: 1 -> 4 -> 2 -> 3 -> 1.
            switch (mapWrapper.getMapType()) {
                // Any map type outside 1 to 4 matches no case and is left unchanged.
                case 1:
                    mapWrapper.setMapType(4);
                    break;
                case 2:
                    mapWrapper.setMapType(3);
                    break;
                case 3:
                    mapWrapper.setMapType(1);
                    break;
                case 4:
                    mapWrapper.setMapType(2);
                    break;
            }
        }
        // Sent on both branches, unlike the zoom listeners, which skip the broadcast while the map
        // is missing.
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
