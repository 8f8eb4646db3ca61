/*
 * Runs a refresh-style action on the host picked by mode. It toggles the compass grid, rechecks
 * location settings and recenters the library item map, resets the GPS map date format, zooms the
 * speed map in, or toggles the speedometer's speed-limit views. Each branch then signals showAd,
 * and mode 3 does so with a direct sendBroadcast inside its try.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.normerex.smarttools.nova.gpslocations.GlSettingsActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import broadcast.AdUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.maps.CameraUpdateFactory;
import settings.LocationSettingsCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import app.compass.CompassSettings;
import app.speedometer.SpeedMapFragment;
import gpsmap.GpsMapSettings;

public final class RefreshClickListener implements View.OnClickListener {
    // Selects which kind of host the target is and which action runs
    public final int mode;
    public final Object target;

    public RefreshClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                CompassMapFragment compassMapFragment = (CompassMapFragment) target;
                CompassSettings.getInstance().showGrid = !CompassSettings.getInstance().showGrid;
                // The grid view shows only the target when the new showGrid is off; invalidate
                // redraws it.
                compassMapFragment.gridView.showOnlyTarget = !CompassSettings.getInstance().showGrid;
                compassMapFragment.gridView.invalidate();

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:

                LibItemDetailActivity libItemDetailActivity = (LibItemDetailActivity) target;

                // Updates every 10 s, at most every 5 s, at priority 100. The request is used only
                // to check whether device location settings satisfy it.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setInterval(10000L);
                locationRequest.setFastestInterval(5000L);
                locationRequest.setPriority(100);

                ArrayList<LocationRequest> requests = new ArrayList<>();
                requests.add(locationRequest);

                SettingsClient locationSettingsClient = LocationServices.getSettingsClient(libItemDetailActivity);

                LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();

                Task result = locationSettingsClient.checkLocationSettings(locationSettingsRequest);
                // A successful check goes to LockTimeoutMapper, bound to the activity so the
                // listener is dropped when the activity stops.
                result.addOnSuccessListener(libItemDetailActivity, new LockTimeoutMapper());
                // A failed check is handed to LocationSettingsCallback, tied to the activity's
                // lifecycle.
                result.addOnFailureListener(libItemDetailActivity, new LocationSettingsCallback(libItemDetailActivity));

                // Without a map yet, loadMap is called and no recentering happens.
                if (libItemDetailActivity.googleMap == null) {
                    libItemDetailActivity.loadMap();
                } else {
                    try {
                        // getMyLocation can be null before a location is known; the throw that
                        // follows is caught and only printed.
                        LatLng latLng = new LatLng(libItemDetailActivity.googleMap.getMyLocation().getLatitude(), libItemDetailActivity.googleMap.getMyLocation().getLongitude());

                        // A selected 3D button uses the activity's moveCameraTo; otherwise the
                        // camera jumps straight to the position at zoom 15.
                        if (libItemDetailActivity.threeDButton.isSelected()) {
                            libItemDetailActivity.moveCameraTo(latLng);
                        } else {
                            libItemDetailActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 2:
                GlSettingsActivity glSettingsActivity = (GlSettingsActivity) target;
                // Date format 0 is written to the shared GPS map settings, then refreshSelection
                // updates the screen's choices.
                GpsMapSettings.getInstance().dateFormatType = 0;
                glSettingsActivity.refreshSelection();

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 3:
                SpeedMapFragment speedMapFragment = (SpeedMapFragment) target;
                try {
                    // Zoom is skipped while the map is null; any exception here is printed.
                    if (speedMapFragment.map != null) {
                        speedMapFragment.map.animateCamera(CameraUpdateFactory.zoomIn());
                    }
                    AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                SpeedometerMainActivity speedometerMainActivity = (SpeedometerMainActivity) target;
                // Flips the limit view between GONE and VISIBLE; any other state, such as
                // INVISIBLE, becomes VISIBLE.
                speedometerMainActivity.speedLimitView.setVisibility(speedometerMainActivity.speedLimitView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                // Copies the limit view's new visibility, so it must run after the line above.
                speedometerMainActivity.limitTopLineView.setVisibility(speedometerMainActivity.speedLimitView.getVisibility());
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
        }
    }
}
