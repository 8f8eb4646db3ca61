/*
 * Checks CompassRotationListener's rules and the PinInfo store against simulated sensor input and
 * the test database. setUp resets shared settings, builds a listener whose heading and axis text
 * go to two plain TextViews, and registers it for the accelerometer and the magnetic sensor so
 * that Device.sensor readings reach it. hold() turns a compass bearing into a magnetic vector and
 * feeds it repeatedly, and the heading and level tests then read the resulting text. The pin test
 * saves, lists, renames and deletes PinInfo rows through DatabaseQuery.
 */
package com.normerex.smarttools.nova.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.text.Spanned;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.normerex.smarttools.nova.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.compass.CompassRotationListener;
import app.compass.CompassSettings;
import app.compass.StyledTypefaceSpan;
import database.DatabaseHelper;
import database.DatabaseQuery;
import model.PinInfo;
import runnables.IndexedRunnable;

/** The rules the compass jobs rest on: heading text, true north, level offsets, pin records. */
@RunWith(RobolectricTestRunner.class)
public class CompassRulesTest {
    CompassRotationListener listener;
    TextView degree;
    TextView axis;

    @Before
    public void setUp() {
        Device.setUp();
        // Clearing the settings singleton makes each test start from fresh CompassSettings, so a
        // true-north flag or field set by an earlier test cannot leak into the heading text.
        CompassSettings.instance = null;
        listener = new CompassRotationListener(RuntimeEnvironment.getApplication());
        degree = new TextView(RuntimeEnvironment.getApplication());
        axis = new TextView(RuntimeEnvironment.getApplication());
        listener.degreeText = degree;
        listener.axisText = axis;
        // Both sensors are registered before any hold(), or the simulated readings would never
        // reach the listener.
        listener.sensorManager.registerListener(listener, listener.accelSensor, 1);
        listener.sensorManager.registerListener(listener, listener.magnetSensor, 1);
    }

    /** The device lies flat, its top edge at the given magnetic azimuth; tilted by x and y. */
    void hold(double azimuth, float x, float y) {
        // The field is horizontal at (-20·sin a, 20·cos a) with a downward part of -40, so 0° puts
        // it along the top edge and 90° gives (-20, 0); gravity sits on z with the x and y tilt
        // added.
        double a = Math.toRadians(azimuth);
        // Zeroing the stored readings and then sending the same pair twenty times lets the
        // listener's values settle on this pose whatever the previous hold left behind.
        java.util.Arrays.fill(listener.accelValues, 0);
        java.util.Arrays.fill(listener.magnetValues, 0);
        for (int i = 0; i < 20; i++) {
            Device.sensor(Sensor.TYPE_ACCELEROMETER, x, y, 9.6f);
            Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(a)), (float) (20 * Math.cos(a)), -40f);
        }
    }

    @Test
    public void headingShowsDegreesAndDirectionInBoldAndAddsDeclinationForTrueNorth() {
        hold(130.5, 0, 0);
        // 130.5° shows as 130, the fraction dropped, followed by its compass point.
        assertEquals("130°SE", degree.getText().toString());
        Spanned text = (Spanned) degree.getText();
        StyledTypefaceSpan bold = text.getSpans(0, text.length(), StyledTypefaceSpan.class)[0];
        // "130°" is four characters, so the bold span starting at index 4 covers only the
        // direction letters.
        assertEquals(4, text.getSpanStart(bold));

        GeomagneticField seattle = new GeomagneticField(47.6f, -122.3f, 0f, System.currentTimeMillis());
        CompassSettings.getInstance().geomagneticField = seattle;
        // With a field set but isTrueNorth still false, the text stays magnetic.
        hold(130.5, 0, 0);
        assertEquals("130°SE", degree.getText().toString());
        float magnetic = listener.azimuth;
        CompassSettings.getInstance().isTrueNorth = true;
        hold(130.5, 0, 0);
        // The expected text is built from the magnetic azimuth plus the field's declination, cut
        // to an int.
        assertEquals((int) (magnetic + seattle.getDeclination()) + "°SE", degree.getText().toString());
        // Past north the heading wraps to small angles.
        CompassSettings.getInstance().isTrueNorth = false;
        hold(355, 0, 0);
        magnetic = listener.azimuth;
        CompassSettings.getInstance().isTrueNorth = true;
        hold(355, 0, 0);
        // The modulo keeps the expected value below 360 when the declination carries 355 past
        // north.
        assertEquals((int) ((magnetic + seattle.getDeclination()) % 360) + "°N", degree.getText().toString());
    }

    @Test
    public void levelReadsTiltRelativeToTheCalibratedZeroUntilReset() {
        hold(0, 1.5f, -1f);
        float[] tilted = level();
        // animating is cleared before the index-1 runnable runs; after it, the current tilt counts
        // as the new zero.
        listener.animating = false;
        new IndexedRunnable(1, listener).run();
        hold(0, 1.5f, -1f);
        assertEquals(0, level()[0], 0.1);
        assertEquals(0, level()[1], 0.1);
        hold(0, 0, 0);
        // Laying flat after calibrating at (1.5, -1) reads as the negative of the first tilt,
        // since readings are taken relative to the stored zero.
        assertEquals(-tilted[0], level()[0], 0.1);
        assertEquals(-tilted[1], level()[1], 0.1);
    }

    float[] level() {
        // With the degree signs stripped, the text splits on whitespace into label, value, label,
        // value; tokens 1 and 3 are the two axis values.
        String[] parts = axis.getText().toString().replace("°", "").split("\\s+");
        return new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[3])};
    }

    @Test
    public void pinsAreSavedListedNewestFirstRenamedAndDeleted() {
        PinInfo first = pin("home", 38.95, -95.26);
        // An empty name is accepted and saved like any other.
        PinInfo second = pin("", 47.6, -122.3);
        DatabaseQuery newest = new DatabaseQuery(PinInfo.class, new DatabaseHelper());
        // Ordering by descending Id puts the later save first, so second is at index 0.
        newest.orderBy = "Id DESC";
        ArrayList pins = newest.list();
        assertEquals(2, pins.size());
        assertEquals(second.id, ((PinInfo) pins.get(0)).id);
        assertEquals(-122.3, ((PinInfo) pins.get(0)).longitude, 1e-9);

        second.name = "work";
        // Saving an already stored pin updates its row in place: the lookup by Id finds the new
        // name and the unchanged date.
        second.save();
        PinInfo found = (PinInfo) new DatabaseQuery(PinInfo.class, new DatabaseHelper()).where("Id = ?", second.id).first();
        assertEquals("work", found.name);
        assertEquals(1234L, found.date);

        first.delete();
        // After deleting first only one row remains, and a lookup by its Id returns null.
        assertEquals(1, new DatabaseQuery(PinInfo.class, new DatabaseHelper()).query().size());
        assertNull(new DatabaseQuery(PinInfo.class, new DatabaseHelper()).where("Id = ?", first.id).first());
    }

    static PinInfo pin(String name, double lat, double lng) {
        PinInfo pin = new PinInfo();
        pin.name = name;
        pin.address = "somewhere";
        pin.latitude = lat;
        pin.longitude = lng;
        // A fixed date lets the rename check confirm that saving again leaves the date as it was.
        pin.date = 1234L;
        pin.save();
        return pin;
    }
}
