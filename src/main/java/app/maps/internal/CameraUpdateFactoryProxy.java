/*
 * Builds camera-update objects by sending parcels over the ICameraUpdateFactoryDelegate binder.
 * Each method obtains a fresh parcel from RemoteProxy, writes its arguments in a fixed order and
 * sends it under its own transaction code. The reply parcel goes to s81.c, which yields the
 * returned IObjectWrapper. The remote side reads arguments by position, so the write order in each
 * method must not change.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.s81;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import binder.ParcelUtils;
import binder.RemoteProxy;
import dynamic.IObjectWrapper;

public final class CameraUpdateFactoryProxy extends RemoteProxy implements CameraUpdateApi {

    public CameraUpdateFactoryProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final IObjectWrapper zoomIn() throws RemoteException {
        Parcel parcel = obtainParcel();
        // zoomIn and zoomOut write no arguments; only the transaction code tells them apart.
        return s81.c(transact(parcel, 1));
    }

    @Override
    public final IObjectWrapper zoomOut() throws RemoteException {
        Parcel parcel = obtainParcel();
        return s81.c(transact(parcel, 2));
    }

    @Override
    public final IObjectWrapper zoomBy(float zoomLevel) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeFloat(zoomLevel);
        return s81.c(transact(parcel, 5));
    }

    @Override
    public final IObjectWrapper newCameraPosition(CameraPosition cameraPos) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, cameraPos);
        return s81.c(transact(parcel, 7));
    }

    @Override
    public final IObjectWrapper newLatLng(LatLng latLng) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, latLng);
        return s81.c(transact(parcel, 8));
    }

    @Override
    public final IObjectWrapper newLatLngZoom(LatLng latLng, float zoomLevel) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, latLng);
        // The float follows the LatLng, the same order the remote side reads them in.
        parcel.writeFloat(zoomLevel);
        return s81.c(transact(parcel, 9));
    }

    @Override
    public final IObjectWrapper newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) throws RemoteException {
        // Width, height and padding are three ints written after the bounds; swapping any two
        // would still parcel cleanly but change the request.
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, bounds);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(padding);
        return s81.c(transact(parcel, 11));
    }
}
