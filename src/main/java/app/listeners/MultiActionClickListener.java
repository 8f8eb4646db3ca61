/*
 * Sends a view click to one of six actions, picked by the code given at construction, and casts
 * target to the screen that owns the view. Codes 0 to 4 do the following: toggle the compass
 * overlays, zoom a map in, press back on the photo viewer, set date format 1, or zoom the speed
 * map out. Code 5 ends a speedometer recording, saves it as a TripRecord, shows a toast, logs an
 * analytics event and resets the trip counters. Any other code does nothing. State is shared
 * through the CompassSettings, GpsMapSettings and AppState singletons and the screens' public
 * fields.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;
import com.normerex.smarttools.nova.gpslocations.GlSettingsActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.speedometer.SpeedMapFragment;
import app.compass.CompassSettings;
import app.tools.AppState;
import app.tools.UnitConverter;
import broadcast.AdUtils;
import org.json.JSONArray;
import gpsmap.GpsMapSettings;
import app.history.TripRecord;

/**
 * The two final fields are its only state. Each click reads the singletons again, so it always
 * acts on their current values.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public MultiActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // from CompassMapFragment
            case 0 -> {
                        CompassMapFragment f = (CompassMapFragment) target;
                        // The shared showCompass flag is flipped first. The button and all four
                        // overlay views then read the same new value, so they stay in step.
                        CompassSettings.getInstance().showCompass = !CompassSettings.getInstance().showCompass;
                        f.compassButton.setSelected(CompassSettings.getInstance().showCompass);
                        // INVISIBLE rather than GONE keeps each hidden view's space in the layout.
                        f.compassLayout.setVisibility(CompassSettings.getInstance().showCompass ? View.VISIBLE : View.INVISIBLE);
                        f.headingText.setVisibility(CompassSettings.getInstance().showCompass ? View.VISIBLE : View.INVISIBLE);
                        f.verticalLine.setVisibility(CompassSettings.getInstance().showCompass ? View.VISIBLE : View.INVISIBLE);
                        f.horizontalLine.setVisibility(CompassSettings.getInstance().showCompass ? View.VISIBLE : View.INVISIBLE);
                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }

                    // from LibItemDetailActivity
            case 1 -> {
                        LibItemDetailActivity a = (LibItemDetailActivity) target;
                        try {
                            // Before the map exists, loadMap runs instead of zooming. The zoom and
                            // the showAd broadcast happen only once googleMap is set.
                            if (a.googleMap == null) {
                                a.loadMap();
                            } else {
                                a.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomIn());
                                // Broadcasts the showAd intent straight through the AdUtils
                                // instance instead of through AdUtils.send.
                                AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // from PhotoViewActivity
            case 2 -> {
                        PhotoViewActivity a = (PhotoViewActivity) target;
                        a.onBackPressed();
                    }

                    // from GlSettingsActivity
            case 3 -> {
                        GlSettingsActivity a = (GlSettingsActivity) target;
                        GpsMapSettings.getInstance().dateFormatType = 1;
                        a.refreshSelection();
                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }

                    // from SpeedMapFragment
            case 4 -> {
                        SpeedMapFragment f = (SpeedMapFragment) target;
                        try {
                            // A null map skips only the zoom. The showAd broadcast is still sent.
                            if (f.map != null)
                                f.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomOut());
                            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // from SpeedometerMainActivity, stops and saves the recorded path
            case 5 -> {
                        SpeedometerMainActivity a = (SpeedometerMainActivity) target;
                        a.lastLatLng = null;
                        a.trackingMode = 3;
                        a.mainFragment.tracking = false;
                        a.mainFragment.lastLatLng = null;
                        a.mainFragment.firstLocation = true;
                        // Clearing the drawn track is skipped while the fragment's map is null.
                        if(a.mainFragment.map != null)
                            a.mainFragment.map.clear();
                        a.startButton.setImageResource(R.drawable.sm_btn_start);
                        // Removing blinkRunnable cancels any of its runs still pending on the
                        // handler.
                        a.handler.removeCallbacks(a.blinkRunnable);
                        a.trackingStateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sm_dot_in_active, 0, 0, 0);
                        a.trackingStateText.setText(a.getString(R.string.tracking_off));
                        a.endButton.setVisibility(View.GONE);
                        // A standstill still open at stop time is folded into pausedTimeMillis;
                        // resetting stoppedSinceMillis to 0 keeps it from being counted twice.
                        if(a.stoppedSinceMillis > 0) {
                            // For example, 10 000 ms already paused plus a standstill that began 4
                            // 000 ms ago gives 14 000 ms.
                            a.pausedTimeMillis = a.pausedTimeMillis + System.currentTimeMillis() - a.stoppedSinceMillis;
                            a.stoppedSinceMillis = 0;
                        }

                        TripRecord r = new TripRecord();
                        // Locale.US keeps the month name in English whatever the device language
                        // is.
                        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM HH:mm:ss", Locale.US);
                        r.date = sdf.format(new Date());
                        // The duration is copied from the text the elapsed-time view shows right
                        // now, not computed again.
                        r.duration = a.timeElapsedText.getText().toString();
                        r.startTime = AppState.getInstance().startTime;
                        r.endTime = System.currentTimeMillis();

                        // elapsed time since start without pauses, 0 when not started or negative
                        AppState state = AppState.getInstance();
                        long totalElapsed = 0;
                        if (state.startTime != -1) {
                            // For example, a start 100 000 ms ago with 20 000 ms paused gives 80
                            // 000 ms.
                            totalElapsed = System.currentTimeMillis() - state.startTime - state.pausedTime;
                            if (totalElapsed < 0)
                                totalElapsed = 0;
                        }
                        // Standing time is capped at total elapsed time, so travelTime below is
                        // never negative. For example, 70 s standing against 60 s total gives 60
                        // standing and 0 travelling.
                        if(a.pausedTimeMillis > totalElapsed)
                            a.pausedTimeMillis = totalElapsed;

                        // With 80 000 ms in total and 30 000 ms standing, travelTime is 50 000 ms.
                        long travelTime = totalElapsed - a.pausedTimeMillis;

                        r.travelTime = SpeedometerMainActivity.formatElapsed(travelTime);
                        r.totalTime = SpeedometerMainActivity.formatElapsed(totalElapsed);
                        // pausedTime holds AppState's raw millisecond count, while stopTime holds
                        // the activity's capped standing time in formatted form.
                        r.pausedTime = AppState.getInstance().pausedTime;
                        r.stopTime = SpeedometerMainActivity.formatElapsed(a.pausedTimeMillis);
                        r.distance = a.totalDistance;
                        r.maxSpeed = a.topSpeed;
                        ArrayList<LatLng> pathPoints = a.pathPoints;
                        // Points are stored as one flat list of latitude, longitude pairs, so two
                        // points give [lat1, lon1, lat2, lon2].
                        JSONArray array = new JSONArray();
                        // JSONArray.put(double) throws JSONException for NaN or infinite values.
                        // The loop then stops, and the values added so far are still saved.
                        try {
                            for (LatLng p : pathPoints) {
                                array.put(p.latitude);
                                array.put(p.longitude);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        r.points = array.toString();
                        r.save();

                        AppState toastState = AppState.getInstance();
                        // The toast is kept in AppState and reused, and it is created only when
                        // absent.
                        if (toastState.toast == null) {
                            toastState.toast = new Toast(NVApplication.instance);
                        }
                        try {
                            // A toast with no view makes isShown or setText throw. The catch then
                            // replaces it with a makeText toast that already carries the message,
                            // so show always has text.
                            toastState.toast.getView().isShown();
                            toastState.toast.setText("Your track has been saved successfully!");
                        } catch (Exception e) {
                            toastState.toast = Toast.makeText(NVApplication.instance, "Your track has been saved successfully!", Toast.LENGTH_SHORT);
                        }
                        toastState.toast.show();

                        float hours = AppState.getInstance().getElapsedHours();
                        double avg = UnitConverter.metersToKilometers(a.totalDistance);
                        // Average speed is the converted distance divided by getElapsedHours, or 0
                        // when hours is 0 to avoid dividing by zero. For example, 12 over 0.5
                        // gives 24.
                        double avgSpeed = hours == 0 ? 0 : avg / hours;

                        // analytics event for the saved track
                        Bundle params = new Bundle();
                        // pathPoints is read here before the reset below clears it, so
                        // points_count is this track's size.
                        params.putInt("points_count", pathPoints.size());
                        params.putDouble("max_speed", UnitConverter.metersPerSecondToKmh(a.topSpeed));
                        params.putDouble("avg_speed", avgSpeed);
                        params.putString("duration", a.timeElapsedText.getText().toString());
                        params.putString("distance", a.distanceText.getText().toString());
                        a.firebaseAnalytics.logEvent("Save_Route", params);

                        // The counters are reset only after the record, the toast and the event
                        // have read them. Moving this block earlier would save and log zeros.
                        a.totalDistance = 0;
                        a.topSpeed = 0;
                        a.elapsedTimeMillis = 0;
                        a.stoppedSinceMillis = 0;
                        a.pausedTimeMillis = 0;
                        a.timeElapsedText.setText("00:00:00");
                        a.landTimeElapsedText.setText("00:00:00");
                        a.mainFragment.timeView.setText("00:00:00");
                        // The record already holds the points as a JSON string, so clearing the
                        // shared list leaves the saved track unchanged.
                        pathPoints.clear();
                        // startTime -1 is the value the elapsed calculation above treats as not
                        // started, giving 0 total time.
                        AppState.getInstance().startTime = -1;
                        AppState.getInstance().pausedTime = 0;
                    }
        }
    }
}
