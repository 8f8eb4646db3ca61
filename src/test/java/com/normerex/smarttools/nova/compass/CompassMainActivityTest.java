/*
 * Tests the compass screen of CompassMainActivity, with readings fed through Device and the
 * LocationManager shadow. Setup clears the CompassSettings singleton before each launch, so
 * choices such as true north start from fresh settings. Every orientation step goes through hold,
 * which repeats one accelerometer and magnetic pair many times. The dial, the tilt readout, the
 * NMEA line and the satellite count are read back from their text views, and calibration is driven
 * through the options popup.
 */
package com.normerex.smarttools.nova.compass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.location.LocationManager;
import android.widget.TextView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.compass.CompassSettings;

/** The compass tool's own screen, started as the hub starts it. */
@RunWith(RobolectricTestRunner.class)
public class CompassMainActivityTest {
    CompassMainActivity activity;

    @Before
    public void setUp() {
        Device.setUp();
        CompassSettings.instance = null;
        activity = Robolectric.buildActivity(CompassMainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    void hold(float x, float y, float magneticX, float magneticY) {
        // 300 identical pairs give the heading and tilt many samples of the same values. A z
        // gravity of 9.6 keeps the phone close to flat.
        for (int i = 0; i < 300; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, x, y, 9.6f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, magneticX, magneticY, -40f);
        }
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dialShowsHeadingTrueNorthFromAFixAndTheLevelCalibratesAndResets() {
        hold(0, 0, 0, -20);
        // With the phone flat and the field along negative y, the dial reads 180°S.
        assertEquals("180°S", text(R.id.txtDegree));

        // True north needs the geomagnetic field that the fix at 47.6, -122.3 supplies.
        CompassSettings.getInstance().isTrueNorth = true;
        Device.location(47.6, -122.3, 50, 0, 0);
        shadowOf(getMainLooper()).idle();
        hold(0, 0, 0, -20);
        int declination = Math.round(CompassSettings.getInstance().geomagneticField.getDeclination());
        assertTrue(declination > 10);
        // The heading is 180 plus the declination, truncated by the int cast: a declination of
        // 15.4 would show 195°S.
        assertEquals((int) (180 + CompassSettings.getInstance().geomagneticField.getDeclination()) + "°S", text(R.id.txtDegree));

        hold(1.5f, -1f, 0, -20);
        // A tilted hold must move the axis readout away from zero before calibration.
        assertNotEquals("X 0.0°\nY 0.0°", text(R.id.txtAxis));
        activity.optionsButton.performClick();
        assertTrue(activity.optionsButton.isSelected());
        // Calibrate in the options popup takes the current tilt as the new zero and deselects the
        // options button.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCalibrate).performClick();
        assertTrue(!activity.optionsButton.isSelected());
        shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        hold(1.5f, -1f, 0, -20);
        // -0.0 is folded into 0.0 because a zeroed float can print with a sign.
        assertEquals("X 0.0°\nY 0.0°", text(R.id.txtAxis).replace("-0.0", "0.0"));

        activity.optionsButton.performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnReset).performClick();
        // After Reset a flat phone reads zero again, so the stored calibration offset is gone.
        hold(0, 0, 0, -20);
        assertEquals("X 0.0°\nY 0.0°", text(R.id.txtAxis).replace("-0.0", "0.0"));
    }

    @Test
    public void satellitesAndNmeaComeFromTheGpsProvider() {
        LocationManager locations = activity.getSystemService(LocationManager.class);
        // The NMEA sentence is shown without its trailing CR LF.
        shadowOf(locations).simulateNmeaMessage("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n", 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47", text(R.id.txtNmea));

        // Three satellites are reported and only number 5 is flagged as used in fix; the screen is
        // expected to count 2 satellites and 1 in fix.
        shadowOf(locations).simulateGnssStatus(new android.location.GnssStatus.Builder()
                .addSatellite(android.location.GnssStatus.CONSTELLATION_GPS, 5, 32f, 10f, 20f, false, false, true, false, 0f, false, 0f)
                .addSatellite(android.location.GnssStatus.CONSTELLATION_GPS, 7, 0f, 10f, 20f, false, false, false, false, 0f, false, 0f)
                .addSatellite(android.location.GnssStatus.CONSTELLATION_GLONASS, 9, 25f, 10f, 20f, false, false, false, false, 0f, false, 0f)
                .build());
        shadowOf(getMainLooper()).idle();
        assertEquals("SATELLITES 2  IN FIX 1", text(R.id.txtSatellites));
    }
}
