/*
 * Runs the app headlessly under Robolectric's native graphics. It first prepares the device and a
 * stub server, then builds the chosen activity. It then alternates between sending the configured
 * location and readings and idling the main looper. current follows every activity started along
 * the way, so the printed texts and the screenshot belong to the last screen reached. feed rereads
 * the system properties on each call, so the same values are sent before and after the wait.
 */
package com.normerex.smarttools.nova;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric from its launcher, or from the activity named by
 * -Dstart (relative to the app's package), drives it to resumed, prints the texts the screen shows
 * and saves a screenshot under target/screens/. -Dlocation=lat,lon[,alt[,speed[,bearing]]] gives
 * a GPS fix, -Dsensors="pressure=1013;accelerometer=0,0,9.8;magnetic=20,0,-40" sensor readings,
 * -Dseconds the time to run after the start (3 by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Used both to find the launcher intent and as the prefix for -Dstart:
     * -Dstart=compass.CompassMainActivity becomes
     * com.normerex.smarttools.nova.compass.CompassMainActivity.
     */
    private static final String PACKAGE = "com.normerex.smarttools.nova";

    @Test
    public void start() throws Exception {
        // Runs before the activity is built, so that onCreate already sees the granted
        // permissions, sensors and cameras.
        Device.setUp();
        stubserver.StubServer.start();
        String name = System.getProperty("start", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE)
                : new Intent().setClassName(PACKAGE, PACKAGE + "." + name);
        // The intent names its class by string, so the class is loaded by reflection; a name that
        // is not an Activity fails here with ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Values go out once right after setup and again after the wait, so listeners registered
        // during the wait also get a value.
        feed();
        ShadowLooper.idleMainLooper(Long.getLong("seconds", 3), TimeUnit.SECONDS);
        feed();
        // The short extra idle lets the work posted by the second feed run before the screen is
        // captured.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        activity = current(activity);
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A view that was never laid out has a width or height of 0, which createBitmap rejects,
        // so each side is at least 1 pixel.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on the first run; each file is named after its activity, so a
        // screen overwrites only its own earlier shot.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
    }

    /** The activity the app went on to, if it started one. */
    private static Activity current(Activity activity) {
        // Each newly started activity is built and run for the same -Dseconds. The chain stops
        // when nothing more is started, when an intent has no component (such as a settings
        // action), or when the class is not on the classpath. The last activity built is returned.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                break;
            }
            feed();
            ShadowLooper.idleMainLooper(Long.getLong("seconds", 3), TimeUnit.SECONDS);
            next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void feed() {
        String fix = System.getProperty("location", "");
        if (!fix.isEmpty()) {
            // Padding fills in missing fields: "48.1,11.5" becomes 48.1,11.5,0,0,0, so altitude,
            // speed and bearing default to 0, and any fields past the fifth are ignored.
            String[] v = (fix + ",0,0,0").split(",");
            Device.location(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]),
                    Float.parseFloat(v[3]), Float.parseFloat(v[4]));
        }
        // An unset property splits into one empty string, which has no '=' and is skipped, so
        // nothing is sent.
        for (String reading : System.getProperty("sensors", "").split(";")) {
            if (!reading.contains("=")) continue;
            String[] kv = reading.split("=");
            // The value count passes through as written: "pressure=1013" gives one value and
            // "accelerometer=0,0,9.8" gives three.
            String[] parts = kv[1].split(",");
            float[] values = new float[parts.length];
            for (int i = 0; i < parts.length; i++) values[i] = Float.parseFloat(parts[i]);
            int type = switch (kv[0].trim()) {
                case "pressure" -> Sensor.TYPE_PRESSURE;
                case "accelerometer" -> Sensor.TYPE_ACCELEROMETER;
                case "magnetic" -> Sensor.TYPE_MAGNETIC_FIELD;
                case "orientation" -> Sensor.TYPE_ORIENTATION;
                case "gyroscope" -> Sensor.TYPE_GYROSCOPE;
                case "light" -> Sensor.TYPE_LIGHT;
                // An unrecognised sensor name stops the run instead of being ignored silently.
                default -> throw new IllegalArgumentException("unknown sensor " + kv[0]);
            };
            Device.sensor(type, values);
        }
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped whole, so only texts a user could see are printed, in
        // depth-first layout order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
