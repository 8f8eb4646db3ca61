/*
 * Checks the speedometer's trip timing and weather rules under Robolectric. The tests drive
 * SpeedometerMainActivity through its buttons and Device location fixes, and call WeatherManager
 * directly. Instead of waiting, they move AppState.startTime and activity.stoppedSinceMillis back
 * so time seems to have passed, then read the results from AppState, the activity and the stored
 * TripRecord. setUp clears the AppState and WeatherManager singletons before building the
 * activity, so each test starts from fresh state in metric units.
 */
package com.normerex.smarttools.nova.speedometer;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.history.TripRecord;
import app.tools.AppState;
import app.weather.WeatherData;
import app.weather.WeatherListener;
import app.weather.WeatherManager;
import database.DatabaseHelper;
import database.DatabaseQuery;
import stubserver.StubServer;

/** The rules under the speedometer's jobs: trip time with pauses and standstills, and when the weather is asked again. */
@RunWith(RobolectricTestRunner.class)
public class SpeedometerRulesTest {
    SpeedometerMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // The stub server is started before the activity is built, so any weather request made at
        // start-up has something to answer it.
        StubServer.start();
        // Clearing the singleton makes the next getInstance call hand out state with no start time
        // or pause left over from an earlier test.
        AppState.instance = null;
        AppState.getInstance().metric = true;
        WeatherManager.instance = null;
        activity = Robolectric.buildActivity(SpeedometerMainActivity.class).setup().get();
        // Lets the start-up work that the activity posts run on the main looper before the test
        // begins.
        idle(300);
    }

    /**
     * Clicks the view with the given id on the activity, then runs 100 ms of main-looper work so
     * the click's effects are visible.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void pausedTimeIsLeftOutOfTheTripTime() {
        // Worked example: 3,725,000 ms is 3,725 s, which is 1 h, 2 min and 5 s, so the result is
        // "01:02:05" with two digits per field.
        assertEquals("01:02:05", SpeedometerMainActivity.formatElapsed(3_725_000));
        click(R.id.btnStart);
        AppState state = AppState.getInstance();
        state.startTime -= 10_000;          // 10 s of driving
        click(R.id.btnStart);               // pause
        // The 500 ms tolerance covers the looper time that the clicks themselves add to the 10 s.
        assertEquals(10_000, activity.elapsedTimeMillis, 500);
        state.startTime -= 5_000;           // 5 s paused
        click(R.id.btnStart);               // resume
        // The 5 s by which startTime moved during the pause is counted as paused time once the
        // trip resumes.
        assertEquals(5_000, state.pausedTime, 500);
        // 15 s have passed since the shifted start, less 5 s paused, which leaves 10 s of trip
        // time.
        assertEquals("00:00:10", state.formatElapsed());
    }

    @Test
    public void standingStillCountsAsStopTimeAndTheRestAsTravelTime() {
        click(R.id.btnStart);
        AppState.getInstance().startTime -= 60_000;
        // The fourth argument is the speed, so a speed of 0 marks the start of a standstill.
        Device.location(38.95, -95.26, 250, 0, 0);
        idle(100);
        // Moving the standstill start back 20 s stands for 20 s of standing still without waiting.
        activity.stoppedSinceMillis -= 20_000;   // stood still for 20 s
        // A fix with a speed of 10 ends the standstill, so the 20 s are added to the stop time.
        Device.location(38.96, -95.26, 250, 10, 0);
        idle(100);
        click(R.id.btnEnd);
        // Ending the trip stores it; the first stored TripRecord is the trip under test.
        TripRecord trip = (TripRecord) new DatabaseQuery(TripRecord.class, new DatabaseHelper()).first();
        assertEquals(60, seconds(trip.totalTime), 2);
        assertEquals(20, seconds(trip.stopTime), 1);
        // Travel time is total time minus stop time: here 60 − 20 = 40 s.
        assertEquals(seconds(trip.totalTime) - seconds(trip.stopTime), seconds(trip.travelTime));
    }

    /**
     * Turns "HH:MM:SS" into seconds, for example "01:02:05" gives 3600 + 120 + 5 = 3725. Fewer
     * than three fields throws ArrayIndexOutOfBoundsException.
     */
    static int seconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /**
     * Records every weather callback in arrival order: WeatherData objects as they are, and
     * failures as the string "failure".
     */
    static final class Answers implements WeatherListener {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void onWeatherLoaded(WeatherData weather) {
            answers.add(weather);
        }

        @Override
        public void onFailure() {
            answers.add("failure");
        }

        /**
         * Waits until count answers have arrived, for at most 100 rounds of 50 ms of real sleep
         * plus 50 ms of looper time. It returns without failing on timeout, so callers check the
         * size themselves.
         */
        void await(int count) throws InterruptedException {
            for (int i = 0; i < 100 && answers.size() < count; i++) {
                Thread.sleep(50);
                idle(50);
            }
        }
    }

    /**
     * Builds a bare location with only a latitude and a longitude, which is all fetchWeather is
     * given here.
     */
    static Location place(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void theWeatherIsAskedAgainOnlyFarAwayOrWhenAskedForAgainAndAFailureIsReported() throws Exception {
        WeatherManager weather = new WeatherManager();
        Answers answers = new Answers();
        weather.listeners.add(answers);
        weather.fetchWeather(place(38.95, -95.26));
        answers.await(1);
        // 0.01° of latitude is about 1.1 km, which counts as close enough to reuse the last
        // answer.
        weather.fetchWeather(place(38.96, -95.26));   // 1 km on: no new request, the last answer again
        // No await is needed here: the cached answer is delivered at once, and it is the very same
        // object as the first one.
        assertSame(answers.answers.get(0), answers.answers.get(1));
        weather.fetchWeather(place(39.95, -95.26));   // 111 km on
        // Waiting for 4 answers when only 3 should come lets the wait run out. This proves that
        // the 1° move (about 111 km) caused exactly one new answer and nothing more.
        answers.await(4);
        assertEquals(3, answers.answers.size());
        assertEquals("39.95N 95.26W", ((WeatherData) answers.answers.get(2)).city);
        // A null location asks again at the last position used, and that always gives a new
        // answer.
        weather.fetchWeather(null);                   // again at the last place
        answers.await(4);
        assertEquals(4, answers.answers.size());

        String service = System.getProperty("service.weather");
        // Points the service at a local port where nothing answers, so the next request fails and
        // onFailure is called.
        System.setProperty("service.weather", "http://127.0.0.1:9/weather");
        try {
            weather.fetchWeather(null);
            answers.await(5);
            assertEquals("failure", answers.answers.get(4));
        } finally {
            // Puts the earlier service address back, so later tests reach the stub server again.
            System.setProperty("service.weather", service);
        }
    }
}
