package playservices;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzbp;
import com.google.android.gms.maps.internal.zze;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Stand-in for the Play services maps module (the map renderer that play-services-maps reaches through
 * com.google.android.gms.maps.internal.*), which these machines lack. It draws nothing: it hands the real public
 * classes (MapView, SupportMapFragment, StreetViewPanoramaView, SupportStreetViewPanoramaFragment, MapsInitializer,
 * CameraUpdateFactory, BitmapDescriptorFactory) in-process delegates, so that getMapAsync and
 * getStreetViewPanoramaAsync call back on the main looper with a {@link StandInMap} or {@link StandInPanorama}.
 * The delegates are dynamic proxies of the library's delegate interfaces; what a call doesn't name keeps or answers
 * a property ("setX"/"getX"/"isX").
 */
public final class MapsModule {
    /** The module's creator, which the replaced com.google.android.gms.maps.internal.zzbz hands out. */
    public static final zze CREATOR = proxy(zze.class, (m, a) -> {
        Context context = a.length > 0 ? (Context) ObjectWrapper.unwrap((IObjectWrapper) a[0]) : null;
        switch (m.getName()) {
            case "zzc": return new Host(context, null, false).proxy(IMapFragmentDelegate.class);
            case "zzd": return new Host(context, null, true).proxy(IStreetViewPanoramaFragmentDelegate.class);
            case "zze": return proxy(ICameraUpdateFactoryDelegate.class, (f, b) -> ObjectWrapper.wrap(StandInMap.update(f.getName(), b)));
            case "zzf": return proxy(com.google.android.gms.internal.maps.zze.class, (f, b) -> ObjectWrapper.wrap(b.length == 0 ? "defaultMarker" : b[0]));
            default:
                if (a.length < 2 || a[1] instanceof Integer) {
                    return null;
                }
                boolean panorama = m.getParameterTypes()[1] == StreetViewPanoramaOptions.class;
                Host host = new Host(context, a[1], panorama);
                return panorama ? host.proxy(IStreetViewPanoramaViewDelegate.class) : host.proxy(IMapViewDelegate.class);
        }
    });

    interface Answer {
        Object call(Method method, Object[] args) throws Exception;
    }

    interface Call {
        void run() throws Exception;
    }

    /** An implementation of the interface that hands each call to the handler; primitives default to 0/false. */
    static <T> T proxy(Class<T> type, Answer handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Object[] args = a == null ? new Object[0] : a;
            switch (m.getName()) {
                case "equals": return p == args[0];
                case "hashCode": return System.identityHashCode(p);
                case "toString": return type.getSimpleName() + "@" + System.identityHashCode(p);
                // These delegates cross no process, so no Binder is given, unlike the maps
                // module's delegates.
                case "asBinder": return null;
            }
            Object result = handler.call(m, args);
            Class<?> r = m.getReturnType();
            return result == null && r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : result;
        }));
    }

    /** Keeps "setX(v)" and answers "getX()"/"isX()" from the properties. */
    static Object property(Map<String, Object> properties, String name, Object[] args) {
        if (name.startsWith("set") && args.length > 0) {
            properties.put(name.substring(3), args.length == 1 ? args[0] : args);
        } else if (name.startsWith("get") || name.startsWith("is")) {
            return properties.get(name.substring(name.startsWith("is") ? 2 : 3));
        }
        return null;
    }

    /** Copies each non-null "getX()"/"isX()" of an options object into the properties. */
    static void copy(Object options, Map<String, Object> properties) {
        for (Method m : options.getClass().getMethods()) {
            String n = m.getName();
            if (m.getParameterCount() == 0 && !n.equals("getClass") && (n.startsWith("get") || n.startsWith("is"))) {
                try {
                    Object value = m.invoke(options);
                    if (value != null) {
                        properties.put(n.substring(n.startsWith("is") ? 2 : 3), value);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Calls method of the listener that the delegate's setter was given, if any; returns its answer. */
    static Object fire(Class<?> delegate, Map<String, Object> listeners, String setter, String method, Object... args) {
        Object listener = listeners.get(setter);
        if (listener == null) {
            return null;
        }
        for (Method s : delegate.getMethods()) {
            if (s.getName().equals(setter)) {
                for (Method m : s.getParameterTypes()[0].getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                        try {
                            return m.invoke(listener, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException(setter + "." + method);
    }

    static void run(Call call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the call later on the main looper, as the module calls back. */
    static void post(Call call) {
        new Handler(Looper.getMainLooper()).post(() -> run(call));
    }

    /** The lifecycle delegate of a MapView, map fragment, panorama view or panorama fragment. */
    private static final class Host {
        private final Context context;
        private final boolean panorama;
        private Object options;
        private StandInMap map;
        private StandInPanorama street;

        Host(Context context, Object options, boolean panorama) {
            this.context = context;
            this.options = options;
            this.panorama = panorama;
        }

        <T> T proxy(Class<T> type) {
            return MapsModule.proxy(type, this::call);
        }

        private StandInMap map() {
            if (map == null) {
                map = new StandInMap(context, (GoogleMapOptions) options);
            }
            return map;
        }

        private StandInPanorama street() {
            if (street == null) {
                street = new StandInPanorama(context, (StreetViewPanoramaOptions) options);
            }
            return street;
        }

        private Object call(Method m, Object[] a) {
            switch (m.getName()) {
                case "onInflate":
                    options = a[1];
                    return null;
                // Apart from onInflate and onCreate, lifecycle calls such as onResume, onPause and
                // onSaveInstanceState do nothing here, so no map state is written into the bundle.
                case "onCreate":
                    Bundle state = a[0] == null ? null : ((Bundle) a[0]).getBundle("map_state");
                    if (options == null && state != null) {
                        state.setClassLoader(MapsModule.class.getClassLoader());
                        options = state.getParcelable(panorama ? "StreetViewPanoramaOptions" : "MapOptions");
                    }
                    return null;
                case "onCreateView":
                case "getView":
                    return ObjectWrapper.wrap(panorama ? street().view() : map().view());
                case "getMap":
                    return map().delegate;
                case "getStreetViewPanorama":
                    return street().delegate;
                case "getMapAsync":
                    post(() -> ((zzap) a[0]).zza(map().delegate));
                    return null;
                case "getStreetViewPanoramaAsync":
                    post(() -> ((zzbp) a[0]).zza(street().delegate));
                    return null;
                case "isReady":
                    return true;
                // Every other call, camera moves and markers included, is ignored here and answers
                // null, or 0 or false for a primitive, so the map keeps no state that the maps
                // module would keep.
                default:
                    return null;
            }
        }
    }
}
