/*
 * Callback that receives the panorama's MapEventApi once it is ready.
 */
package app.maps.internal;

import android.os.IInterface;

public interface StreetViewReadyCallback extends IInterface {

    void onStreetViewPanoramaReady(MapEventApi panorama);
}
