/*
 * Runs a second action on the host picked by mode. It deletes the selected compass map pin, shares
 * the library item text through a chooser, chooses metric in the GPS map settings, steps the speed
 * map coordinate format forward, or switches the speedometer to metric. All branches except the
 * share one signal showAd.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.normerex.smarttools.nova.gpslocations.GlSettingsActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import broadcast.AdUtils;
import logging.ErrorLogger;
import model.PinInfo;
import app.speedometer.SpeedMapFragment;
import app.tools.AppState;
import app.weather.WeatherManager;
import gpsmap.GpsMapSettings;

public final class ShareClickListener implements View.OnClickListener {
    // Selects which kind of host the target is and which action runs
    public final int mode;
    public final Object target;

    public ShareClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                CompassMapFragment compassMapFragment = (CompassMapFragment) target;
                try {
                    if (compassMapFragment.selectedMarker != null) {
                        // The sheet layout is clicked before the pin is removed.
                        compassMapFragment.sheetLayout.performClick();
                        // The selected marker's title holds the list index of its pin; text that is
                        // not a number throws and is logged by the catch.
                        int markerIndex = Integer.parseInt(compassMapFragment.selectedMarker.getTitle());
                        // An index at or past the end skips the delete, though markers are still
                        // refreshed, and a negative index throws and is logged. The delete runs
                        // before list removal so the pin is read while its index is still valid.
                        if (markerIndex < compassMapFragment.markers.size()) {
                            ((PinInfo) compassMapFragment.markers.get(markerIndex)).delete();
                            compassMapFragment.markers.remove(markerIndex);
                        }
                        compassMapFragment.refreshMarkers(true);
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().logException(e);
                }
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                LibItemDetailActivity libItemDetailActivity = (LibItemDetailActivity) target;
                String messageBuilder = libItemDetailActivity.buildShareText();

                // A plain-text send intent, wrapped in a chooser titled Share Location.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, messageBuilder);

                libItemDetailActivity.startActivity(Intent.createChooser(sendIntent, "Share Location"));
                break;
            case 2:
                GlSettingsActivity glSettingsActivity = (GlSettingsActivity) target;
                GpsMapSettings.getInstance().isMetric = true;
                glSettingsActivity.refreshSelection();

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 3:
                SpeedMapFragment speedMapFragment = (SpeedMapFragment) target;
                // Steps the coordinate format forward through 0..2 and wraps: 2 becomes 3, which
                // is reset to 0.
                AppState.getInstance().cordType++;
                if (AppState.getInstance().cordType > 2) {
                    AppState.getInstance().cordType = 0;
                }
                AppState.getInstance().saveSettings();
                speedMapFragment.updateCoordinates();

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            default:
                // Mirrors the imperial branch: it selects metric, saves, refetches weather, then
                // recomputes the speed texts.
                SpeedometerMainActivity speedometerMainActivity = (SpeedometerMainActivity) target;
                speedometerMainActivity.metricButton.setSelected(true);
                speedometerMainActivity.imperialButton.setSelected(false);
                AppState.getInstance().metric = true;
                AppState.getInstance().saveSettings();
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
