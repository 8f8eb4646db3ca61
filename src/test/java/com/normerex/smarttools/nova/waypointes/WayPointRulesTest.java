/*
 * Checks the way point tool's navigate texts, stored way points and event delivery under
 * Robolectric. setUp writes two stored way points and a first-open flag into the tool's preference
 * file, builds WayPointsMainActivity and switches to the navigate tab. Tests then call
 * NavigateFragment, startupHelper and postEvent directly and read the texts, the activity's
 * waypoints list and the scheduler's results. Stored way points are a JSON object keyed by
 * "lat,lon"; each value maps one name to a timestamp.
 */
package com.normerex.smarttools.nova.waypointes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import app.waypoint.navigate.NavigateFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The rules the way point jobs rest on: bearing and distance texts, the saved way points, the event bus. */
@RunWith(RobolectricTestRunner.class)
public class WayPointRulesTest {
    ActivityController<WayPointsMainActivity> controller;
    WayPointsMainActivity activity;

    /**
     * The preference file named by the wp_preference_file_key string, which both the tests and the
     * activity use.
     */
    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.wp_preference_file_key), Context.MODE_PRIVATE);
    }

    @Before
    public void setUp() {
        Device.setUp();
        prefs().edit().putBoolean("app_first_open_shown", false)
                .putString("local_way_points_shown", "{\"1.5,2.5\":{\"Old\":100},\"3.0,4.0\":{\"New\":200}}").commit();
        controller = Robolectric.buildActivity(WayPointsMainActivity.class).setup();
        activity = controller.get();
        activity.bottomNav.setSelectedItemId(R.id.nav_navigate_id);
        // Gives the navigate tab time to be created and attached before the tests use
        // navigateFragment.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void bearingIsClockwiseFromNorthAndLongDistancesAreWrittenInFull() {
        NavigateFragment navigate = activity.navigateFragment;
        String[] expected = {"0 deg", "90 deg", "180 deg", "270 deg"};
        // Targets one degree north, east, south and west of the origin, which should give bearings
        // of 0, 90, 180 and 270 measured clockwise from north.
        double[][] targets = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
        for (int i = 0; i < 4; i++) {
            navigate.updateBearing(0, 0, targets[i][0], targets[i][1]);
            assertEquals(expected[i], navigate.angleText.getText().toString());
            navigate.updateAimDegree(0, 0, targets[i][0], targets[i][1]);
            // The aim text shows the same angle without the space.
            assertEquals(expected[i].replace(" ", ""), navigate.mapNetLayout.getText().toString());
        }
        navigate.updateDistance(new LatLng(0, 179));
        // (0, 0) to (0, 179) spans 179° of the equator. The distance is written whole in metres,
        // with no separators and no switch to kilometres.
        assertEquals("19926188 M", navigate.distanceText.getText().toString());
        navigate.updateAimDistance(new LatLng(0, 179));
        assertEquals("FROM ME: 19926188m", navigate.aimDistanceText.getText().toString());
        prefs().edit().putString("unit_shown", activity.getString(R.string.imperial)).commit();
        navigate.updateDistance(new LatLng(0, 179));
        // The same distance in feet is about 19,926,188 / 0.3048 ≈ 65,374,633, which has eight
        // digits starting with 65. The pattern allows one optional decimal.
        assertTrue(navigate.distanceText.getText().toString().matches("65\\d{6}(\\.\\d)? F"));
    }

    @Test
    public void savedWayPointsLoadNewestFirstAndMoveWithTheirKey() {
        // The newest timestamp comes first, so "New" (200) comes before "Old" (100).
        assertEquals("New", activity.waypoints.get(0).value);
        assertEquals("3.0,4.0", activity.waypoints.get(0).key);
        assertEquals(100L, activity.waypoints.get(1).timestamp);

        // Moving a way point gives it the new position's key but keeps its place in the list and
        // its name. Reloading from preferences shows that the change was saved.
        activity.startupHelper.renameWayPoint(new LatLng(5.0, 6.0), "1.5,2.5");
        assertEquals("5.0,6.0", activity.waypoints.get(1).key);
        activity.startupHelper.loadWayPoints();
        assertEquals("5.0,6.0", activity.waypoints.get(1).key);
        assertEquals("Old", activity.waypoints.get(1).value);

        activity.startupHelper.removeWayPoint(new LatLng(3.0, 4.0));
        assertEquals(1, activity.waypoints.size());
        // With the stored key gone, loading gives an empty list rather than keeping the earlier
        // entries.
        prefs().edit().remove("local_way_points_shown").commit();
        activity.startupHelper.loadWayPoints();
        assertEquals(0, activity.waypoints.size());
    }

    @Test
    public void eventsReachTheScreensInOrderOnlyWhileTheToolIsResumed() {
        List<Integer> seen = new ArrayList<>();
        activity.scheduler.results.observeForever(v -> seen.add(v.type));
        controller.pause();
        // Events posted while the tool is paused are held back, not dropped.
        activity.postEvent(9, null);
        activity.postEvent(10, null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of(), seen);
        controller.resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After resume the held events arrive in the order they were posted.
        assertEquals(List.of(9, 10), seen);
    }
}
