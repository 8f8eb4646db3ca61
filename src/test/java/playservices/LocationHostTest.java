/*
 * Exercises the fused location client and the settings client through the public LocationServices
 * API on a plain activity, with fixes pushed by Device.location. It checks that a registered
 * callback gets fixes only until it is removed and that the last known location still follows the
 * device afterwards. It also checks that the settings check fails with a resolvable error once the
 * GPS provider is off.
 */
package playservices;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.normerex.smarttools.nova.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The location stand-in, through the real LocationServices API as a screen uses it; a tool's job test may replace it. */
@RunWith(RobolectricTestRunner.class)
public class LocationHostTest {
    @Test
    public void fusedClientGetsTheDevicesFixesAndTheSettingsCheckFailsWhileGpsIsOff() {
        Device.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Location> fixes = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                fixes.add(result.getLastLocation());
            }
        };
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are delivered on the main looper, so each idle() runs the delivery of the fix
        // just pushed.
        client.requestLocationUpdates(request, callback, getMainLooper());
        Device.location(51.4779, -0.0015, 46, 1.5f, 90);
        shadowOf(getMainLooper()).idle();
        // After removal the next fix must not reach the callback, which the size of 1 below
        // checks.
        client.removeLocationUpdates(callback);
        Device.location(52, 0, 0, 0, 0);
        shadowOf(getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(51.4779, fixes.get(0).getLatitude(), 1e-9);
        // The last location reflects the fix pushed after removal, even with no callback
        // registered.
        assertEquals(52, client.getLastLocation().getResult().getLatitude(), 1e-9);

        SettingsClient settings = LocationServices.getSettingsClient(activity);
        LocationSettingsRequest check = new LocationSettingsRequest.Builder().addLocationRequest(request).build();
        // With GPS on, the check succeeds and reports GPS usable.
        assertTrue(settings.checkLocationSettings(check).getResult().getLocationSettingsStates().isGpsUsable());
        // Disabling the GPS provider turns the same check into a failure carrying
        // RESOLUTION_REQUIRED.
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Exception failure = settings.checkLocationSettings(check).getException();
        assertTrue(failure instanceof ResolvableApiException);
        assertEquals(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, ((ResolvableApiException) failure).getStatusCode());
    }
}
