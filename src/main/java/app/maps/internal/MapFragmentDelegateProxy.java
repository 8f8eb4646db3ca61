/*
 * Client-side proxy for a remote map fragment delegate. Each method packs its arguments into a
 * data parcel and sends it under a fixed transaction code. Only onSaveInstanceState and
 * onCreateView read a reply; all other calls go through transactNoReply. initialize, onCreate and
 * onCreateView pass in the activity, options, inflater, container and saved state, while
 * getMapAsync hands over its callback as a strong binder. The codes, not the method names, select
 * the remote method, so each code must stay paired with its remote slot.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.s81;
import com.google.android.gms.maps.GoogleMapOptions;

import dynamic.ObjectHandle;
import dynamic.WrappedObject;
import ipc.BaseProxy;
import ipc.ParcelHelper;

public final class MapFragmentDelegateProxy extends BaseProxy implements MapFragmentApi {

    public MapFragmentDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeTypedObject(data, bundle);
        // Code 10 must match the remote onSaveInstanceState slot. Changing it would call a
        // different remote method.
        Parcel reply = transactWithReply(data, 10);
        // A non-zero int signals that the remote side wrote a bundle back. That bundle is read
        // into the caller's own bundle, so the caller sees the saved state in the same object. A
        // zero leaves the bundle unchanged.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        // The reply is recycled here once it has been read; onCreateView instead hands its reply
        // on to s81.c.
        reply.recycle();
    }

    @Override
    public final ObjectHandle onCreateView(WrappedObject inflater, WrappedObject container, Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeStrongInterface(data, inflater);
        ParcelHelper.writeStrongInterface(data, container);
        ParcelHelper.writeTypedObject(data, bundle);
        return s81.c(transactWithReply(data, 4));
    }

    @Override
    public final void getMapAsync(MapReadyCallback callback) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoReply(data, 12);
    }

    @Override
    public final void initialize(WrappedObject activity, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeStrongInterface(data, activity);
        ParcelHelper.writeTypedObject(data, googleMapOptions);
        ParcelHelper.writeTypedObject(data, bundle);
        transactNoReply(data, 2);
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeTypedObject(data, bundle);
        transactNoReply(data, 3);
    }

    @Override
    public final void onStart() throws RemoteException {
        // Lifecycle codes do not follow call order (start is 15, resume 5, pause 6, stop 16), so a
        // code cannot be inferred from a method's place in the lifecycle.
        transactNoReply(obtainData(), 15);
    }

    @Override
    public final void onResume() throws RemoteException {
        transactNoReply(obtainData(), 5);
    }
    @Override
    public final void onPause() throws RemoteException {
        transactNoReply(obtainData(), 6);
    }
    @Override
    public final void onStop() throws RemoteException {
        transactNoReply(obtainData(), 16);
    }
    @Override
    public final void onLowMemory() throws RemoteException {
        transactNoReply(obtainData(), 9);
    }
    @Override
    public final void onDestroy() throws RemoteException {
        transactNoReply(obtainData(), 8);
    }
    @Override
    public final void onDestroyView() throws RemoteException {
        transactNoReply(obtainData(), 7);
    }
    public final void onEnterAmbient() throws RemoteException {
        transactNoReply(obtainData(), 13);
    }
}
