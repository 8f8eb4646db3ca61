/*
 * Builds a fresh list of satellite entries on each GNSS status update and hands it to the compass
 * activity. Each entry copies a satellite's constellation type, signal strength, use in the fix
 * and satellite id.
 */
package app.listeners;

import android.location.GnssStatus;

import com.normerex.smarttools.nova.compass.CompassMainActivity;
import model.DisplaySettings;

import java.util.ArrayList;

/**
 * Bridges {@code GnssStatus.Callback} satellite updates back to the
 * compass activity.
 */
public final class SatelliteStatusCallback extends GnssStatus.Callback {
    public final CompassMainActivity activity;

    public SatelliteStatusCallback(CompassMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        final ArrayList<DisplaySettings> statuses = new ArrayList<>();
        for (int i = 0; i < status.getSatelliteCount(); ++i) {
            final DisplaySettings entry = new DisplaySettings();
            entry.endIndex = status.getConstellationType(i);
            // C/N0 is kept in scale, and the test below drops any entry at 0 or below. For
            // example, ten satellites with three reporting 0 dB-Hz give a list of seven.
            entry.scale = status.getCn0DbHz(i);
            entry.enabled = status.usedInFix(i);
            entry.startIndex = status.getSvid(i);
            if (!(entry.scale <= 0.0f)) {
                statuses.add(entry);
            }
        }
        // The list is rebuilt on each callback, so the activity always receives a new list.
        activity.updateSatellites(statuses);
    }
}
