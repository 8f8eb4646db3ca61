/*
 * Binder interface for switching the traffic display on or off and for signalling map stop, reset,
 * load and idle; every call may throw RemoteException.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface MapModeDelegate extends IInterface {
    void setTrafficEnabled(boolean isTrafficOn) throws RemoteException;
    void onMapStopped() throws RemoteException;
    void onMapReset() throws RemoteException;
    void onMapLoaded() throws RemoteException;
    void onMapIdle() throws RemoteException;
}
