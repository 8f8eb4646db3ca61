/*
 * Handles marker drag callbacks for the navigation screen. Code 1 starts a drag: it sets the
 * dragging flag, hides the info window and removes the overlay. Code 2 follows the moving marker,
 * updating it and the distance from the current location. Code 3 ends the drag: it relabels the
 * marker with its formatted coordinates, moves a matching saved waypoint and redraws the route.
 * All three read the location that the my-location callback stores on the fragment, and each logs
 * its failures, so the reply still reports success.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import app.waypoint.navigate.NavigateFragment;
import binder.InterfaceFactory;
import binder.MapMarker;
import binder.ParcelUtils;
import binder.RemoteStub;
import listeners.MarkerDragListenerDelegate;
import model.MapOverlay;
import model.MapException;
import logging.ErrorLogger;
import common.Preconditions;

public abstract class MarkerDragListenerStub extends RemoteStub {

    public MarkerDragListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {

        switch (code) {

            case 1: {
                // The marker arrives as a strong binder wrapped through InterfaceFactory;
                // checkNotNull is called before the try block, so whatever it throws is not caught
                // by the logger.
                MapMarker marker = InterfaceFactory.asInterface(data.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(data);
                MarkerDragListenerDelegate delegate = (MarkerDragListenerDelegate) this;
                Preconditions.checkNotNull(marker);
                NavigateFragment fragment = (NavigateFragment) delegate.listener;
                try {
                    // Set before the remote call, so the flag is already true even if hiding the
                    // info window fails.
                    fragment.markerDragging = true;
                    try {
                        marker.hideInfoWindow();
                    } catch (RemoteException e) {
                        // RemoteException is checked, so it is rethrown as MapException to leave
                        // the try block and reach the shared logger below.
                        throw new MapException(e);
                    }
                    MapOverlay overlay = fragment.overlay;
                    if (overlay != null) {
                        overlay.remove();
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().recordException(e);
                }
                break;
            }

            case 2: {
                MapMarker marker = InterfaceFactory.asInterface(data.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(data);
                MarkerDragListenerDelegate delegate = (MarkerDragListenerDelegate) this;
                Preconditions.checkNotNull(marker);
                NavigateFragment fragment = (NavigateFragment) delegate.listener;
                try {
                    LatLng position;
                    try {
                        position = marker.getPosition();
                    } catch (RemoteException e) {
                        throw new MapException(e);
                    }
                    // The distance runs from the last stored location fix to the marker's live
                    // position.
                    fragment.updateMarker(position);
                    fragment.updateDistance(fragment.currentLatitude, fragment.currentLongitude,
                            position.latitude, position.longitude);
                } catch (Exception e) {
                    ErrorLogger.getInstance().recordException(e);
                }
                break;
            }

            case 3: {
                MapMarker marker = InterfaceFactory.asInterface(data.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(data);
                MarkerDragListenerDelegate delegate = (MarkerDragListenerDelegate) this;
                Preconditions.checkNotNull(marker);
                NavigateFragment fragment = (NavigateFragment) delegate.listener;
                try {
                    // Cleared first, so a later failure in this block still leaves the drag marked
                    // as ended.
                    fragment.markerDragging = false;
                    try {
                        marker.showInfoWindow();
                    } catch (RemoteException e) {
                        throw new MapException(e);
                    }
                    LatLng position;
                    try {
                        position = marker.getPosition();
                    } catch (RemoteException e) {
                        throw new MapException(e);
                    }
                    // The title is the dropped position formatted by the activity's waypoint
                    // helper.
                    String title = fragment.activity.waypointHelper.formatLatLng(position.latitude, position.longitude);
                    try {
                        marker.setTitle(title);
                    } catch (RemoteException e) {
                        throw new MapException(e);
                    }
                    fragment.updateMarker(position);
                    fragment.updateDistance(fragment.currentLatitude, fragment.currentLongitude,
                            position.latitude, position.longitude);
                    // waypoints are keyed by the marker's position before the drag
                    String key = fragment.markerPosition.latitude + "," + fragment.markerPosition.longitude;
                    // The key uses Double's default string form, so a marker dragged from 10.5,
                    // 20.25 looks up "10.5,20.25" and matches only keys written the same way. A
                    // null markerPosition throws here and is logged.
                    if (fragment.activity.waypoints.containsKey(key)) {
                        fragment.activity.waypointHelper.moveWaypoint(position, key);
                        fragment.activity.handleAction(15, null);
                    }
                    // Replaced only after the waypoint move, because the lookup key above depends
                    // on the old value.
                    fragment.markerPosition = position;
                    // The route starts at the last fix that MyLocationChangeListenerStub stored on
                    // the fragment.
                    fragment.drawRoute(new LatLng(fragment.currentLatitude, fragment.currentLongitude), position);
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
