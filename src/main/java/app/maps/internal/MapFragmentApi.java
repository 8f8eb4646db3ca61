/*
 * Declares a binder interface for a fragment-hosted map. It forwards each host lifecycle callback,
 * initializes from options and a saved Bundle, and hands back the created view. getMapAsync
 * delivers the map through a MapReadyCallback.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public interface MapFragmentApi extends IInterface {
    /**
     * Takes two x6.d_2 arguments plus the saved state and returns the view wrapped as an x6.b_2.
     */
    x6.b_2 onCreateView(x6.d_2 wrappedObject, x6.d_2 wrappedObject1, Bundle bundle) throws RemoteException;

    void getMapAsync(MapReadyCallback callback) throws RemoteException;

    void initialize(x6.d_2 wrappedObject, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException;

    void onDestroyView() throws RemoteException;

    void onStop() throws RemoteException;

    void onCreate(Bundle bundle) throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onSaveInstanceState(Bundle bundle) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onResume() throws RemoteException;

    void onStart() throws RemoteException;

    void onPause() throws RemoteException;
}
