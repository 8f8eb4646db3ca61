/*
 * Declares a binder interface over one map. It registers one listener per event kind, adds circles
 * and markers, and reads or changes the camera, map type and location. It also returns further
 * interfaces: MapViewApi from getUiSettings and MapModeDelegate from getProjection. Every call may
 * throw RemoteException.
 */
package app.maps.internal;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

public interface MapDelegateApi
extends IInterface {
    public void setOnMapClickListener(i7.c0_2 listener) throws RemoteException;

    public void setOnInfoWindowClickListener(i7.g_2 listener) throws RemoteException;

    public void setOnPoiClickListener(i7.z_2 listener) throws RemoteException;

    /**
     * The adapter travels with an x6.d_2, so the receiving side gets both together.
     */
    public void setInfoWindowAdapter(i7.b0_2 adapter, x6.d_2 wrappedObject) throws RemoteException;

    public MapViewApi getUiSettings() throws RemoteException;

    public void setOnCameraMoveStartedListener(i7.e0_2 listener) throws RemoteException;

    /**
     * Returns an e7.e_2 for the added circle, just as addMarker returns an e7.b_2.
     */
    public e7.e_2 addCircle(k7.i_2 options) throws RemoteException;

    public void setOnMarkerDragListener(i7.y listener) throws RemoteException;

    public CameraPosition getCameraPosition() throws RemoteException;

    public void stopAnimation() throws RemoteException;

    public void setIndoorStateListener(i7.d0_2 listener) throws RemoteException;

    public void setOnMapLoadedListener(i7.a0_2 listener) throws RemoteException;

    public void clear() throws RemoteException;

    public void setOnGroundOverlayClickListener(i7.x_2 listener) throws RemoteException;

    public e7.b_2 addMarker(k7.f_2 options) throws RemoteException;

    public void setOnMyLocationButtonClickListener(i7.f0_2 listener) throws RemoteException;

    public Location getMyLocation() throws RemoteException;

    public void setOnMarkerClickListener(i7.g0_2 listener) throws RemoteException;

    public void setInfoWindowContent(x6.b_2 wrapper) throws RemoteException;

    /**
     * The map type is a bare int with the same meaning in getMapType and setMapType.
     */
    public int getMapType() throws RemoteException;

    public void setMapType(int mapType) throws RemoteException;

    /**
     * MapModeDelegate is the interface that UiSettingsProxy implements.
     */
    public MapModeDelegate getProjection() throws RemoteException;
}
