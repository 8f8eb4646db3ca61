/*
 * Receives fixes from LocationTracker for GpsInfoFragment: stores the fix on the fragment, writes
 * each coordinate format into its views, refreshes accuracy, altitude and speed, and posts the
 * first weather request. It writes straight into the fragment's public fields, so the fragment's
 * view must exist before fixes arrive.
 */
package app.gpsinfo;

import android.location.Location;
import android.view.View;

import androidx.appcompat.widget.o;

import app.weather2.WeatherAction;

import com.normerex.smarttools.nova.barometer.LocationTracker;

import logging.ErrorLogger;

public final class LocationUpdateListener implements LocationTracker.LocationListener2 {

    public final GpsInfoFragment fragment;

    @Override
    public final void onLocationResolved(Location location) {
        try {
            // The unrounded fix is kept; requestWeather and the share link use it later.
            this.fragment.location = location;

            double lat = location.getLatitude();
            double lng = location.getLongitude();

            // Floors to six decimals, e.g. 12.3456789 gives 12.345678, and -12.3456789 gives
            // -12.345679 because floor moves negative values down.
            lat = Math.floor(lat * 1e6) / 1e6;
            lng = Math.floor(lng * 1e6) / 1e6;

            String decimalDegreesStr = o.a(lat) + "    " + o.a(lng);
            String decimalDegreesMicroStr = o.b(lat, true) + "    " + o.b(lng, false);
            String decimalMinutesStr = o.g(lat, true) + "    " + o.g(lng, false);
            String degreesMinutesSecondsStr = o.i(lat, true) + "    " + o.i(lng, false);
            String decimalMinutesSeconds = o.d(lat, true) + "    " + o.d(lng, false);
            String utm = o.u(lat, lng);
            String mgrs = o.q(lat, lng);
            this.fragment.decDegsTxt.setText(decimalDegreesStr);
            this.fragment.decDegsMicroTxt.setText(decimalDegreesMicroStr);
            this.fragment.decMinsTxt.setText(decimalMinutesStr);
            this.fragment.degMinSecsTxt.setText(degreesMinutesSecondsStr);
            this.fragment.decMinsSecsTxt.setText(decimalMinutesSeconds);
            this.fragment.utmTxt.setText(utm);
            this.fragment.mgrsTxt.setText(mgrs);

            GpsInfoFragment.showLocationDetails(this.fragment, location);

            // Posts only when no request is pending, so later fixes do not fetch weather until a
            // failed reply clears the flag.
            if (!this.fragment.weatherRequested) {
                this.fragment.weatherRequested = true;
                this.fragment.errorLayout.setVisibility(View.GONE);
                this.fragment.weatherLayout.setVisibility(View.INVISIBLE);
                this.fragment.weatherProgressBar.setVisibility(View.VISIBLE);

                this.fragment.activity.postTask(WeatherAction.GetWeather, new Object[]{lat, lng, WeatherAction.GetWeatherGPSInfoDone});
            }

        } catch (Exception e) {
            // Any exception, such as a view that was never found, is logged and the fix is still
            // stored.
            ErrorLogger.getInstance().log(e);
        }
    }

    public LocationUpdateListener(GpsInfoFragment fragment) {
        this.fragment = fragment;
    }
}
