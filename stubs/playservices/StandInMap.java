/*
 * Every camera update, including animateCamera, jumps straight to its end camera, clamped to the
 * zoom limits, and the move listeners and callback then run in one burst. Projections and
 * snapshots are worked out from the view's size, because there are no drawn tiles to read them
 * from.
 */
package playservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzh;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzbs;
import com.google.android.gms.maps.internal.zzc;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import static com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION;
import static com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION;
import static com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE;

/**
 * Stand-in for a map of the Play services maps module: the delegate behind the real GoogleMap that MapView and
 * SupportMapFragment hand to getMapAsync (see {@link MapsModule}). It draws nothing. It keeps the camera (target, zoom,
 * tilt, bearing), map type, UI settings, markers, circles, polylines and other shapes in memory; answers projections
 * with a plain web-mercator projection on its view's size (256 dp tiles at zoom 0, north up); after each camera change
 * calls the camera move started, move, idle and change listeners; calls the map-loaded callback; while my-location is
 * on, follows Android's LocationManager through {@link LocationHost} and calls the my-location change listener; and
 * makes a blank snapshot.
 *
 * <p>Tests do what a user does through {@code StandInMap.of(googleMap)} (or {@code StandInMap.last()}, the map made
 * last): {@code click(LatLng)}, {@code longClick(LatLng)}; {@code clickMarker(Marker)} (unless the app's listener
 * consumes it, shows the info window and centres the marker), {@code clickInfoWindow(Marker)};
 * {@code dragMarker(Marker, LatLng)} (a draggable marker: drag start, drag, end); {@code gesture(CameraUpdate)} (moves
 * the camera by a gesture, e.g. {@code gesture(CameraUpdateFactory.scrollBy(100, 0))});
 * {@code clickMyLocationButton()}, {@code clickMyLocation()}. They read what the app drew with {@code markers()},
 * {@code circles()}, {@code polylines()} and {@code infoWindow()}. The listeners of these run at once; those that
 * follow the app's own calls (getMapAsync, moveCamera, animateCamera, snapshot) run when the main looper is idled.
 */
public final class StandInMap {
    private static final Map<Object, StandInMap> MAPS = new WeakHashMap<>();
    private static StandInMap last;

    final IGoogleMapDelegate delegate = MapsModule.proxy(IGoogleMapDelegate.class, this::call);
    private final FrameLayout view;
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Object> listeners = new HashMap<>();
    private final List<Shape> shapes = new ArrayList<>();
    private final IUiSettingsDelegate ui = MapsModule.proxy(IUiSettingsDelegate.class, this::ui);
    private final IProjectionDelegate projection = MapsModule.proxy(IProjectionDelegate.class, this::project);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private float minZoom = 2;
    private float maxZoom = 21;
    private Location myLocation;
    private View infoWindow;
    private int ids;

    StandInMap(Context context, GoogleMapOptions options) {
        view = new FrameLayout(context);
        for (String key : ("ZoomControlsEnabled CompassEnabled MyLocationButtonEnabled ScrollGesturesEnabled "
                + "ZoomGesturesEnabled TiltGesturesEnabled RotateGesturesEnabled ScrollGesturesEnabledDuringRotateOrZoom "
                + "IndoorLevelPickerEnabled MapToolbarEnabled IndoorEnabled BuildingsEnabled").split(" ")) {
            properties.put(key, true);
        }
        if (options != null) {
            MapsModule.copy(options, properties);
            if (options.getCamera() != null) {
                camera = options.getCamera();
            }
        }
        if (options == null || options.getMapType() < 0) {
            properties.put("MapType", GoogleMap.MAP_TYPE_NORMAL);
        }
        MAPS.put(delegate, this);
        last = this;
    }

    /** The stand-in behind a GoogleMap that a MapView or SupportMapFragment handed out. */
    public static StandInMap of(GoogleMap map) {
        try {
            for (Field field : GoogleMap.class.getDeclaredFields()) {
                if (field.getType() == IGoogleMapDelegate.class) {
                    field.setAccessible(true);
                    return MAPS.get(field.get(map));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The map made last. */
    public static StandInMap last() {
        return last;
    }

    /** The user taps the map at point. */
    public void click(LatLng point) {
        fire("setOnMapClickListener", "onMapClick", point);
    }

    /** The user long-presses the map at point. */
    public void longClick(LatLng point) {
        fire("setOnMapLongClickListener", "onMapLongClick", point);
    }

    /** The user taps the marker; returns whether the app's listener consumed the tap. */
    public boolean clickMarker(Marker marker) {
        Shape shape = shape(marker);
        if (Boolean.TRUE.equals(fire("setOnMarkerClickListener", "zza", shape.proxy))) {
            return true;
        }
        shape.showInfoWindow();
        move(at((LatLng) shape.properties.get("Position"), camera.zoom), REASON_API_ANIMATION, null, true);
        return false;
    }

    /** The user taps the marker's info window. */
    public void clickInfoWindow(Marker marker) {
        fire("setOnInfoWindowClickListener", "zze", shape(marker).proxy);
    }

    /** The user drags the marker to the point, if it is draggable. */
    public void dragMarker(Marker marker, LatLng to) {
        Shape shape = shape(marker);
        if (Boolean.TRUE.equals(shape.properties.get("Draggable"))) {
            fire("setOnMarkerDragListener", "zzb", shape.proxy);
            shape.properties.put("Position", to);
            fire("setOnMarkerDragListener", "zzd", shape.proxy);
            fire("setOnMarkerDragListener", "zzc", shape.proxy);
        }
    }

    /** The user moves the camera with a gesture (pan, pinch, rotate, tilt) as the update says. */
    public void gesture(CameraUpdate update) {
        move(apply(update.zzb()), REASON_GESTURE, null, true);
    }

    /** The user taps the my-location button: unless the app's listener consumes it, the camera goes to the fix. */
    public void clickMyLocationButton() {
        if (!Boolean.TRUE.equals(fire("setOnMyLocationButtonClickListener", "onMyLocationButtonClick")) && myLocation != null) {
            move(at(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), camera.zoom), REASON_API_ANIMATION, null, true);
        }
    }

    /** The user taps the my-location dot. */
    public void clickMyLocation() {
        if (myLocation != null) {
            fire("setOnMyLocationClickListener", "onMyLocationClick", myLocation);
        }
    }

    public List<Marker> markers() {
        return shapes(zzt.class, s -> new Marker((zzt) s));
    }

    public List<Circle> circles() {
        return shapes(zzh.class, s -> new Circle((zzh) s));
    }

    public List<Polyline> polylines() {
        return shapes(zzz.class, s -> new Polyline((zzz) s));
    }

    /** The view that the app's info window adapter gave for the marker shown last, or null. */
    public View infoWindow() {
        return infoWindow;
    }

    View view() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /** What a camera update of the factory does: the camera it makes from the map's. */
    static Function<StandInMap, CameraPosition> update(String name, Object[] a) {
        switch (name) {
            case "zoomIn": return m -> m.zoom(1, null);
            case "zoomOut": return m -> m.zoom(-1, null);
            case "zoomBy": return m -> m.zoom((Float) a[0], null);
            case "zoomByWithFocus": return m -> m.zoom((Float) a[0], new Point((Integer) a[1], (Integer) a[2]));
            case "zoomTo": return m -> m.at(m.camera.target, (Float) a[0]);
            case "scrollBy": return m -> m.at(m.fromScreen(m.width() / 2.0 + (Float) a[0], m.height() / 2.0 + (Float) a[1]), m.camera.zoom);
            case "newCameraPosition": return m -> (CameraPosition) a[0];
            case "newLatLng": return m -> m.at((LatLng) a[0], m.camera.zoom);
            case "newLatLngZoom": return m -> m.at((LatLng) a[0], (Float) a[1]);
            // This works before the map has been laid out, using the display's size instead of the
            // view's. Play services throws IllegalStateException for newLatLngBounds(bounds,
            // padding) until the map has had its layout.
            case "newLatLngBounds": return m -> m.fit((LatLngBounds) a[0], m.width(), m.height(), (Integer) a[1]);
            default: return m -> m.fit((LatLngBounds) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]);
        }
    }

    private Object call(Method m, Object[] a) {
        String n = m.getName();
        switch (n) {
            case "getCameraPosition":
                return camera;
            case "getMaxZoomLevel":
                return maxZoom;
            case "getMinZoomLevel":
                return minZoom;
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                Object callback = a[a.length - 1];
                // The requested duration is ignored, and the camera is set before the call
                // returns, so getCameraPosition already gives the end position. In Play services
                // the camera moves gradually over the animation.
                move(apply(a[0]), REASON_DEVELOPER_ANIMATION, callback instanceof zzc ? (zzc) callback : null, false);
                return null;
            case "clear":
                shapes.clear();
                return null;
            case "setMyLocationEnabled":
                myLocation((Boolean) a[0]);
                return null;
            case "getMyLocation":
                return Boolean.TRUE.equals(properties.get("MyLocationEnabled")) ? myLocation : null;
            case "getUiSettings":
                return ui;
            case "getProjection":
                return projection;
            case "snapshot":
            case "snapshotForTest":
                Bitmap given = a.length > 1 && a[1] != null ? (Bitmap) ObjectWrapper.unwrap((IObjectWrapper) a[1]) : null;
                // A bitmap that is passed in comes back unchanged, and a new one stays blank. Play
                // services draws the map into it.
                Bitmap bitmap = given != null ? given : Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
                MapsModule.post(() -> ((zzbs) a[0]).onSnapshotReady(bitmap));
                return null;
            case "getMapAsync":
                MapsModule.post(() -> ((zzap) a[0]).zza(delegate));
                return null;
            case "setOnMapLoadedCallback":
                listeners.put(n, a[0]);
                MapsModule.post(() -> fire(n, "onMapLoaded"));
                return null;
            case "setMinZoomPreference":
                minZoom = (Float) a[0];
                return null;
            case "setMaxZoomPreference":
                maxZoom = (Float) a[0];
                return null;
            case "resetMinMaxZoomPreference":
                minZoom = 2;
                maxZoom = 21;
                return null;
            case "setMapStyle":
                // Every style is accepted here. Play services returns false when the style cannot
                // be parsed.
                return true;
            default:
                if (n.startsWith("add")) {
                    Shape shape = new Shape(m.getReturnType(), a[0]);
                    shapes.add(shape);
                    return shape.proxy;
                }
                if (n.startsWith("setOn") || n.equals("setInfoWindowAdapter")) {
                    listeners.put(n, a[0]);
                    return null;
                }
                return MapsModule.property(properties, n, a);
        }
    }

    private Object ui(Method m, Object[] a) {
        if (m.getName().equals("setAllGesturesEnabled")) {
            for (String gesture : new String[]{"Scroll", "Zoom", "Tilt", "Rotate"}) {
                properties.put(gesture + "GesturesEnabled", a[0]);
            }
        }
        return MapsModule.property(properties, m.getName(), a);
    }

    private Object project(Method m, Object[] a) {
        switch (m.getName()) {
            case "fromScreenLocation":
                Point point = (Point) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                return fromScreen(point.x, point.y);
            case "toScreenLocation":
                return ObjectWrapper.wrap(toScreen((LatLng) a[0]));
            default:
                LatLng farLeft = fromScreen(0, 0), farRight = fromScreen(width(), 0);
                LatLng nearLeft = fromScreen(0, height()), nearRight = fromScreen(width(), height());
                return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, LatLngBounds.builder()
                        .include(farLeft).include(farRight).include(nearLeft).include(nearRight).build());
        }
    }

    private Object fire(String setter, String method, Object... args) {
        return MapsModule.fire(IGoogleMapDelegate.class, listeners, setter, method, args);
    }

    @SuppressWarnings("unchecked")
    private CameraPosition apply(Object update) {
        return ((Function<StandInMap, CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) update)).apply(this);
    }

    private void move(CameraPosition to, int reason, zzc callback, boolean now) {
        camera = new CameraPosition(to.target, Math.max(minZoom, Math.min(maxZoom, to.zoom)), to.tilt, to.bearing);
        MapsModule.Call calls = () -> {
            fire("setOnCameraMoveStartedListener", "onCameraMoveStarted", reason);
            fire("setOnCameraMoveListener", "onCameraMove");
            fire("setOnCameraIdleListener", "onCameraIdle");
            fire("setOnCameraChangeListener", "onCameraChange", camera);
            if (callback != null) {
                callback.onFinish();
            }
        };
        if (now) {
            MapsModule.run(calls);
        } else {
            MapsModule.post(calls);
        }
    }

    private void myLocation(boolean on) {
        properties.put("MyLocationEnabled", on);
        Context context = view.getContext();
        LocationHost.remove(context, this);
        if (on) {
            myLocation = LocationHost.last(context);
            LocationHost.request(context, this, LocationRequest.create().setInterval(1000).setFastestInterval(0),
                    Looper.getMainLooper(), fix -> {
                        myLocation = fix;
                        fire("setOnMyLocationChangeListener", "zza", ObjectWrapper.wrap(fix));
                    }, null);
        }
    }

    private CameraPosition at(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }

    private CameraPosition zoom(float by, Point focus) {
        float z = Math.max(minZoom, Math.min(maxZoom, camera.zoom + by));
        if (focus == null) {
            return at(camera.target, z);
        }
        // The point under the focus stays where it is.
        double k = Math.pow(2, z - camera.zoom), fx = focus.x - width() / 2.0, fy = focus.y - height() / 2.0;
        double[] c = pixel(camera.target, camera.zoom);
        return at(latLng((c[0] + fx) * k - fx, (c[1] + fy) * k - fy, z), z);
    }

    private CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double[] sw = pixel(bounds.southwest, 0), ne = pixel(bounds.northeast, 0);
        double dx = ne[0] - sw[0], dy = sw[1] - ne[1];
        if (dx < 0) {
            dx += world(0);
        }
        double scale = Math.min((width - 2 * padding) / Math.max(dx, 1e-9), (height - 2 * padding) / Math.max(dy, 1e-9));
        return new CameraPosition(latLng(sw[0] + dx / 2, (sw[1] + ne[1]) / 2, 0), (float) (Math.log(scale) / Math.log(2)), 0, 0);
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    /** The world's width in pixels at the zoom. */
    private double world(float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private double[] pixel(LatLng p, float zoom) {
        double s = world(zoom), sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * s, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * s};
    }

    private LatLng latLng(double x, double y, float zoom) {
        double s = world(zoom);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / s)))), x / s * 360 - 180);
    }

    private LatLng fromScreen(double x, double y) {
        double[] c = pixel(camera.target, camera.zoom);
        return latLng(c[0] + x - width() / 2.0, c[1] + y - height() / 2.0, camera.zoom);
    }

    private Point toScreen(LatLng p) {
        double[] c = pixel(camera.target, camera.zoom), q = pixel(p, camera.zoom);
        double s = world(camera.zoom), dx = q[0] - c[0];
        dx -= s * Math.round(dx / s);
        return new Point((int) Math.round(dx + width() / 2.0), (int) Math.round(q[1] - c[1] + height() / 2.0));
    }

    private Shape shape(Marker marker) {
        for (Shape shape : shapes) {
            if (shape.id.equals(marker.getId())) {
                return shape;
            }
        }
        throw new IllegalArgumentException("not on this map: " + marker.getId());
    }

    private <T> List<T> shapes(Class<?> type, Function<Object, T> wrap) {
        List<T> list = new ArrayList<>();
        for (Shape shape : shapes) {
            if (type.isInstance(shape.proxy)) {
                list.add(wrap.apply(shape.proxy));
            }
        }
        return list;
    }

    /** A marker, circle, polyline or other shape: its options' values, then what the app sets. */
    private final class Shape {
        final Map<String, Object> properties = new HashMap<>();
        final String id;
        final Object proxy;

        Shape(Class<?> type, Object options) {
            MapsModule.copy(options, properties);
            id = Character.toLowerCase(options.getClass().getSimpleName().charAt(0)) + String.valueOf(ids++);
            proxy = MapsModule.proxy(type, this::call);
        }

        private Object call(Method m, Object[] a) {
            String n = m.getName();
            switch (n) {
                case "remove":
                    shapes.remove(this);
                    return null;
                case "getId":
                    return id;
                case "zzj":
                case "zzb":
                    return a.length == 0 ? (Object) System.identityHashCode(proxy) : (Object) (a[0] == proxy);
                case "zze":
                    properties.put("Tag", a[0]);
                    return null;
                case "zzk":
                    return properties.get("Tag");
                case "zzg":
                    properties.put("Icon", a[0]);
                    return null;
                case "showInfoWindow":
                    showInfoWindow();
                    return null;
                case "hideInfoWindow":
                    properties.put("InfoWindowShown", false);
                    return null;
                default:
                    return MapsModule.property(properties, n, a);
            }
        }

        void showInfoWindow() {
            for (Shape shape : shapes) {
                shape.properties.put("InfoWindowShown", false);
            }
            properties.put("InfoWindowShown", true);
            Object window = fire("setInfoWindowAdapter", "zzh", proxy);
            if (window == null || ObjectWrapper.unwrap((IObjectWrapper) window) == null) {
                window = fire("setInfoWindowAdapter", "zzi", proxy);
            }
            infoWindow = window == null ? null : (View) ObjectWrapper.unwrap((IObjectWrapper) window);
        }
    }
}
