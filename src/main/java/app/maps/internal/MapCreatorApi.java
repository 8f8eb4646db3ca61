/*
 * Declares the binder entry point that initializes a service and creates delegates. Most methods
 * take an x6.d_2 and return another interface from this package, and getServiceVersion reports an
 * int version.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

public interface MapCreatorApi
    extends IInterface {

    /**
     * Unlike initialize, this also passes an explicit version number.
     */
    public void initializeWithVersion(x6.d_2 wrappedObject, int version) throws RemoteException;

    public MapFragmentApi newMapViewDelegate(x6.d_2 wrappedObject) throws RemoteException;

    public FragmentDelegate newStreetViewDelegate(x6.d_2 wrappedObject) throws RemoteException;

    public LocationSettingsResult newStreetViewPanoramaDelegate(x6.d_2 wrappedObject, StreetViewPanoramaOptions options) throws RemoteException;

    /**
     * Only this method and newStreetViewPanoramaDelegate also carry an options object.
     */
    public MapLifecycleApi newMapFragmentDelegate(x6.d_2 wrappedObject, GoogleMapOptions options) throws RemoteException;

    public CameraUpdateApi getMapCreator() throws RemoteException;

    public e7.j_2 getStreetViewCreator() throws RemoteException;

    public int getServiceVersion() throws RemoteException;

    public void initialize(x6.d_2 wrappedObject) throws RemoteException;
}
