/*
 * Implements MapModeDelegate by packing calls into Parcels for a remote binder. For each call, m0
 * supplies the parcel, one int is written, and Y0 sends it with a fixed transaction code. The
 * first four methods always send constants, and only setTrafficEnabled sends a caller's value.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import e7.a_2;
import e7.g_2;

/**
 * Binder proxy that sends each call as a single int argument with its transaction code.
 */
public final class UiSettingsProxy extends a_2 implements MapModeDelegate {
    public UiSettingsProxy(IBinder iBinder) {
        // The descriptor string names the remote interface that this proxy talks to.
        super(iBinder,"com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    @Override
    public final void onMapLoaded() throws RemoteException {
        Parcel parcel = m0();
        int value = g_2.a;
        parcel.writeInt(0);
        this.Y0(parcel, 6);
    }

    @Override
    public final void onMapStopped() throws RemoteException {
        Parcel parcel = m0();
        int value = g_2.a;
        parcel.writeInt(0);
        this.Y0(parcel, 18);
    }

    @Override
    public final void onMapIdle() throws RemoteException {
        Parcel parcel = m0();
        int value = g_2.a;
        // This is the only fixed call that writes 1 instead of 0.
        parcel.writeInt(1);
        this.Y0(parcel, 7);
    }

    @Override
    public final void onMapReset() throws RemoteException {
        Parcel parcel = m0();
        int value = g_2.a;
        parcel.writeInt(0);
        this.Y0(parcel, 3);
    }

    @Override
    public final void setTrafficEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = m0();
        int value = g_2.a;
        // The boolean travels as an int, with true written as 1 and false as 0.
        parcel.writeInt(enabled ? 1 : 0);
        this.Y0(parcel, 2);
    }
}
