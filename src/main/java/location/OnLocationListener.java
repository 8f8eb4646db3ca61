/*
 * Callback that receives a Location through onLocationChanged.
 */
package location;

import android.location.Location;

public interface OnLocationListener {
    void onLocationChanged(Location location);
}
