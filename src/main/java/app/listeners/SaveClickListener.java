/*
 * Performs a save or switch action on the host picked by mode. It pins the compass map's current
 * position, cycles the library item map type, chooses imperial units in the GPS map settings,
 * opens the camera from the speed map, or switches the speedometer to imperial. All branches
 * except the camera one signal showAd afterwards.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.normerex.smarttools.nova.gpslocations.GlSettingsActivity;
import com.normerex.smarttools.nova.speedometer.CameraActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import androidx.core.content.ContextCompat;
import broadcast.AdUtils;
import logging.ErrorLogger;
import model.PinInfo;
import app.speedometer.SpeedMapFragment;
import app.tools.AppState;
import app.weather.WeatherManager;
import gpsmap.GpsMapSettings;

public final class SaveClickListener implements View.OnClickListener {
    // Selects which kind of host the target is and which action runs
    public final int mode;
    public final Object target;

    public SaveClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                CompassMapFragment compassMapFragment = (CompassMapFragment) target;
                try {
                    // Nothing is saved until the map exists. Any exception while building, saving
                    // or refreshing is logged, and the rename dialog is skipped.
                    if (compassMapFragment.googleMap != null) {
                        PinInfo pinInfo = new PinInfo();
                        pinInfo.longitude = compassMapFragment.currentPosition.longitude;
                        pinInfo.latitude = compassMapFragment.currentPosition.latitude;
                        pinInfo.address = compassMapFragment.addressText.getText().toString();
                        pinInfo.date = System.currentTimeMillis();
                        // The pin is stored with an empty name before the rename dialog opens.
                        pinInfo.name = "";
                        pinInfo.save();

                        // The saved pin joins the in-memory markers list before refreshMarkers
                        // runs.
                        compassMapFragment.markers.add(pinInfo);
                        compassMapFragment.refreshMarkers(false);

                        compassMapFragment.showRenameDialog();
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().logException(e);
                }
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                LibItemDetailActivity libItemDetailActivity = (LibItemDetailActivity) target;
                if (libItemDetailActivity.googleMap == null) {
                    libItemDetailActivity.loadMap();
                } else {
                    // Cycles through the map types
                    switch (libItemDetailActivity.googleMap.getMapType()) {
                        // The order is 1 to 4 to 2 to 3 and back to 1; any other type, such as 0,
                        // is left unchanged.
                        case 1:
                            libItemDetailActivity.googleMap.setMapType(4);
                            break;
                        case 2:
                            libItemDetailActivity.googleMap.setMapType(3);
                            break;
                        case 3:
                            libItemDetailActivity.googleMap.setMapType(1);
                            break;
                        case 4:
                            libItemDetailActivity.googleMap.setMapType(2);

                            break;
                        default:
                    }
                }
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 2:
                GlSettingsActivity glSettingsActivity = (GlSettingsActivity) target;
                // Imperial is chosen by clearing isMetric in the shared settings before the screen
                // refreshes.
                GpsMapSettings.getInstance().isMetric = false;
                glSettingsActivity.refreshSelection();

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 3:
                SpeedMapFragment speedMapFragment = (SpeedMapFragment) target;
                // Without camera permission it is requested with code 100, and the camera opens
                // only on a later click.
                if (ContextCompat.checkSelfPermission(speedMapFragment.getActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    speedMapFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 100);
                } else {
                    // With the permission granted, CameraActivity starts from the fragment's
                    // activity.
                    speedMapFragment.startActivity(new Intent(speedMapFragment.getActivity(), CameraActivity.class));
                }

                break;
            default:
                // Switches to imperial by setting the buttons, clearing AppState.metric and
                // saving. It then refetches weather and recomputes the limit, speed, average,
                // accuracy and time texts.
                SpeedometerMainActivity speedometerMainActivity = (SpeedometerMainActivity) target;
                speedometerMainActivity.metricButton.setSelected(false);
                speedometerMainActivity.imperialButton.setSelected(true);
                AppState.getInstance().metric = false;
                AppState.getInstance().saveSettings();
                // Weather is fetched again with a null argument once the unit change is saved.
                WeatherManager.getInstance().fetchWeather(null);
                speedometerMainActivity.updateSpeedLimits();
                speedometerMainActivity.updateSpeedDisplay();
                speedometerMainActivity.updateAverageAndAccuracy();
                speedometerMainActivity.updateTimeText();

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
        }
    }
}
