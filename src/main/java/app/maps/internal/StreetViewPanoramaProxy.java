/*
 * Registers listeners on the remote street view panorama delegate and moves the panorama.
 * Listeners are sent as strong binder interfaces so the remote side can call back into them, and
 * the position goes as a parcelable LatLng. Each call uses its own transaction code and reads no
 * result.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import binder.ParcelUtils;
import binder.RemoteProxy;
import listeners.PanoramaClickAdapter;
import listeners.PanoramaReadyAdapter;

public final class StreetViewPanoramaProxy extends RemoteProxy implements MapEventApi {

    public StreetViewPanoramaProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
    }

    @Override
    public final void setOnCameraChangeListener(PanoramaReadyAdapter adapter) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, adapter);
        // The adapter type is the one StreetViewChangeListenerStub casts itself to, so this
        // registration delivers panorama-change callbacks, whatever the method name says.
        transactVoid(parcel, 15);
    }

    @Override
    public final void moveTo(LatLng latLng) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, latLng);
        transactVoid(parcel, 12);
    }

    @Override
    public final void setOnMapLongClickListener(final PanoramaClickAdapter adapter) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, adapter);
        // The adapter type is the one CameraChangeListenerStub2 casts itself to, so the panorama
        // camera's bearing updates arrive through it.
        transactVoid(parcel, 16);
    }
}
