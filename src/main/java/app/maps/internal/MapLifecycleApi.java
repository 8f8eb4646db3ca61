/*
 * Declares a binder interface for map lifecycle callbacks. Here onCreateView takes no arguments
 * and returns nothing, so the view is read separately through getView.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MapLifecycleApi extends IInterface {
    void onCreate(Bundle bundle) throws RemoteException;

    void onCreateView() throws RemoteException;

    void onSaveInstanceState(Bundle bundle) throws RemoteException;

    void onDestroy() throws RemoteException;

    /**
     * Returns the view as an x6.b_2.
     */
    x6.b_2 getView() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onResume() throws RemoteException;

    void onStop() throws RemoteException;

    void getMapAsync(MapReadyCallback callback) throws RemoteException;

    void onPause() throws RemoteException;
}
