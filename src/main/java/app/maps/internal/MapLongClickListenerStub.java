/*
 * On a binder long press on the map, this clears the navigation fragment's current target. The
 * selected marker and the radius circle are removed, the destination is reset when a circle
 * existed, and the angle and distance texts are emptied. It then shows the setPinUseMap string,
 * together with the pressed LatLng, through the host activity's toast helper. Any exception is
 * logged, so the reply is still written as a success.
 */
package app.maps.internal;

import android.os.Parcel;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;
import com.google.android.gms.maps.model.LatLng;
import app.waypoint.navigate.NavigateFragment;
import logging.ErrorLogger;
import ipc.BaseStub;
import ipc.ParcelHelper;
import maps.MapLongClickWrapper;

public abstract class MapLongClickListenerStub extends BaseStub {

    public MapLongClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        if (i == 1) {
            LatLng latLng = (LatLng) ParcelHelper.createTypedObject(parcel, LatLng.CREATOR);
            ParcelHelper.enforceNoDataAvail(parcel);
            NavigateFragment navigateFragment = (NavigateFragment) ((MapLongClickWrapper) this).listener;
            try {
                if (navigateFragment.selectedMarker != null) {
                    navigateFragment.selectedMarker.remove();
                }
                if (navigateFragment.radiusCircle != null) {
                    navigateFragment.radiusCircle.remove();
                    // destination is cleared only inside the circle branch, so when no circle
                    // exists a previous destination stays set.
                    navigateFragment.destination = null;
                }
                navigateFragment.angleText.setText("");
                navigateFragment.distanceText.setText("");
                WayPointsMainActivity wayPointsMainActivity = navigateFragment.activity;
                wayPointsMainActivity.toastHelper.show(wayPointsMainActivity.getResources().getString(R.string.setPinUseMap), true, latLng);
            } catch (Exception ex) {
                ErrorLogger.getInstance().record(ex);
            }
            parcel2.writeNoException();
            return true;

        }
        return false;
    }
}
