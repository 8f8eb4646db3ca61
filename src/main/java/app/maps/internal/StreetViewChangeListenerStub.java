/*
 * Handles panorama-change callbacks for SelneLixFragment: it hides the loading view once a
 * callback arrives and shows the unavailable view when the location or its links are missing.
 */
package app.maps.internal;

import android.os.Parcel;

import model.PanoramaLocation;
import selnelix.SelneLixFragment;
import binder.ParcelUtils;
import binder.RemoteStub;
import listeners.PanoramaReadyAdapter;

public abstract class StreetViewChangeListenerStub extends RemoteStub {

    public StreetViewChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaChangeListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {

        switch (code) {

            case 1: {
                PanoramaLocation location = (PanoramaLocation) ParcelUtils.readParcelable(data, PanoramaLocation.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                SelneLixFragment fragment = (SelneLixFragment) ((PanoramaReadyAdapter) this).listener;
                // 0 is View.VISIBLE and 8 is View.GONE, so the first callback removes the loading
                // view from layout and later calls leave it alone.
                if (fragment.loadingView.getVisibility() == 0) {
                    fragment.loadingView.setVisibility(8);
                }
                // A null location and a location with null links are treated the same, as no
                // panorama.
                if (location != null && location.links != null) {
                    fragment.unavailableView.setVisibility(8);
                } else {
                    fragment.unavailableView.setVisibility(0);
                }
                break;
            }

            default: return false;
        }

        reply.writeNoException();
        return true;
    }
}
