/*
 * Builds a text message and opens the messaging app with it as the draft. Mode 4 takes a
 * SpeedMapFragment and sends only a link to its location. Every other mode takes a
 * CompassMapFragment and sends the address, each notation under its label and, once the map
 * exists, a link to the camera's centre. Both paths send the ad request whether or not a messaging
 * app was found.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.normerex.smarttools.nova.NVApplication;

import java.util.Locale;

import app.speedometer.SpeedMapFragment;

import broadcast.AdUtils;

/**
 * The map SMS buttons: the compass map's sends the address, the seven notations and a maps link;
 * the speedometer map's (mode 4) a maps link to the fix.
 */
public final class SmsClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public SmsClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        if (mode == 4) {
            sendSpeedMapLocation((SpeedMapFragment) target);
            return;
        }
        CompassMapFragment f = (CompassMapFragment) target;
        // Labels and views pair by index, so both arrays must keep the same length and order.
        String[] labels = {"Dec Degs", "Dec Degs Micro", "Dec Mins", "Deg Min Secs", "Dec Mins Secs", "UTM", "MGRS,USNG"};
        TextView[] values = {f.coord1Text, f.coord2Text, f.coord3Text, f.coord4Text, f.coord5Text, f.coord6Text, f.coord7Text};
        StringBuilder text = new StringBuilder().append(f.addressText.getText()).append("\n\n");
        for (int i = 0; i < labels.length; i++) {
            text.append(labels[i]).append('\n').append(values[i].getText()).append('\n');
        }
        if (f.googleMap != null) {
            // The link uses the camera's centre, which moves away from the fix when the user pans.
            LatLng latLng = f.googleMap.getCameraPosition().target;
            // Locale.US keeps a dot as the decimal separator, and %f writes six decimals, so
            // 48.8584 becomes 48.858400.
            text.append(String.format(Locale.US, "\nhttp://www.google.com/maps/place/%f,%f", latLng.latitude, latLng.longitude));
        }
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("sms_body", text.toString());
        try {
            // When no app handles the intent, startActivity throws and the toast is shown instead.
            f.startActivity(smsIntent);
        } catch (Exception e) {
            Toast.makeText(f.getActivity(), "SMS application not found", Toast.LENGTH_LONG).show();
        }
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }

    /** The speedometer map's SMS button: a maps link to the last fix in a message. */
    public static void sendSpeedMapLocation(SpeedMapFragment f) {
        try {
            if (f.lastLocation == null) {
                // With no stored location, the map's own location is used and kept for the next
                // tap.
                f.lastLocation = f.map.getMyLocation();
            }
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("sms_body", String.format(Locale.US, "http://www.google.com/maps/place/%f,%f",
                    f.lastLocation.getLatitude(), f.lastLocation.getLongitude()));
            // Any failure in this block, including a location that is still missing, shows the
            // same toast.
            f.startActivity(smsIntent);
        } catch (Exception e) {
            Toast.makeText(f.getActivity(), "SMS application not found", Toast.LENGTH_LONG).show();
        }
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
