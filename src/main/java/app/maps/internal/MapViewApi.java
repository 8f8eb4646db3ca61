/*
 * Declares a one-method binder interface returning a k7.t_2.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface MapViewApi
extends IInterface {
    public k7.t_2 getMapCreator() throws RemoteException;
}
