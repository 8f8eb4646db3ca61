/*
 * Forwards a binder camera-idle event, which carries no arguments, to the listener of the wrapper
 * subclass that this stub is cast to, then writes a success reply.
 */
package app.maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import maps.CameraIdleWrapper;

public abstract class CameraIdleListenerStub extends BaseStub {

    public CameraIdleListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener");

    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        if (code == 1) {
            ((CameraIdleWrapper) this).listener.onCameraIdle();
            reply.writeNoException();
            return true;

        }

        return false;
    }
}
