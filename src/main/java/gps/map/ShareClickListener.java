/*
 * Builds a plain-text report of the map screen and offers it through the system share chooser. The
 * text is the address, a blank line, then a label line and a value line for each of the fragment's
 * seven coordinate rows. When the map is ready it adds a Google Maps place link for the camera
 * target, not the device fix.
 */
package gps.map;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import logging.ErrorLogger;

import java.util.Locale;

public final class ShareClickListener implements View.OnClickListener {
  public final GpsMapFragment fragment;

  public ShareClickListener(GpsMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    String msgBody = this.fragment.addressText.getText() + "\n\n";
    try {
      msgBody = (((msgBody + "Dec Degs\n") + this.fragment.coord1Text.getText() + "\n") + "Dec Degs Micro\n") + this.fragment.coord2Text.getText() + "\n";
      msgBody = (((msgBody + "Dec Mins\n") + this.fragment.coord3Text.getText() + "\n") + "Deg Min Secs\n") + this.fragment.coord4Text.getText() + "\n";
      msgBody = (((msgBody + "Dec Mins Secs\n") + this.fragment.coord5Text.getText() + "\n") + "UTM\n") + this.fragment.coord6Text.getText() + "\n";
      msgBody = (msgBody + "MGRS,USNG\n") + this.fragment.coord7Text.getText() + "\n\n";
      // Without a map the link is left out.
      if (this.fragment.googleMap != null) {
        LatLng latlng = this.fragment.googleMap.getCameraPosition().target;
        // Both values use six-decimal US formatting; the replace calls would turn a comma decimal
        // separator into a dot.
        msgBody = msgBody + String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", new Object[]{String.format(Locale.US, "%f", new Object[]{Double.valueOf(latlng.latitude)}).replace(",", "."), String.format(Locale.US, "%f", new Object[]{Double.valueOf(latlng.longitude)}).replace(",", ".")});
      }
    } catch (Exception e) {
      // Any exception is recorded, and whatever text was built so far is still shared.
      ErrorLogger.getInstance().recordException(e);
    }
    Intent sendIntent = new Intent();
    sendIntent.setAction("android.intent.action.SEND");
    sendIntent.putExtra("android.intent.extra.TEXT", msgBody);
    sendIntent.setType("text/plain");
    this.fragment.startActivity(Intent.createChooser(sendIntent, "Share Location"));
  }
}
