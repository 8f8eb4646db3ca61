/*
 * Delivers a binder info-window-click event to the listener of the wrapper subclass that this stub
 * is cast to, after turning the marker binder from the parcel into a MapMarker.
 */
package app.maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;
import maps.InfoWindowClickWrapper;
import model.MapMarker;

public abstract class InfoWindowClickListenerStub extends BaseStub {

    public InfoWindowClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // Codes other than 1 return false, so the event is reported as unhandled.
        if (code == 1) {
            MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
            ParcelHelper.enforceNoDataAvail(data);
            ((InfoWindowClickWrapper) this).listener.onInfoWindowClick(new MapMarker(marker));
            reply.writeNoException();
            return true;

        }

        return false;
    }
}
