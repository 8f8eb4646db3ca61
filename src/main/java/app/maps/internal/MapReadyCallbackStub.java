/*
 * Receives the binder call that delivers a map delegate, turns the incoming binder into a
 * MapDelegateApi and passes it to the subclass's onMapReady. A null binder is passed on as a null
 * delegate.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class MapReadyCallbackStub extends BaseStub implements MapReadyCallback {

    public MapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        if (i == 1) {
            MapDelegateApi GoogleMapDelegate;
            IBinder iBinder = parcel.readStrongBinder();
            if (iBinder == null) {
                GoogleMapDelegate = null;
            } else {
                // A binder in the same process answers queryLocalInterface with its own object,
                // which is then used directly. Otherwise a GoogleMapDelegateProxy is built so that
                // calls go through transactions.
                IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                if (iInterface instanceof MapDelegateApi) {
                    GoogleMapDelegate = (MapDelegateApi) iInterface;
                } else {
                    GoogleMapDelegateProxy GoogleMapDelegateProxy = new GoogleMapDelegateProxy(iBinder);
                    GoogleMapDelegate = GoogleMapDelegateProxy;
                }
            }
            ParcelHelper.enforceNoDataAvail(parcel);
            onMapReady(GoogleMapDelegate);
            parcel2.writeNoException();
            return true;

        }

        return false;
    }
}
