/*
 * Forwards a binder camera-move event, which carries no arguments, to the listener of the adapter
 * subclass that this stub is cast to, then replies with no exception.
 */
package app.maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import maps.MapClickAdapter;

public abstract class CameraMoveListenerStub extends BaseStub {

    public CameraMoveListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener");

    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        if (i == 1) {
            ((MapClickAdapter) this).listener.onCameraMove();
            parcel2.writeNoException();
            return true;

        }

        return false;
    }
}
