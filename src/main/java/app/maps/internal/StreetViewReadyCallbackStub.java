/*
 * Turns the incoming binder into a MapEventApi and passes it to onStreetViewPanoramaReady, which
 * the subclass implements.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import binder.ParcelUtils;
import binder.RemoteStub;

public abstract class StreetViewReadyCallbackStub extends RemoteStub implements StreetViewReadyCallback {

    public StreetViewReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {

        switch (code) {

            case 1: {
                MapEventApi panorama;
                IBinder binder = data.readStrongBinder();

                if (binder == null) {
                    panorama = null;
                } else {
                    // When the delegate lives in this process, queryLocalInterface returns it
                    // directly and no proxy is needed; otherwise a StreetViewPanoramaProxy wraps
                    // the remote binder. A null binder gives a null panorama, which is still
                    // delivered to the callback.
                    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
                    panorama = iInterface instanceof MapEventApi
                            ? (MapEventApi) iInterface
                            : new StreetViewPanoramaProxy(binder);
                }

                ParcelUtils.enforceNoDataAvail(data);
                this.onStreetViewPanoramaReady(panorama);
                break;
            }

            default: return false;
        }

        reply.writeNoException();
        return true;
    }
}
