/*
 * Handles share and back clicks, picked by the constructor's code. Code 0 builds a text block from
 * the compass screen's address, seven coordinate formats and a maps link. Code 2 shares a maps
 * link for the speed map's location. Both codes open the system share chooser with plain text.
 * Code 1 presses back on the edit screen, and any other code switches the speedometer screen to
 * its track tab.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import app.speedometer.SpeedMapFragment;
import broadcast.AdUtils;
import logging.ErrorLogger;

public final class ShareActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public ShareActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // from CompassMapFragment
            case 0 -> {
                        CompassMapFragment f = (CompassMapFragment) target;
                        // The address opens the text. Each coordinate format then adds a label
                        // line and a value line.
                        String address = f.addressText.getText() + "\n\n";
                        try {
                            address += "Dec Degs\n";
                            address += f.coord1Text.getText() + "\n";
                            address += "Dec Degs Micro\n";
                            address += f.coord2Text.getText() + "\n";
                            address += "Dec Mins\n";
                            address += f.coord3Text.getText() + "\n";
                            address += "Deg Min Secs\n";
                            address += f.coord4Text.getText() + "\n";
                            address += "Dec Mins Secs\n";
                            address += f.coord5Text.getText() + "\n";
                            address += "UTM\n";
                            address += f.coord6Text.getText() + "\n";
                            address += "MGRS,USNG\n";
                            address += f.coord7Text.getText() + "\n\n";
                            // The link uses the map camera's centre, not the device fix, and is
                            // left out while the map is null.
                            if (f.googleMap != null) {
                                LatLng latLng = f.googleMap.getCameraPosition().target;
                                // %f prints six decimals, e.g. place/48.858400,2.294500.
                                address += String.format(Locale.US, "http://www.google.com/maps/place/%s,%s",
                                        String.format(Locale.US, "%f", latLng.latitude).replace(",", "."),
                                        String.format(Locale.US, "%f", latLng.longitude).replace(",", "."));
                            }
                        } catch (Exception e) {
                            // A failure partway keeps the text built so far. It is logged, and the
                            // share chooser still opens.
                            ErrorLogger.getInstance().record(e);
                        }
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_TEXT, address);
                        f.startActivity(Intent.createChooser(i, "Share Location"));
                    }

                    // from EditActivity
            case 1 -> {
                        EditActivity a = (EditActivity) target;
                        a.onBackPressed();
                    }

                    // from SpeedMapFragment
            case 2 -> {
                        SpeedMapFragment f = (SpeedMapFragment) target;
                        try {
                            // A missing last location falls back to the map's own my-location fix
                            // and is stored back on the fragment.
                            if (f.lastLocation == null)
                                f.lastLocation = f.map.getMyLocation();
                            // Locale.US alone fixes the dot separator here, giving e.g.
                            // place/51.500000,-0.120000.
                            String address = String.format(Locale.US, "http://www.google.com/maps/place/%f,%f",
                                    f.lastLocation.getLatitude(),
                                    f.lastLocation.getLongitude());
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_TEXT, address);
                            f.startActivity(Intent.createChooser(i, "Share Location"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // from SpeedometerMainActivity, shows the track tab
            default -> {
                        SpeedometerMainActivity a = (SpeedometerMainActivity) target;
                        // Exactly one tab button ends up selected and only the track layout is
                        // visible. The other two layouts are INVISIBLE and keep their space.
                        a.trackTabButton.setSelected(true);
                        a.compassTabButton.setSelected(false);
                        a.weatherTabButton.setSelected(false);
                        a.trackLayout.setVisibility(View.VISIBLE);
                        a.compassLayout.setVisibility(View.INVISIBLE);
                        a.weatherLayout.setVisibility(View.INVISIBLE);
                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }
        }
    }
}
