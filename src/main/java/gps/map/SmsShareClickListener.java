/*
 * Opens an SMS composer prefilled with a Google Maps place link for the device position. The fix
 * comes from the fragment's lastLocation, falling back to the map's my-location layer. If the map
 * is not ready yet, it only requests the map and returns without opening anything.
 */
package gps.map;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

public final class SmsShareClickListener implements View.OnClickListener {
  public final GpsMapFragment fragment;

  public SmsShareClickListener(GpsMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    try {
      if (this.fragment.lastLocation == null) {
        if (this.fragment.googleMap == null) {
          this.fragment.requestMap();
          return;
        }
        this.fragment.lastLocation = this.fragment.googleMap.getMyLocation();
      }
      // Coordinates use six-decimal US formatting, as in ShareClickListener.
      String url = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", new Object[]{String.format(Locale.US, "%f", new Object[]{Double.valueOf(this.fragment.lastLocation.getLatitude())}).replace(",", "."), String.format(Locale.US, "%f", new Object[]{Double.valueOf(this.fragment.lastLocation.getLongitude())}).replace(",", ".")});
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setType("vnd.android-dir/mms-sms");
      intent.putExtra("sms_body", url);
      try {
        this.fragment.startActivity(intent);
      } catch (Exception e) {
        // No app handles the SMS intent, so a long toast reports it.
        Toast.makeText(this.fragment.getActivity(), "SMS application not found", 1).show();
      }
    } catch (Exception err) {
      // Other failures, such as no fix from either source, are printed and nothing opens.
      err.printStackTrace();
    }
  }
}
