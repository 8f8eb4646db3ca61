/*
 * A panorama set by position or id gets exactly that position as its location, and camera changes
 * take effect at once with no imagery behind them.
 */
package playservices;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for a Street View panorama of the Play services maps module: the delegate behind the real
 * StreetViewPanorama that StreetViewPanoramaView and SupportStreetViewPanoramaFragment hand to
 * getStreetViewPanoramaAsync (see {@link MapsModule}). It shows no imagery. It keeps the camera, the gesture settings
 * and the position; a position set (by LatLng, or by an id that it gave, "lat,lng") becomes a location with that
 * position and no links, or none while {@link #imagery} is false; the change listener hears of it, and the camera
 * change listener of animateTo, when the main looper is idled. Orientations and points convert on the view's size with
 * a 90 degree field of view at zoom 0.
 *
 * <p>Tests do what a user does through {@code StandInPanorama.of(panorama)} (or {@code last()}):
 * {@code turn(StreetViewPanoramaCamera)} (a swipe or pinch), {@code click(StreetViewPanoramaOrientation)},
 * {@code longClick(StreetViewPanoramaOrientation)}; their listeners run at once.
 */
public final class StandInPanorama {
    /** Whether imagery is found at the positions asked for; a test sets it false for the "no imagery" answer. */
    public static boolean imagery = true;
    private static final Map<Object, StandInPanorama> PANORAMAS = new WeakHashMap<>();
    private static StandInPanorama last;

    final IStreetViewPanoramaDelegate delegate = MapsModule.proxy(IStreetViewPanoramaDelegate.class, this::call);
    private final FrameLayout view;
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Object> listeners = new HashMap<>();
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);
    private StreetViewPanoramaLocation location;

    StandInPanorama(Context context, StreetViewPanoramaOptions options) {
        view = new FrameLayout(context);
        for (String key : new String[]{"ZoomGesturesEnabled", "PanningGesturesEnabled", "UserNavigationEnabled", "StreetNamesEnabled"}) {
            properties.put(key, true);
        }
        if (options != null) {
            MapsModule.copy(options, properties);
            if (options.getStreetViewPanoramaCamera() != null) {
                camera = options.getStreetViewPanoramaCamera();
            }
            if (options.getPosition() != null || options.getPanoramaId() != null) {
                go(options.getPosition() != null ? options.getPosition() : parse(options.getPanoramaId()));
            }
        }
        PANORAMAS.put(delegate, this);
        last = this;
    }

    /** The stand-in behind a StreetViewPanorama that a view or fragment handed out. */
    public static StandInPanorama of(StreetViewPanorama panorama) {
        try {
            for (Field field : StreetViewPanorama.class.getDeclaredFields()) {
                if (field.getType() == IStreetViewPanoramaDelegate.class) {
                    field.setAccessible(true);
                    return PANORAMAS.get(field.get(panorama));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The panorama made last. */
    public static StandInPanorama last() {
        return last;
    }

    /** The user turns or zooms the view to the camera. */
    public void turn(StreetViewPanoramaCamera to) {
        camera = to;
        fire("setOnStreetViewPanoramaCameraChangeListener", "onStreetViewPanoramaCameraChange", to);
    }

    /** The user taps the view in the orientation. */
    public void click(StreetViewPanoramaOrientation orientation) {
        fire("setOnStreetViewPanoramaClickListener", "onStreetViewPanoramaClick", orientation);
    }

    /** The user long-presses the view in the orientation. */
    public void longClick(StreetViewPanoramaOrientation orientation) {
        fire("setOnStreetViewPanoramaLongClickListener", "onStreetViewPanoramaLongClick", orientation);
    }

    FrameLayout view() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private Object call(Method m, Object[] a) {
        String n = m.getName();
        switch (n) {
            case "enableZoom":
            case "enablePanning":
                properties.put(n.substring(6) + "GesturesEnabled", a[0]);
                return null;
            case "enableUserNavigation":
            case "enableStreetNames":
                properties.put(n.substring(6) + "Enabled", a[0]);
                return null;
            case "animateTo":
                // The duration in a[1] is ignored and the camera jumps to the target at once. In
                // Play services the camera turns over that duration.
                camera = (StreetViewPanoramaCamera) a[0];
                MapsModule.post(() -> fire("setOnStreetViewPanoramaCameraChangeListener", "onStreetViewPanoramaCameraChange", camera));
                return null;
            case "getPanoramaCamera":
                return camera;
            case "setPositionWithID":
                go(parse((String) a[0]));
                return null;
            case "setPosition":
            case "setPositionWithRadius":
            case "setPositionWithSource":
            case "setPositionWithRadiusAndSource":
                // The radius and source arguments are ignored, so the location is always the exact
                // point asked for, with no links. Play services instead looks for the nearest
                // panorama within the radius from that source.
                go((LatLng) a[0]);
                return null;
            case "getStreetViewPanoramaLocation":
                return location;
            case "pointToOrientation":
                Point point = (Point) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                double degrees = degreesPerPixel();
                return new StreetViewPanoramaOrientation(
                        (float) Math.max(-90, Math.min(90, camera.tilt - (point.y - height() / 2.0) * degrees)),
                        (float) (camera.bearing + (point.x - width() / 2.0) * degrees));
            case "orientationToPoint":
                StreetViewPanoramaOrientation o = (StreetViewPanoramaOrientation) a[0];
                double dx = ((o.bearing - camera.bearing) % 360 + 540) % 360 - 180;
                double x = width() / 2.0 + dx / degreesPerPixel(), y = height() / 2.0 - (o.tilt - camera.tilt) / degreesPerPixel();
                return x < 0 || x > width() || y < 0 || y > height() ? null : ObjectWrapper.wrap(new Point((int) Math.round(x), (int) Math.round(y)));
            default:
                if (n.startsWith("setOn")) {
                    listeners.put(n, a[0]);
                    return null;
                }
                return MapsModule.property(properties, n, a);
        }
    }

    private void go(LatLng position) {
        location = position == null || !imagery ? null : new StreetViewPanoramaLocation(new StreetViewPanoramaLink[0], position,
                String.format(Locale.US, "%.6f,%.6f", position.latitude, position.longitude));
        StreetViewPanoramaLocation found = location;
        MapsModule.post(() -> fire("setOnStreetViewPanoramaChangeListener", "onStreetViewPanoramaChange", found));
    }

    private static LatLng parse(String id) {
        String[] parts = id == null ? new String[0] : id.split(",");
        try {
            return parts.length == 2 ? new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private double degreesPerPixel() {
        return 90 / Math.pow(2, camera.zoom) / width();
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private void fire(String setter, String method, Object... args) {
        MapsModule.fire(IStreetViewPanoramaDelegate.class, listeners, setter, method, args);
    }
}
