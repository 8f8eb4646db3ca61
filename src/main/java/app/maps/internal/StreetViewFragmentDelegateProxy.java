/*
 * Forwards lifecycle events of the street view panorama fragment to a remote delegate over binder,
 * one method per event of the same name. Each call obtains a parcel, writes its arguments in the
 * order the remote side reads them and sends it under a fixed transaction code. Void calls go
 * through transactVoid, while onCreateView and onSaveInstanceState read the reply themselves.
 * setInitListener hands over the callback that later receives the panorama.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.s81;

import binder.ParcelUtils;
import binder.RemoteProxy;
import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

public final class StreetViewFragmentDelegateProxy extends RemoteProxy implements FragmentDelegate {

    public StreetViewFragmentDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
    }

    @Override
    public final IObjectWrapper onCreateView(ObjectWrapper layoutInflater, ObjectWrapper container, Bundle bundle) throws RemoteException {
        IObjectWrapper iObjectWrapper;
        Parcel parcel = obtainParcel();
        // Inflater and container go as strong binder interfaces, then the bundle as a parcelable;
        // the reply is passed to s81.c to obtain the view wrapper.
        ParcelUtils.writeStrongInterface(parcel, layoutInflater);
        ParcelUtils.writeStrongInterface(parcel, container);
        ParcelUtils.writeParcelable(parcel, bundle);
        iObjectWrapper = s81.c(transact(parcel, 4));
        return iObjectWrapper;
    }

    @Override
    public final void onActivityCreated(ObjectWrapper context, Bundle bundle) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, context);
        // A null parcelable is written between context and bundle, so the bundle takes the third
        // slot that the remote side reads.
        ParcelUtils.writeParcelable(parcel, null);
        ParcelUtils.writeParcelable(parcel, bundle);
        transactVoid(parcel, 2);
    }

    @Override
    public final void onStart() throws RemoteException {
        transactVoid(obtainParcel(), 13);
    }

    @Override
    public final void setInitListener(StreetViewReadyCallback initListener) throws RemoteException {
        Parcel parcel = obtainParcel();
        // Sent as a strong binder so the remote side can call onStreetViewPanoramaReady back,
        // which StreetViewReadyCallbackStub dispatches.
        ParcelUtils.writeStrongInterface(parcel, initListener);
        transactVoid(parcel, 12);
    }

    @Override
    public final void onDestroy() throws RemoteException {
        transactVoid(obtainParcel(), 8);
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transactVoid(obtainParcel(), 9);
    }

    @Override
    public final void onPause() throws RemoteException {
        transactVoid(obtainParcel(), 6);
    }

    @Override
    public final void onResume() throws RemoteException {
        transactVoid(obtainParcel(), 5);
    }

    @Override
    public final void onEnterAmbient() throws RemoteException {
        transactVoid(obtainParcel(), 14);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, bundle);
        // A nonzero leading int in the reply means a bundle follows, and it is read into the
        // caller's bundle in place, so the new state comes back without a return value. A zero
        // leaves the bundle unchanged; the bundle must be non-null whenever the flag is set.
        Parcel reply = transact(parcel, 10);
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onStop() throws RemoteException {
        transactVoid(obtainParcel(), 14);
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, bundle);
        transactVoid(parcel, 3);
    }
}
