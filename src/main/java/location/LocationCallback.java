/*
 * Callback base whose two hooks do nothing by default, so subclasses override only the ones they
 * need.
 */
package location;

import com.google.android.gms.location.LocationResult;

public abstract class LocationCallback {
    public void onLocationAvailability() {
    }

    public void onLocationResult(LocationResult locationResult) {
    }
}
