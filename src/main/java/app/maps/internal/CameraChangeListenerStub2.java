/*
 * Receives panorama camera-change callbacks over binder and turns each new camera bearing into a
 * rotation of the fragment's direction view. The stub reads the camera from the incoming parcel
 * and reaches the fragment through the listener field of the concrete subclass. It animates from
 * the stored bearing to the new one, then stores the new bearing for the next call.
 */
package app.maps.internal;

import android.os.Parcel;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import selnelix.SelneLixFragment;
import binder.ParcelUtils;
import binder.RemoteStub;
import listeners.PanoramaClickAdapter;
import logging.ErrorLogger;

public abstract class CameraChangeListenerStub2 extends RemoteStub {

    public CameraChangeListenerStub2() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaCameraChangeListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {

        switch (code) {

            case 1: {
                StreetViewPanoramaCamera camera = (StreetViewPanoramaCamera) ParcelUtils.readParcelable(data,
                        StreetViewPanoramaCamera.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                // The cast requires this instance to be a PanoramaClickAdapter whose listener is a
                // SelneLixFragment; it runs outside the try block, so a failure here is not
                // logged.
                SelneLixFragment fragment = (SelneLixFragment) ((PanoramaClickAdapter) this).listener;
                float bearing = camera.bearing;
                try {
                    // The offset is added to both ends: with lastBearing 90, offset 10 and new
                    // bearing 120, the view turns from 100 to 130 degrees. Pivot type 1 is
                    // RELATIVE_TO_SELF, so 0.5 centres the pivot on the view.
                    float offset;
                    // rotate the direction view from the previous bearing to the new one
                    Animation animation = new RotateAnimation(fragment.lastBearing + (offset = fragment.bearingOffset),
                            bearing + offset, 1, 0.5F, 1, 0.5F);
                    animation.setDuration(200L);
                    animation.setRepeatCount(0);
                    // fillAfter keeps the view at the end angle after the 200 ms run, so the next
                    // call starts from where the view rests.
                    animation.setFillAfter(true);
                    fragment.directionView.startAnimation(animation);
                    // Stored only after the animation starts; if any step above throws,
                    // lastBearing keeps its old value and the exception is only logged.
                    fragment.lastBearing = bearing;
                } catch (Exception e) {
                    ErrorLogger.getInstance().recordException(e);
                }
                break;
            }

            default: return false;
        }

        reply.writeNoException();
        return true;
    }
}
