/*
 * Receives my-location changes over binder and stores the fix on the navigation fragment, cut to
 * six decimal places. When a destination marker exists, it also redraws the route and refreshes
 * the marker. The stored coordinates are the start point that the marker-drag callbacks use for
 * distance and route, so this callback keeps those current.
 */
package app.maps.internal;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import app.waypoint.navigate.NavigateFragment;
import binder.ParcelUtils;
import binder.RemoteStub;
import listeners.MyLocationChangeListenerDelegate;
import logging.ErrorLogger;
import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

public abstract class MyLocationChangeListenerStub extends RemoteStub {

    public MyLocationChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMyLocationChangeListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {

        switch (code) {

            case 1: {
                IObjectWrapper wrapLocation = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(data);
                MyLocationChangeListenerDelegate delegate = (MyLocationChangeListenerDelegate) this;
                // The Location arrives wrapped in an IObjectWrapper binder and is unwrapped back
                // to the object.
                Location location = (Location) ObjectWrapper.unwrap(wrapLocation);
                NavigateFragment fragment = (NavigateFragment) delegate.listener;
                try {
                    fragment.currentLatitude = location.getLatitude();
                    fragment.currentLongitude = location.getLongitude();
                    // round to six decimal places
                    fragment.currentLatitude = Math.floor(fragment.currentLatitude * 1E06) / 1E06;
                    // Math.floor goes toward negative infinity, so 12.3456789 becomes 12.345678
                    // while -12.3456789 becomes -12.345679; both coordinates are treated this way.
                    double longitude = fragment.currentLongitude = Math.floor(fragment.currentLongitude * 1E06) / 1E06;
                    // With no marker there is no route target, so only onLocationUpdated runs.
                    if (fragment.markerPosition != null) {
                        fragment.drawRoute(new LatLng(fragment.currentLatitude, longitude), fragment.markerPosition);
                        fragment.updateMarker(fragment.markerPosition);
                    }
                    fragment.onLocationUpdated();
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
