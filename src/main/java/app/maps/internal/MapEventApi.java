/*
 * Declares a binder interface that moves to a LatLng and registers long-click and camera-change
 * listeners.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface MapEventApi
extends IInterface {
    public void moveTo(LatLng latLng) throws RemoteException;

    public void setOnMapLongClickListener(i7.l_2 listener) throws RemoteException;

    public void setOnCameraChangeListener(i7.m_2 listener) throws RemoteException;
}
