/*
 * Drives the GPS locations settings screen the way a user reaches it. The map activity's settings
 * button produces the intent, the map is paused, and the settings activity is built from that
 * intent. The first test changes units, date and time formats and checks they land in the
 * "GPSLocations" preferences. It then resumes the map and reruns the application's start-up to see
 * the new choices used. The second test checks a date label and the tell-a-friend chooser.
 */
package com.normerex.smarttools.nova.gpslocations;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gps.map.GpsMapFragment;
import gpsmap.GpsMapSettings;

/** The GPS locations settings, opened from the map as the user opens them. */
@RunWith(RobolectricTestRunner.class)
public class GlSettingsActivityTest {
    /**
     * Uses the exact intent the map started rather than a hand-made one. It pauses the map first,
     * so the map then gets a real pause and resume around the settings screen.
     */
    private ActivityController<GlSettingsActivity> openFromTheMap(ActivityController<GpsLocationsMainActivity> map) {
        map.get().findViewById(R.id.btnSettings).performClick();
        Intent intent = shadowOf(map.get()).getNextStartedActivity();
        map.pause();
        return Robolectric.buildActivity(GlSettingsActivity.class, intent).setup();
    }

    @Test
    public void choicesAreSavedToGpsLocationsAndTheMapShowsThemOnReturn() {
        Device.setUp();
        // Fixed starting values: metric, date format 0 and time format 0. The screen shows these
        // as the Metric and 24-hour buttons selected.
        GpsMapSettings.getInstance().isMetric = true;
        GpsMapSettings.getInstance().dateFormatType = 0;
        GpsMapSettings.getInstance().timeFormatType = 0;
        ActivityController<GpsLocationsMainActivity> map = Robolectric.buildActivity(GpsLocationsMainActivity.class).setup();
        ActivityController<GlSettingsActivity> controller = openFromTheMap(map);
        GlSettingsActivity settings = controller.get();
        assertTrue(settings.findViewById(R.id.btnMetric).isSelected());
        assertTrue(settings.findViewById(R.id.btnTimeFormat24).isSelected());

        // Each tap selects its own button and deselects the other one in its group, as the asserts
        // below check for units and time.
        settings.findViewById(R.id.btnImperial).performClick();
        settings.findViewById(R.id.btnDateFormat2).performClick();
        settings.findViewById(R.id.btnTimeFormat12).performClick();
        assertTrue(settings.findViewById(R.id.btnImperial).isSelected());
        assertFalse(settings.findViewById(R.id.btnMetric).isSelected());
        assertTrue(settings.findViewById(R.id.btnDateFormat2).isSelected());
        assertFalse(settings.findViewById(R.id.btnTimeFormat24).isSelected());
        // Back finishes the screen, and pausing it afterwards gives it the lifecycle step it would
        // get while closing.
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        controller.pause();

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GPSLocations", 0);
        // Each default is the opposite of the expected value, so a missing key fails instead of
        // passing by chance. The date format 2 button and the 12-hour button are both stored as 1.
        assertFalse(prefs.getBoolean("isMetric", true));
        assertEquals(1, prefs.getInt("dateFormatType", 0));
        assertEquals(1, prefs.getInt("timeFormatType", 0));

        // Once the map is back, a fix at 100 m altitude reads 328.1 ft (100 / 0.3048 = 328.08).
        // This shows the imperial choice reached the map without rebuilding it.
        map.resume();
        shadowOf(getMainLooper()).idle();
        Device.location(10, 20, 100, 0, 0);
        shadowOf(getMainLooper()).idle();
        GpsMapFragment fragment = (GpsMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("328.1 ft", fragment.altitudeText.getText().toString());
        assertTrue(fragment.localTimeText.getText().toString().matches("LOCAL\\d\\d:\\d\\d [AP]M"));
        assertTrue(fragment.dateText.getText().toString().matches("[A-Z]{3}\\d\\d\\.\\d\\d\\.\\d{4}"));

        // The singleton is set back to metric before the application's onCreate runs again, so
        // reading false afterwards can only come from the saved preferences.
        GpsMapSettings.getInstance().isMetric = true;
        ((NVApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(GpsMapSettings.getInstance().isMetric);
        assertEquals(1, GpsMapSettings.getInstance().dateFormatType);
    }

    @Test
    public void tellAFriendSharesTheStoreText() {
        Device.setUp();
        GlSettingsActivity settings = Robolectric.buildActivity(GlSettingsActivity.class).setup().get();
        TextView label = settings.findViewById(R.id.btnDateFormat1);
        // Date format 1 is labelled with the MM.DD.YYYY pattern.
        assertTrue(label.getText().toString().endsWith("MM.DD.YYYY"));
        settings.findViewById(R.id.btnTell).performClick();
        // The started activity is a chooser, and the shared text sits on the intent it wraps under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("store/apps/details?id=com.normerex.smarttools.nova"));
    }
}
