/*
 * Turns an incoming binder transaction into a camera-change callback. The camera position is read
 * from the parcel and passed to the listener of the adapter subclass that this stub is cast to.
 */
package app.maps.internal;

import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;

import ipc.BaseStub;
import ipc.ParcelHelper;
import maps.MapReadyAdapter;

public abstract class CameraChangeListenerStub extends BaseStub {

    public CameraChangeListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraChangeListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // Code 1 is the only code handled; any other code returns false, which reports it as
        // unhandled.
        if (code == 1) {
            CameraPosition cameraPosition = (CameraPosition) ParcelHelper.createTypedObject(data, CameraPosition.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            ((MapReadyAdapter) this).listener.onCameraChange(cameraPosition);
            reply.writeNoException();
            return true;

        }

        return false;
    }
}
