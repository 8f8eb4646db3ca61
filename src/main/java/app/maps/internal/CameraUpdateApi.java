/*
 * Declares a binder interface of camera-update factories built from a position, a point, bounds or
 * zoom changes. Each factory returns an x6.b_2, and any call may fail with RemoteException.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface CameraUpdateApi extends IInterface {
    x6.b_2 newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

    x6.b_2 newLatLng(LatLng latLng) throws RemoteException;

    /**
     * width, height and padding are plain ints passed through with the bounds.
     */
    x6.b_2 newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) throws RemoteException;

    x6.b_2 newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

    x6.b_2 zoomBy(float amount) throws RemoteException;

    x6.b_2 zoomIn() throws RemoteException;

    x6.b_2 zoomOut() throws RemoteException;
}
