/*
 * Passes each NMEA sentence received from location services straight to the compass activity. The
 * timestamp is dropped.
 */
package app.listeners;

import android.location.OnNmeaMessageListener;

import com.normerex.smarttools.nova.compass.CompassMainActivity;

public final class NmeaListener implements OnNmeaMessageListener {
    public final CompassMainActivity activity;

    public NmeaListener(CompassMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        activity.updateNmea(message);
    }
}
