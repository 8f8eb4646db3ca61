/*
 * Makes Robolectric's shadows look like a phone and lets tests push data into it. setUp must run
 * before an activity is built: it grants permissions, registers missing sensors, enables the
 * location providers, sets up a storage folder, adds two cameras with preset parameters and
 * reports GL ES 2. location and sensor deliver a value to whatever listeners are registered at
 * that moment. idle advances the main looper clock that both the app and the tests time against.
 */
package com.normerex.smarttools.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The host's device under Robolectric: a phone's sensors, an enabled GPS provider, a back and a
 * front camera (zoom, white balance, exposure, torch), OpenGL ES 2, the app's permissions granted, and ways to
 * hand it a fix and sensor readings.
 */
public final class Device {
    /**
     * SENSORS and NAMES are parallel arrays, so entry i of NAMES names sensor i, and both must
     * grow together.
     */
    private static final int[] SENSORS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION, Sensor.TYPE_PRESSURE, Sensor.TYPE_LIGHT,
            Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GRAVITY};
    private static final String[] NAMES = {"Accelerometer", "Magnetic field", "Gyroscope",
            "Orientation", "Barometer", "Light", "Rotation vector", "Gravity"};

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        for (int i = 0; i < SENSORS.length; i++) {
            // A type is added only when it is absent, so calling setUp twice in one test does not
            // register duplicates.
            if (sensors.getDefaultSensor(SENSORS[i]) == null) {
                Sensor sensor = ShadowSensor.newInstance(SENSORS[i]);
                shadowOf(sensor).setName(NAMES[i]);
                shadowOf(sensors).addSensor(sensor);
            }
        }
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Location is switched on globally and for each provider; only GPS positions are ever
        // simulated, and the network provider is just enabled.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // shared storage: the folder that holds Pictures, Download ... (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Downloads is created up front, so code that writes there finds the folder existing.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // Id 0 faces back and id 1 faces front, since the CameraInfo facing constants are 0 and 1;
        // they are mounted at 90 and 270 degrees.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Only camera 0 gets these parameters. max-zoom 2 is the highest index into zoom-ratios,
        // which are in hundredths, so the zoom steps are 1x, 2x and 4x.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "2");
        parameters.set("zoom-ratios", "100,200,400");
        parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight");
        parameters.set("whitebalance", "auto");
        // The torch mode is offered together with the flash feature set above.
        parameters.set("flash-mode-values", "off,torch");
        camera.setParameters(parameters);
        camera.release();
        // OpenGL ES 2 (the speed camera's preview renders through it)
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion packs the major version into the high 16 bits and the minor into the low
        // 16, so 0x20000 means 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
    }

    /** A fix from the GPS provider. */
    public static Location location(double latitude, double longitude, double altitude, float speed, float bearing) {
        // The provider, accuracy, wall time and elapsed realtime are all set, because a Location
        // without them does not count as complete. Each is stamped with the current device clocks,
        // so a call made after idle carries a later time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        fix.setSpeed(speed);
        fix.setBearing(bearing);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).simulateLocation(fix);
        return fix;
    }

    /** A reading of the given sensor type, sent to every listener of that sensor. */
    public static void sensor(int type, float... values) {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The type must be one registered by setUp or present already; otherwise no default sensor
        // is found.
        Sensor sensor = sensors.getDefaultSensor(type);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
    }

    /** Runs the main looper's work due in the next ms milliseconds of the device's clock. */
    public static void idle(long ms) {
        // Moving the looper clock also runs delayed messages that fall due, such as the two-second
        // Back timer.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The tools' exit rule: Back once asks for a second press, which counts within two seconds only. */
    public static void backTwiceWithinTwoSecondsExits(Activity activity) {
        // The first press asks for a second one. Idling 2100 ms passes the two-second window, so
        // the next press only asks again. The third press comes inside the new window and finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
