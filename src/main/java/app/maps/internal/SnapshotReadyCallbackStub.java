/*
 * Receives snapshot results over binder and passes the bitmap to the SnapshotCallback that the
 * delegate subclass holds. Code 1 carries the Bitmap directly as a parcelable; code 2 carries it
 * wrapped in an IObjectWrapper. Both end in the same onSnapshotReady call, and any other code
 * returns false without writing a reply.
 */
package app.maps.internal;

import android.graphics.Bitmap;
import android.os.Parcel;

import app.billing2.SnapshotCallback;
import binder.ParcelUtils;
import binder.RemoteStub;
import listeners.SnapshotReadyDelegate;
import dynamic.IObjectWrapper;
import dynamic.ObjectWrapper;

public abstract class SnapshotReadyCallbackStub extends RemoteStub {

    public SnapshotReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.ISnapshotReadyCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {

        switch (code) {

            // A default label placed first still matches only codes with no case, so 1 and 2 reach
            // their own branches.
            default: return false;

            case 1: {
                Bitmap bitmap = (Bitmap) ParcelUtils.readParcelable(data, Bitmap.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                ((SnapshotCallback) ((SnapshotReadyDelegate) this).listener).onSnapshotReady(bitmap);
                break;
            }

            case 2: {
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(data);
                SnapshotReadyDelegate delegate = (SnapshotReadyDelegate) this;
                Bitmap bitmap = (Bitmap) ObjectWrapper.unwrap(wrapper);
                ((SnapshotCallback) delegate.listener).onSnapshotReady(bitmap);
                break;
            }
        }
        reply.writeNoException();
        return true;
    }
}
