/*
 * Exercises the saved-trip list and the trip detail screen under Robolectric, using real saved
 * records. Each test first writes two TripRecord rows through trip(), then builds an activity and
 * idles so queued UI and database work has run before views are read. The list tests check row
 * order, row texts, tap navigation and swipe deletion, against both the adapter and the database.
 * The detail tests open LibItemDetailActivity with a trip id extra and check its figures, its
 * drawn route and its map buttons.
 */
package com.normerex.smarttools.nova.speedometer;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.history.TripRecord;
import app.speedometer.SwipeDeleteCallback;
import app.tools.AppState;
import database.DatabaseHelper;
import database.DatabaseQuery;
import playservices.StandInMap;

/** The saved trips (LibraryActivity, opened by the main screen's library button) and a trip's detail (jobs 13, 38, 39). */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
    TripRecord first;
    TripRecord second;

    @Before
    public void setUp() {
        // Device.setUp runs before any record is saved. Nulling AppState.instance makes
        // getInstance build a fresh state, and metric is forced so every expected string is in
        // kilometres.
        Device.setUp();
        AppState.instance = null;
        AppState.getInstance().metric = true;
        first = trip("1 January 10:00:00", 1110, "[38.95,-95.26,38.96,-95.26]");
        second = trip("2 January 10:00:00", 5000, "[38.95,-95.26,38.95,-95.2]");
    }

    /**
     * Saves a trip whose timing and speed are fixed; only the date, the distance in metres and the
     * route vary, so each expected text traces back to one argument.
     */
    static TripRecord trip(String date, double distance, String points) {
        TripRecord trip = new TripRecord();
        trip.date = date;
        trip.duration = "01:00:00";
        trip.startTime = 1_000_000;
        // endTime is 3,600,000 ms, one hour, after startTime, matching the "01:00:00" strings.
        // 1110 m over that hour gives the 1.1 KM/H the detail test expects.
        trip.endTime = 1_000_000 + 3_600_000;
        trip.totalTime = "01:00:00";
        trip.stopTime = "00:10:00";
        trip.travelTime = "00:50:00";
        trip.distance = distance;
        // maxSpeed is in metres per second: the detail shows 20 as 72.0 KM/H (20 × 3.6).
        trip.maxSpeed = 20;
        // points is a flat JSON array of latitude, longitude pairs. Four numbers make two route
        // points, the polyline size the detail test expects.
        trip.points = points;
        trip.save();
        return trip;
    }

    /**
     * Assumes the id exists under root and is a TextView; otherwise this throws instead of
     * returning.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheTripsNewestFirstAndATapOpensTheTrip() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Idles so the adapter has loaded the trips and laid out its rows; findViewByPosition
        // returns null for a row not yet laid out.
        idle(300);
        RecyclerView list = library.findViewById(R.id.recyclerView);
        View row = list.getLayoutManager().findViewByPosition(0);
        // Row 0 must be the second fixture, the later one, so the list shows newest first.
        assertEquals("2 January 10:00:00", text(row, R.id.txtDate));
        // 5000 m is divided by 1000 and printed with two decimals.
        assertEquals("5.00 KM", text(row, R.id.txtDistance));
        assertEquals("01:00:00", text(row, R.id.txtDuration));
        assertEquals(View.GONE, library.findViewById(R.id.txtEmpty).getVisibility());
        row.performClick();
        // Robolectric records started activities instead of launching them, so the tap is checked
        // through the intent it produced.
        Intent detail = shadowOf(library).getNextStartedActivity();
        assertEquals(LibItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The trip travels as its database id in a long extra; 0 is the default a missing extra
        // would give.
        assertEquals((long) second.id, detail.getLongExtra("id", 0));
    }

    @Test
    public void aSwipeDeletesTheTrip() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        idle(300);
        RecyclerView list = library.findViewById(R.id.recyclerView);
        // Calls onSwiped directly instead of simulating a drag, so this covers the delete logic,
        // not ItemTouchHelper's gesture handling.
        new SwipeDeleteCallback(library, list).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle(300);
        assertEquals(1, list.getAdapter().getItemCount());
        // Both the adapter count and the stored table must drop, so the swipe deletes from the
        // database and not only from the list.
        assertEquals(1, new DatabaseQuery(TripRecord.class, new DatabaseHelper()).list().size());
        // Swiping the one remaining row empties the list, which must switch the empty-state text
        // to VISIBLE.
        new SwipeDeleteCallback(library, list).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle(300);
        assertEquals(View.VISIBLE, library.findViewById(R.id.txtEmpty).getVisibility());
    }

    LibItemDetailActivity detail(TripRecord trip) {
        LibItemDetailActivity detail = Robolectric.buildActivity(LibItemDetailActivity.class,
                new Intent().putExtra("id", (long) trip.id)).setup().get();
        // Idles longer than the list tests so the map callback and route drawing have run before
        // googleMap is read.
        idle(800);
        return detail;
    }

    @Test
    public void theDetailShowsTheTripsFiguresAndItsRouteFittedOnTheMap() {
        LibItemDetailActivity detail = detail(first);
        View root = detail.getWindow().getDecorView();
        // 1110 m shows as "1.11 KM". The stored HH:MM:SS strings are reformatted into the
        // h/min/sec form.
        assertEquals("1.11 KM", text(root, R.id.txtDistance));
        assertEquals("1.1 KM/H", text(root, R.id.txtAvgSpeed));
        assertEquals("72.0 KM/H", text(root, R.id.txtMaxSpeed));
        assertEquals("01h 00min 00sec", text(root, R.id.txtTime));
        assertEquals("00h 10min 00sec", text(root, R.id.txtStopTime));
        assertEquals("00h 50min 00sec", text(root, R.id.txtTravelTime));
        StandInMap map = StandInMap.of(detail.googleMap);
        // StandInMap exposes what was added to the map: one polyline holding the two stored
        // points, then markers in start, end order.
        assertEquals(1, map.polylines().size());
        assertEquals(2, map.polylines().get(0).getPoints().size());
        assertEquals("Start point", map.markers().get(0).getTitle());
        assertEquals("End point", map.markers().get(1).getTitle());
        // 38.955 is halfway between the route's latitudes 38.95 and 38.96, so the camera was
        // fitted to the route's bounds.
        assertEquals(38.955, detail.googleMap.getCameraPosition().target.latitude, 0.001);
        // The scale value depends on the zoom, so only its form is checked: whole metres, or a
        // decimal kilometre figure.
        assertTrue(text(root, R.id.txtMapDistance).matches("\\d+ m|[\\d.]+ km"));
    }

    @Test
    public void theDetailMapZoomsChangesTypeSharesASnapshotAndGoesBack() {
        LibItemDetailActivity detail = detail(second);
        // The zoom read here is the fitted zoom, and each button must move it by exactly one
        // level.
        float zoom = detail.googleMap.getCameraPosition().zoom;
        detail.findViewById(R.id.btnZoomIn).performClick();
        idle(300);
        assertEquals(zoom + 1, detail.googleMap.getCameraPosition().zoom, 0.01);
        detail.findViewById(R.id.btnZoomOut).performClick();
        idle(300);
        assertEquals(zoom, detail.googleMap.getCameraPosition().zoom, 0.01);
        detail.findViewById(R.id.btnMapType).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, detail.googleMap.getMapType());
        // A device fix away from the route gives the current-location button a distinct target to
        // move the camera to.
        Device.location(38.9, -95.3, 250, 0, 0);
        idle(300);
        detail.findViewById(R.id.btnCurrentLocation).performClick();
        idle(300);
        assertEquals(38.9, detail.googleMap.getCameraPosition().target.latitude, 1e-6);
        detail.findViewById(R.id.btnShare).performClick();
        idle(300);
        // The share button starts a chooser. The real share intent sits in its EXTRA_INTENT and
        // must carry the PNG type of a map snapshot.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        detail.findViewById(R.id.btnBack).performClick();
        assertTrue(detail.isFinishing());
    }
}
