package com.normerex.smarttools.nova.gps_test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GpsStatusMainActivityTest {
    @Before
    public void setUp() {
        Device.setUp();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + t + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() {
        GpsStatusMainActivity activity = Robolectric.buildActivity(GpsStatusMainActivity.class).setup().get();
        LocationManager lm = activity.getSystemService(LocationManager.class);
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 45f, 60f, 30f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GLONASS, 70, 8f, 10f, 200f, true, true, false, false, 0f, false, 0f)
                .build();
        shadowOf(lm).simulateGnssStatus(status);
        shadowOf(lm).simulateNmeaMessage("$GNGSA,A,3,05,70,,,,,,,,,,,1.8,0.9,1.5*2E", 0);
        Device.location(38.95, -95.26, 300, 2, 90);
        for (int i = 0; i < 10; i++) { Device.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f); Device.sensor(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40); }
        idle(500);
        dump(activity.getWindow().getDecorView(), "");
        System.out.println("hdop " + activity.hdop + " decl " + activity.declination);
    }
}
