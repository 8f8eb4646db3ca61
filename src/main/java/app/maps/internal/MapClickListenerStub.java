/*
 * Handles a binder map click by reading the tapped LatLng. When the navigation fragment behind the
 * wrapper's listener has a title waiting, it saves a waypoint at that point under the title.
 * Exceptions from the save are logged and are not thrown back across the binder.
 */
package app.maps.internal;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import app.waypoint.navigate.NavigateFragment;
import logging.ErrorLogger;
import ipc.BaseStub;
import ipc.ParcelHelper;
import maps.MapClickWrapper;

public abstract class MapClickListenerStub extends BaseStub {

    public MapClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        if (code == 1) {
            LatLng latLng = (LatLng) ParcelHelper.createTypedObject(data, LatLng.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            NavigateFragment navigateFragment = (NavigateFragment) ((MapClickWrapper) this).listener;
            try {

                if (navigateFragment.hasPendingTitle) {
                    // The flag is cleared before saving, so a save that fails still uses up the
                    // pending title, and the next tap saves nothing.
                    navigateFragment.hasPendingTitle = false;
                    navigateFragment.saveWaypoint(latLng, navigateFragment.pendingTitle);
                }
            } catch (Exception ex) {
                ErrorLogger.getInstance().record(ex);
            }
            reply.writeNoException();
            return true;

        }

        return false;
    }
}
