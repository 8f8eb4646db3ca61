/*
 * Client-side proxy for a remote map view delegate. Every lifecycle and map call writes its
 * arguments into a data parcel and sends it under a fixed transaction code. getView and
 * onSaveInstanceState are the only calls that wait for a reply; the rest use transactNoReply.
 * These codes differ from the fragment proxy's codes; for example, onCreate is 2 here and 3 there,
 * and getMapAsync is 9 here and 12 there. The two code tables therefore cannot be shared.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.s81;

import dynamic.ObjectHandle;
import ipc.BaseProxy;
import ipc.ParcelHelper;

public final class MapViewDelegateProxy extends BaseProxy implements MapLifecycleApi {

    public MapViewDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final ObjectHandle getView() throws RemoteException {
        return s81.c(transactWithReply(obtainData(), 8));
    }


    @Override
    public final void onMapStopped() throws RemoteException {
        transactNoReply(obtainData(), 12);
    }


    @Override
    public final void onMapReset() throws RemoteException {
        transactNoReply(obtainData(), 13);

    }

    @Override
    public final void getMapAsync(MapReadyCallback callback) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoReply(data, 9);
    }
    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeTypedObject(data, bundle);
        transactNoReply(data, 2);
    }

    @Override
    public final void onResume() throws RemoteException {
        transactNoReply(obtainData(), 3);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeTypedObject(data, bundle);
        Parcel reply = transactWithReply(data, 7);
        // A non-zero flag means a bundle follows in the reply, and that bundle is read into the
        // caller's bundle; a zero leaves the bundle untouched.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onPause() throws RemoteException {
        transactNoReply(obtainData(), 4);
    }
    @Override
    public final void onDestroy() throws RemoteException {
        transactNoReply(obtainData(), 5);

    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transactNoReply(obtainData(), 6);
    }
}
