/*
 * Fetches the map's visible region from the projection delegate binder with transaction code 3 and
 * reads it back as a VisibleArea.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.ParcelUtils;
import binder.RemoteProxy;
import model.VisibleArea;

public final class ProjectionProxy extends RemoteProxy implements MapViewApi {

    public ProjectionProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IProjectionDelegate");
    }

    @Override
    public final VisibleArea getMapCreator() throws RemoteException {
        VisibleArea visibleRegion;
        Parcel parcel = transact(obtainParcel(), 3);
        visibleRegion = (VisibleArea) ParcelUtils.readParcelable(parcel, VisibleArea.CREATOR);
        // Recycled only after the VisibleArea has been read out, since reading needs the reply's
        // data.
        parcel.recycle();
        return visibleRegion;
    }
}
