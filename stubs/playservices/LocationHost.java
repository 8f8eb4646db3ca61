package playservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the Play services location runtime (the fused location provider and the location-settings check),
 * which these machines lack. It hands on to Android's LocationManager, which Robolectric's shadow feeds (a test's
 * Device.location(...), the start command's -Dlocation): a request at high accuracy or balanced power listens to the
 * GPS and network providers, at low power to the network provider, at no power to the passive one; the last location
 * is the newest that a provider has; location is available while the GPS or network provider is on. The settings
 * check wants the GPS provider on for a high-accuracy request and GPS or network for the others; when one is off it
 * answers RESOLUTION_REQUIRED with a resolution that opens the location settings, and SETTINGS_CHANGE_UNAVAILABLE
 * when the device has no such provider. The replaced FusedLocationProviderClient, SettingsClient and
 * com.google.android.gms.internal.location.zzaz (GoogleApiClient's LocationServices.API client) use it.
 */
public final class LocationHost {
    private static final Map<Object, List<LocationListener>> UPDATES = new HashMap<>();

    /** Starts updates for the key: each fix goes to onFix, and a provider turned on or off to onAvailability. */
    public static void request(Context context, Object key, LocationRequest request, Looper looper, Consumer<Location> onFix, Runnable onAvailability) {
        remove(context, key);
        LocationManager manager = manager(context);
        int priority = request.getPriority();
        String[] providers = priority == LocationRequest.PRIORITY_NO_POWER ? new String[]{LocationManager.PASSIVE_PROVIDER}
                : priority == LocationRequest.PRIORITY_LOW_POWER ? new String[]{LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        List<LocationListener> listeners = new ArrayList<>();
        // A provider that the device lacks is skipped, so a request can end up listening to none
        // and still store an empty list.
        for (String provider : providers) {
            if (manager.getAllProviders().contains(provider)) {
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        onFix.accept(location);
                    }

                    @Override
                    public void onProviderEnabled(String name) {
                        if (onAvailability != null) {
                            onAvailability.run();
                        }
                    }

                    @Override
                    public void onProviderDisabled(String name) {
                        onProviderEnabled(name);
                    }
                };
                // The fastest interval, not the interval, sets the minimum time between fixes, and
                // each provider delivers its own fixes, so both a GPS fix and a network fix can
                // arrive, where the fused provider merges its sources and paces fixes by the
                // interval.
                manager.requestLocationUpdates(provider, request.getFastestInterval(), request.getSmallestDisplacement(), listener, looper);
                listeners.add(listener);
            }
        }
        UPDATES.put(key, listeners);
        if (onAvailability != null) {
            new Handler(looper).post(onAvailability);
        }
    }

    /** Stops the key's updates; returns whether it had any. */
    public static boolean remove(Context context, Object key) {
        List<LocationListener> listeners = UPDATES.remove(key);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                manager(context).removeUpdates(listener);
            }
        }
        return listeners != null;
    }

    /** The newest last known location of any provider, or null. */
    public static Location last(Context context) {
        LocationManager manager = manager(context);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            // The newest fix by elapsed realtime across all providers, the passive one included,
            // is chosen, rather than a fused estimate.
            if (location != null && (newest == null || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                newest = location;
            }
        }
        return newest;
    }

    public static LocationAvailability availability(Context context) {
        LocationManager manager = manager(context);
        boolean on = manager.isLocationEnabled() && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        try {
            Constructor<?> constructor = LocationAvailability.class.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            // The first field is the location status: below 1000 is available.
            return (LocationAvailability) constructor.newInstance(on ? 0 : 1000, 1, 1, SystemClock.elapsedRealtimeNanos(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static LocationSettingsResult settings(Context context, LocationSettingsRequest request) {
        LocationManager manager = manager(context);
        List<String> all = manager.getAllProviders();
        boolean gpsPresent = all.contains(LocationManager.GPS_PROVIDER), networkPresent = all.contains(LocationManager.NETWORK_PROVIDER);
        boolean gps = gpsPresent && manager.isLocationEnabled() && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = networkPresent && manager.isLocationEnabled() && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean needGps = false, needAny = false;
        for (LocationRequest r : requests(request)) {
            needGps |= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
            needAny |= r.getPriority() != LocationRequest.PRIORITY_NO_POWER;
        }
        Status status;
        if ((!needGps || gps) && (!needAny || gps || network)) {
            status = Status.RESULT_SUCCESS;
        } else if ((!needGps || gpsPresent) && (!needAny || gpsPresent || networkPresent)) {
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location settings are off",
                    PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
        } else {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
        }
        // BLE is always reported absent and unusable, and a request's need for BLE is never
        // checked, unlike Play services.
        return new LocationSettingsResult(status, new LocationSettingsStates(gps, network, false, gpsPresent, networkPresent, false));
    }

    @SuppressWarnings("unchecked")
    private static List<LocationRequest> requests(LocationSettingsRequest request) {
        try {
            for (Field field : LocationSettingsRequest.class.getDeclaredFields()) {
                if (field.getType() == List.class) {
                    field.setAccessible(true);
                    return (List<LocationRequest>) field.get(request);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<>();
    }

    private static LocationManager manager(Context context) {
        return context.getSystemService(LocationManager.class);
    }
}
