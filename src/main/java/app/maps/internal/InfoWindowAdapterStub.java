/*
 * Answers binder requests for a marker's info window. Both handled codes read a marker binder from
 * the parcel, call the adapter held by the wrapper subclass and reply with a wrapped object. Code
 * 1 returns whatever getInfoWindow produces for a MapMarker built from that binder, and code 2
 * always replies with a wrapped null.
 */
package app.maps.internal;

import android.os.Parcel;

import common.Checks;
import dynamic.WrappedObject;
import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;
import maps.InfoWindowAdapterWrapper;
import model.MapMarker;

public abstract class InfoWindowAdapterStub extends BaseStub {

    public InfoWindowAdapterStub() {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        MarkerDelegate marker;
        WrappedObject wrapped;
        switch (code) {
            // The adapter's result is wrapped so that it can travel back in the reply as a strong
            // binder interface.
            case 1:
                marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
                ParcelHelper.enforceNoDataAvail(data);
                wrapped = new WrappedObject<>(((InfoWindowAdapterWrapper) this).adapter.getInfoWindow(new MapMarker(marker)));
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, wrapped);
                return true;


            case 2:
                marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
                ParcelHelper.enforceNoDataAvail(data);
                Checks.checkNotNull(marker);
                ((InfoWindowAdapterWrapper) this).adapter.getInfoContents();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, new WrappedObject<>(null));
                return true;

        }

        return false;
    }
}
