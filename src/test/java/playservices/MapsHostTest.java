/*
 * Drives a map the way a screen does: SupportMapFragment is added to a Robolectric activity with a
 * starting camera, the map is taken from getMapAsync, and the app's camera-idle, click and drag
 * listeners are set. After a type change, a zoom-in, a new marker, and a click and a drag raised
 * through StandInMap, it checks the order and values the listeners recorded, the state the map
 * kept, and that its Projection centres the starting target and round-trips points.
 */
package playservices;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The maps stand-in, through the real SupportMapFragment as a screen uses it; a tool's job test may replace it. */
@RunWith(RobolectricTestRunner.class)
public class MapsHostTest {
    @Test
    public void mapFragmentHandsOutAMapThatKeepsItsStateAndCallsTheAppsListeners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = SupportMapFragment.newInstance(
                new GoogleMapOptions().camera(CameraPosition.fromLatLngZoom(new LatLng(48.8584, 2.2945), 12)));
        // commitNow attaches the fragment at once, so its view exists and the map can be requested
        // right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A one-element array, because the lambda may only capture effectively final locals.
        GoogleMap[] ready = new GoogleMap[1];
        fragment.getMapAsync(map -> ready[0] = map);
        // getMapAsync hands over the map through the main looper; idling the looper runs that
        // callback, so ready[0] is set by the next line.
        shadowOf(getMainLooper()).idle();
        GoogleMap map = ready[0];

        List<String> events = new ArrayList<>();
        map.setOnCameraIdleListener(() -> events.add("idle " + map.getCameraPosition().zoom));
        map.setOnMapClickListener(point -> events.add("click " + point.latitude));
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                events.add("dragged " + marker.getPosition().latitude);
            }
        });
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.animateCamera(CameraUpdateFactory.zoomIn());
        // Idling lets the zoom finish and the idle listener fire, so "idle 13.0" (zoom 12 plus
        // one) is recorded before the click.
        shadowOf(getMainLooper()).idle();
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(48.86, 2.29)).title("Tower").draggable(true));
        StandInMap.of(map).click(new LatLng(48.85, 2.3));
        StandInMap.of(map).dragMarker(marker, new LatLng(48.87, 2.28));

        assertEquals(asList("idle 13.0", "click 48.85", "dragged 48.87"), events);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals("Tower", StandInMap.of(map).markers().get(0).getTitle());
        Projection projection = map.getProjection();
        Point tower = projection.toScreenLocation(new LatLng(48.8584, 2.2945));
        View view = fragment.getView();
        // Zooming in keeps the camera target, so the starting target still projects to the view's
        // centre, within one pixel.
        assertEquals(view.getWidth() / 2.0, tower.x, 1);
        assertEquals(view.getHeight() / 2.0, tower.y, 1);
        assertEquals(48.87, projection.fromScreenLocation(projection.toScreenLocation(new LatLng(48.87, 2.28))).latitude, 1e-4);
        assertTrue(projection.getVisibleRegion().latLngBounds.contains(new LatLng(48.86, 2.29)));
    }
}
