/*
 * Covers the speedometer's main screen under Robolectric. Each test calls start() to build
 * SpeedometerMainActivity, then feeds location fixes and sensor samples through Device and clicks
 * through the helpers, each of which idles so posted UI work has run. Assertions read on-screen
 * texts, gauge views, activity fields, the AppState singleton, shared preferences and the trip
 * table. setUp clears the AppState, WeatherManager and SoundPlayer singletons and forces metric
 * units and true north, so expected strings are in km and metres and no test inherits earlier
 * state.
 */
package com.normerex.smarttools.nova.speedometer;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.history.TripRecord;
import app.tools.AppState;
import app.tools.SoundPlayer;
import app.weather.WeatherManager;
import database.DatabaseHelper;
import database.DatabaseQuery;
import stubserver.StubServer;

/** The speedometer's main screen jobs, from SpeedometerMainActivity as the hub starts it, with fixes fed by the test. */
@RunWith(RobolectricTestRunner.class)
public class SpeedometerMainActivityTest {
    SpeedometerMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        StubServer.start();
        AppState.instance = null;
        AppState.getInstance().metric = true;
        AppState.getInstance().trueNorthEnabled = true;
        WeatherManager.instance = null;
        SoundPlayer.instance = null;
    }

    /**
     * Kept apart from setUp so a test can change system services before the build, as the
     * location-settings test does, or rebuild the activity to check what persists.
     */
    void start() {
        activity = Robolectric.buildActivity(SpeedometerMainActivity.class).setup().get();
        idle(500);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(400);
    }

    /**
     * Speed is in metres per second and bearing in degrees; the screen converts them, so 10 m/s
     * reads 36.0KM/H.
     */
    void fix(double lat, double lon, double alt, float speed, float bearing) {
        Device.location(lat, lon, alt, speed, bearing);
        idle(200);
    }

    @Test
    public void aFixMovesTheGaugeAndFillsTheTexts() {
        start();
        fix(38.95939, -95.2652, 250, 10, 90);
        assertEquals("36.0KM/H", text(R.id.txtSpeed));
        assertEquals("36.0KM/H", text(R.id.txtHudSpeed));
        assertEquals("36.0KM/H", activity.gaugeView.speedLabel.getText().toString());
        // The needle angle is the asserted offset plus the dial value, here 36 for 36 km/h on the
        // car dial.
        assertEquals(49 + 36, activity.gaugeView.needleImage.getRotation(), 0.01);
        // 38.95939 degrees gives 0.95939 × 60 = 57.56 minutes, and 0.5634 × 60 = 33.8 seconds. The
        // text shows 33, so the seconds are cut, not rounded.
        assertEquals("LAT:38°57'33'' N", text(R.id.txtLat));
        assertEquals("COURSE 90.0°GPS", text(R.id.txtGPSCourse));
        assertEquals("250 METER", text(R.id.txtAltitude));
        assertEquals("ACCUR. +/-5.00 METERS", activity.gaugeView.accuracyLabel.getText().toString());
        // At the accuracy shown, all five accuracy bars are lit.
        assertEquals(5, litBars());
    }

    int litBars() {
        int lit = 0;
        for (int i = 0; i < 5; i++) {
            // A bar counts as lit when its background colour is anything but DKGRAY. Each child's
            // background must be a ColorDrawable, or the cast throws.
            lit += ((android.graphics.drawable.ColorDrawable) activity.gaugeView.accuracyLevelView.getChildAt(i).getBackground()).getColor() == android.graphics.Color.DKGRAY ? 0 : 1;
        }
        return lit;
    }

    @Test
    public void startPausesAndResumesAndEndSavesTheTripAndResets() throws Exception {
        start();
        click(R.id.btnStart);
        // trackingMode is 1 while tracking. A second press pauses it at 2, the next resumes it at
        // 1, and end sets 3.
        assertEquals(1, activity.trackingMode);
        assertEquals("TRACKING ON", text(R.id.btnTrackingState));
        assertEquals(View.VISIBLE, visibility(R.id.btnEnd));
        assertTrue(activity.mainFragment.tracking);
        // Moving the shared start time back by 3,600,000 ms makes the trip one hour old. Elapsed
        // time then starts at 01:00:0, and average speed is the distance over one hour.
        AppState.getInstance().startTime -= 3_600_000;
        fix(38.95, -95.26, 250, 10, 0);
        fix(38.96, -95.26, 250, 20, 0);
        // The fixes are 0.01 degree of latitude apart, about 1.11 km. The max comes from the 20
        // m/s fix, 72.0 km/h, and 1.11 km over one hour rounds to 1.1 km/h.
        assertEquals("1.11 KM", text(R.id.txtDistance));
        assertEquals("72.0 KM/H", text(R.id.txtMaxSpeed));
        assertEquals("1.1 KM/H", text(R.id.txtAvgSpeed));
        assertTrue(text(R.id.txtTimeElapsed).startsWith("01:00:0"));

        click(R.id.btnStart);
        assertEquals(2, activity.trackingMode);
        click(R.id.btnStart);
        assertEquals(1, activity.trackingMode);

        click(R.id.btnEnd);
        // Ending saves the trip, confirms with a toast, and resets both the on-screen counters and
        // totalDistance.
        assertEquals("Your track has been saved successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.trackingMode);
        assertEquals(View.GONE, visibility(R.id.btnEnd));
        assertEquals("TRACKING OFF", text(R.id.btnTrackingState));
        assertEquals("00:00:00", text(R.id.txtTimeElapsed));
        assertEquals(0, activity.totalDistance, 0);
        DatabaseQuery query = new DatabaseQuery(TripRecord.class, new DatabaseHelper());
        ArrayList trips = query.list();
        assertEquals(1, trips.size());
        TripRecord trip = (TripRecord) trips.get(0);
        // The stored record keeps distance in metres and max speed in m/s. Its points hold four
        // numbers: a latitude and a longitude for each of the two fixes.
        assertEquals(1110, trip.distance, 1);
        assertEquals(20, trip.maxSpeed, 0);
        assertEquals(4, new JSONArray(trip.points).length());
        assertTrue(trip.totalTime.startsWith("01:00:0"));
    }

    @Test
    public void bikeAndCarSwapTheDialAndTheScale() {
        start();
        fix(38.95, -95.26, 250, 10, 0);
        click(R.id.btnBike);
        assertTrue(AppState.getInstance().bike);
        assertEquals(104, activity.maxGaugeSpeed);
        // The bike dial tops out at 104 against the car's 260, so the same 36 km/h turns the
        // needle 260 / 104 = 2.5 times as far.
        assertEquals(49 + 2.5 * 36, activity.gaugeView.needleImage.getRotation(), 0.01);
        click(R.id.btnCar);
        assertFalse(AppState.getInstance().bike);
        assertEquals(260, activity.maxGaugeSpeed);
        assertTrue(activity.findViewById(R.id.btnCar).isSelected());
    }

    @Test
    public void imperialAndMetricChangeEveryUnit() {
        start();
        fix(38.95, -95.26, 250, 10, 0);
        click(R.id.btnImperial);
        assertFalse(AppState.getInstance().metric);
        // 10 m/s is 22.3 mph, 250 m is 820 feet and 5 m is 16.40 feet; the imperial dial tops out
        // at 130.
        assertEquals("22.3MPH", text(R.id.txtSpeed));
        assertEquals("820 FEET", text(R.id.txtAltitude));
        assertEquals("ACCUR. +/-16.40 FEET", activity.gaugeView.accuracyLabel.getText().toString());
        assertEquals(130, activity.maxGaugeSpeed);
        // The unit choice is written to the SpeedometerTM2 preferences under isMetric. The read
        // defaults to true, so false proves the choice was saved.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SpeedometerTM2", Context.MODE_PRIVATE).getBoolean("isMetric", true));
        click(R.id.btnMetric);
        assertEquals("36.0KM/H", text(R.id.txtSpeed));
    }

    @Test
    public void theSpeedLimitPanelSetsTheMarkersAndTheAlarmSoundsOutsideTheLimits() {
        start();
        click(R.id.btnSpeedLimit);
        assertEquals(View.VISIBLE, visibility(R.id.speedLimitView));
        assertEquals(View.VISIBLE, visibility(R.id.topLine));
        // By the row rule, position 5 holds 20 and position 11 holds 50. Scrolling is animated, so
        // the long idle lets it settle before the centred texts are read.
        activity.speedLimitView.lowRecyclerView.smoothScrollToPosition(5);   // rows 2.. hold 5, 10, 15, 20 ...
        activity.speedLimitView.highRecyclerView.smoothScrollToPosition(11);
        idle(3000);
        assertEquals("20 KM/H", text(R.id.speedLowTextView));   // the picker's centred row
        assertEquals("50 KM/H", text(R.id.speedHighTextView));
        // Both switches are turned on before back closes the panel; the limits and alarms are
        // checked only after that close.
        click(R.id.btnLowSpeedSwitch);
        click(R.id.btnHighSpeedSwitch);
        activity.onBackPressed();
        idle(600);
        assertEquals(View.GONE, visibility(R.id.speedLimitView));
        assertTrue(activity.alarmLowEnabled && activity.alarmHighEnabled);
        // Each limit needle's angle grows one for one with its limit, 20 and 50 here.
        assertEquals(49 + 20 + 1, activity.gaugeView.lowNeedle.getRotation(), 0.01);
        assertEquals(49 + 50 + 1, activity.gaugeView.highNeedle.getRotation(), 0.01);
        click(R.id.btnSpeedLimit);   // opened and closed untouched: the limits stay
        idle(3000);
        click(R.id.btnSpeedLimit);
        assertEquals(20, activity.lowSpeedLimit);
        assertEquals(50, activity.highSpeedLimit);

        fix(38.95, -95.26, 250, 3, 0);   // 10.8 km/h, under the low limit
        // SoundPlayer.loaded is read as the alarm state: true after a fix outside the limits, and
        // false again once a fix is back inside or standing still.
        assertTrue(SoundPlayer.getInstance().loaded);
        fix(38.95, -95.26, 250, 10, 0);  // 36 km/h, inside
        assertFalse(SoundPlayer.getInstance().loaded);
        fix(38.95, -95.26, 250, 15, 0);  // 54 km/h, over the high limit
        assertTrue(SoundPlayer.getInstance().loaded);
        fix(38.95, -95.26, 250, 0, 0);   // standing still: no low alarm
        assertFalse(SoundPlayer.getInstance().loaded);
    }

    @Test
    public void theLimitsAreThereOnTheNextVisit() {
        start();
        click(R.id.btnSpeedLimit);
        // By the same row rule, positions 7 and 13 hold 30 and 60.
        activity.speedLimitView.lowRecyclerView.smoothScrollToPosition(7);
        activity.speedLimitView.highRecyclerView.smoothScrollToPosition(13);
        idle(3000);
        click(R.id.btnLowSpeedSwitch);
        click(R.id.btnHighSpeedSwitch);
        click(R.id.btnSpeedLimit);
        // finish followed by start builds a fresh activity, so the limits and switch states must
        // come back from storage, not from the old instance.
        activity.finish();
        start();
        assertTrue(activity.alarmLowEnabled && activity.alarmHighEnabled);
        assertEquals(30, activity.lowSpeedLimit);
        assertEquals(60, activity.highSpeedLimit);
        assertEquals(49 + 60 + 1, activity.gaugeView.highNeedle.getRotation(), 0.01);
        // Reopening must scroll the picker to the stored 30 and select both switches. Closing it
        // untouched must leave the limits as they were.
        click(R.id.btnSpeedLimit);
        idle(3000);
        assertEquals("30 KM/H", activity.speedLimitView.lowSpeedTextView.getText().toString());
        assertTrue(activity.findViewById(R.id.btnLowSpeedSwitch).isSelected()
                && activity.findViewById(R.id.btnHighSpeedSwitch).isSelected());
        click(R.id.btnSpeedLimit);
        assertTrue(activity.alarmLowEnabled && activity.alarmHighEnabled);
        assertEquals(30, activity.lowSpeedLimit);
        assertEquals(60, activity.highSpeedLimit);
        fix(38.95, -95.26, 250, 5, 0);   // 18 km/h, under the low limit
        assertTrue(SoundPlayer.getInstance().loaded);
    }

    @Test
    public void theTabsShowOnePageEach() {
        start();
        click(R.id.btnTabCompass);
        assertEquals(View.VISIBLE, visibility(R.id.layCompass));
        // Showing one page hides the others as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.layTrack));
        click(R.id.btnTabWeather);
        assertEquals(View.VISIBLE, visibility(R.id.layWeather));
        assertEquals(View.INVISIBLE, visibility(R.id.layCompass));
        click(R.id.btnTabTrack);
        assertEquals(View.VISIBLE, visibility(R.id.layTrack));
        assertTrue(activity.findViewById(R.id.btnTabTrack).isSelected());
    }

    void pointNorth() {
        // Gravity along z with the horizontal field along the device's y axis is fed 400 times, so
        // the heading read afterwards reflects only this orientation.
        for (int i = 0; i < 400; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
        }
        idle(100);
    }

    @Test
    public void theCompassPageShowsTheHeadingToTrueOrMagneticNorth() {
        start();
        fix(38.95, -95.26, 250, 0, 0);
        click(R.id.btnTabCompass);
        // Magnetic north comes first, so the heading must read 0 N with no declination added.
        click(R.id.btnMagneticNorth);
        assertFalse(AppState.getInstance().trueNorthEnabled);
        pointNorth();
        assertEquals("0 N", text(R.id.txtHeading));
        click(R.id.btnTrueNorth);
        assertTrue(activity.findViewById(R.id.btnTrueNorth).isSelected());
        pointNorth();
        // With true north on, the heading is the magnetic 0 plus the declination at the fix, kept
        // within 0 to 359: a declination of -3 would read 357.
        int declination = Math.round(AppState.getInstance().geomagneticField.getDeclination());
        assertTrue(text(R.id.txtHeading), text(R.id.txtHeading).startsWith((declination + 360) % 360 + " "));
    }

    void awaitWeather() throws InterruptedException {
        // Weather arrives asynchronously. This polls up to 100 times, sleeping 50 ms of real time
        // and idling each time, until the city text is filled.
        for (int i = 0; i < 100 && text(R.id.txtCity).isEmpty(); i++) {
            Thread.sleep(50);
            idle(100);
        }
    }

    @Test
    public void theWeatherPageShowsTheServicesWeatherInCelsiusOrFahrenheit() throws Exception {
        start();
        fix(38.95, -95.26, 250, 0, 0);
        click(R.id.btnTabWeather);
        awaitWeather();
        // The city is built from the fix as latitude N and absolute longitude W, and temperatures
        // start in Fahrenheit.
        assertEquals("38.95N 95.26W", text(R.id.txtCity));
        assertEquals("F", text(R.id.txtTempType));
        assertTrue(text(R.id.txtSunriseSunset).startsWith("SUNRISE: "));
        assertTrue(text(R.id.txtSpeedDir), text(R.id.txtSpeedDir).matches("WIND: \\d+\\.\\d km/h +DIR\\.: \\w+ \\d+°"));
        int fahrenheit = Integer.parseInt(text(R.id.txtTemp).replace("°", ""));
        click(R.id.btnCelsius);
        assertTrue(AppState.getInstance().celsius);
        text(R.id.txtCity);
        activity.findViewById(R.id.txtCity).post(() -> { });
        // Waits in the same way for the page to redraw in Celsius.
        for (int i = 0; i < 100 && !text(R.id.txtTempType).equals("C"); i++) {
            Thread.sleep(50);
            idle(100);
        }
        // The Celsius reading must equal (F - 32) × 5 / 9 rounded, within one degree: 68 F would
        // give 20.
        assertEquals(Math.round((fahrenheit - 32) * 5 / 9.0), Integer.parseInt(text(R.id.txtTemp).replace("°", "")), 1);
    }

    @Test
    public void hudMirrorsTheSpeed() {
        start();
        click(R.id.btnHud);
        assertEquals(View.VISIBLE, visibility(R.id.txtHudSpeedContainer));
        // A Y scale of -1 shows the HUD speed flipped vertically.
        assertEquals(-1, activity.hudSpeedContainer.getScaleY(), 0);
        click(R.id.btnHud);
        assertEquals(View.GONE, visibility(R.id.txtHudSpeedContainer));
    }

    @Test
    public void theMapPanelSlidesInAndBackClosesPanelsThenNeedsTwoPresses() {
        start();
        // Closed, the panel container sits to the right of x 0; open, it sits at 0.
        assertTrue(activity.fragmentContainer.getX() > 0);
        click(R.id.btnMap);
        assertEquals(0, activity.fragmentContainer.getX(), 0);
        // The first back press closes the open panel instead of leaving the activity.
        activity.onBackPressed();
        idle(400);
        assertTrue(activity.fragmentContainer.getX() > 0);
        Device.backTwiceWithinTwoSecondsExits(activity);
    }

    @Test
    public void theLibraryButtonOpensTheTripList() {
        start();
        click(R.id.btnTabLibrary);
        assertEquals(LibraryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningThePhoneSidewaysShowsTheStatsTurned() {
        start();
        for (int i = 0; i < 5; i++) {
            // Gravity along the x axis is read as the phone on its side and shows the landscape
            // stats rotated by 270. Gravity along y hides them again.
            Device.sensor(Sensor.TYPE_ACCELEROMETER, -9.81f, 0, 0);
        }
        idle(100);
        assertEquals(View.VISIBLE, visibility(R.id.layLandRoot));
        assertEquals(270, activity.landLayout.getRotation(), 0);
        for (int i = 0; i < 5; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 9.81f, 0);
        }
        idle(100);
        assertEquals(View.INVISIBLE, visibility(R.id.layLandRoot));
    }

    @Test
    public void inadequateLocationSettingsOpenTheResolution() {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With GPS disabled before start(), the activity must ask for a settings resolution
        // through an intent sender with request code 1.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(1, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }
}
