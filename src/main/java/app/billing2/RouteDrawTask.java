/*
 * Runs one of three deferred actions chosen by action. Action 0 retries the billing connection
 * with a capped counter, and action 1 re-enables a view. Any other value draws a saved trip on the
 * speedometer detail map. The JSON point list becomes LatLng values stored in the activity's
 * markers, which onSnapshotReady later reads for start and end coordinates. The map then gets
 * start and end markers and a route polyline, and the camera moves to fit the bounds of all
 * points.
 */
package app.billing2;

import android.os.RemoteException;
import android.view.View;

import com.normerex.smarttools.nova.BillingAdapterSplash;
import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdate;
import gps.status.GpsStatusPanel;
import org.json.JSONArray;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

public final class RouteDrawTask implements Runnable {
    /**
     * Selects the branch in run, and the branch decides which type target is cast to.
     */
    public final int action;
    public final Object target;

    public RouteDrawTask(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                BillingAdapterSplash.RetryTask retryTask = (BillingAdapterSplash.RetryTask) this.target;
                BillingAdapterSplash billingAdapterSplash = retryTask.owner;
                // The counter trace goes 1 to 4, reconnecting each time. At 5 it resets to 0 and
                // stops, so each cycle makes at most four attempts.
                int retryCount = billingAdapterSplash.retryCount + 1;
                billingAdapterSplash.retryCount = retryCount;
                if (retryCount > 4) {
                    billingAdapterSplash.retryCount = 0;
                    return;
                }
                billingAdapterSplash.billingClient.startConnection(billingAdapterSplash.purchaseListener);
                return;
            case 1:
                int defaultState = GpsStatusPanel.DEFAULT_STATE;
                ((View) this.target).setEnabled(true);
                return;
            default:
                LibItemDetailActivity libItemDetailActivity = (LibItemDetailActivity) this.target;
                int invalidId = LibItemDetailActivity.INVALID_ID;
                libItemDetailActivity.getClass();
                try {
                    // The route is stored as a flat array of latitude/longitude pairs.
                    JSONArray coordinates = new JSONArray(libItemDetailActivity.trip.points);
                    ArrayList<LatLng> arrayList = new ArrayList<>();
                    int index = 0;
                    // Entries are read in pairs. An odd-length array such as [10, 20, 30] yields
                    // (10, 20) and then (30, NaN), because the missing longitude fails to read.
                    while (index < coordinates.length()) {
                        double latitude;
                        try {
                            latitude = coordinates.getDouble(index);
                        } catch (Exception e) {
                            // A missing or non-numeric entry becomes NaN instead of ending the
                            // loop.
                            latitude = Double.NaN;
                        }
                        index++;
                        double longitude;
                        try {
                            longitude = coordinates.getDouble(index);
                        } catch (Exception e) {
                            longitude = Double.NaN;
                        }
                        arrayList.add(new LatLng(latitude, longitude));
                        index++;
                    }
                    // The parsed list replaces markers before any drawing, so onSnapshotReady sees
                    // these points even if a later step fails.
                    libItemDetailActivity.markers = arrayList;
                    GoogleMap googleMap = libItemDetailActivity.googleMap;
                    MarkerOptions startOptions = new MarkerOptions();
                    startOptions.title("Start point");
                    // An empty point list throws here, and the outer catch prints it, so nothing
                    // is drawn.
                    startOptions.position((LatLng) libItemDetailActivity.markers.get(0));
                    BitmapDescriptor startIcon;
                    try {
                        // defaultMarker takes a hue in degrees, which lets the start and end
                        // markers use different hues.
                        startIcon = BitmapDescriptorFactory.defaultMarker(240.0f);
                    } catch (RuntimeException e) {
                        throw new IllegalStateException(e);
                    }
                    startOptions.icon(startIcon);
                    googleMap.addMarker(startOptions);
                    MarkerOptions endOptions = new MarkerOptions();
                    endOptions.title("End point");
                    endOptions.position((LatLng) libItemDetailActivity.markers.get(libItemDetailActivity.markers.size() - 1));
                    BitmapDescriptor endIcon;
                    try {
                        endIcon = BitmapDescriptorFactory.defaultMarker(120.0f);
                    } catch (RuntimeException e) {
                        throw new IllegalStateException(e);
                    }
                    endOptions.icon(endIcon);
                    googleMap.addMarker(endOptions);
                    PolylineOptions polylineOptions = new PolylineOptions();
                    ArrayList routePoints = libItemDetailActivity.markers;
                    Preconditions.checkNotNull(routePoints, "points must not be null.");
                    for (Object point : routePoints) {
                        polylineOptions.add((LatLng) point);
                    }
                    polylineOptions.width(6.0f);
                    polylineOptions.color(-16776961);
                    polylineOptions.geodesic(true);
                    googleMap.addPolyline(polylineOptions);
                    // The infinite starting values let the first point set both latitude limits. A
                    // NaN west means no longitude has been seen yet.
                    double south = Double.POSITIVE_INFINITY;
                    double north = Double.NEGATIVE_INFINITY;
                    double west = Double.NaN;
                    double east = Double.NaN;
                    for (Object item : libItemDetailActivity.markers) {
                        LatLng latLng = (LatLng) item;
                        Preconditions.checkNotNull(latLng, "point must not be null");
                        south = Math.min(south, latLng.latitude);
                        north = Math.max(north, latLng.latitude);
                        double longitude = latLng.longitude;
                        if (Double.isNaN(west)) {
                            west = longitude;
                        } else {
                            // When west <= east the range is ordinary. Otherwise it crosses the
                            // 180th meridian, and a point is inside if it lies at or east of west,
                            // or at or west of east.
                            if (west <= east ? west <= longitude && longitude <= east : west <= longitude || longitude <= east) {
                                continue;
                            }
                            // Extend the longitude range on the side that needs the smaller step.
                            if (((west - longitude) + 360.0d) % 360.0d < ((longitude - east) + 360.0d) % 360.0d) {
                                west = longitude;
                                continue;
                            }
                        }
                        // The first point also falls through to here, so west and east both start
                        // at its longitude. For example, with longitudes 170 then -170, the west
                        // step is 340 and the east step is 20, so east becomes -170 and the bounds
                        // span 20 degrees across the meridian.
                        east = longitude;
                    }
                    Preconditions.checkState(!Double.isNaN(west), "no included points");
                    LatLng latLng2 = new LatLng(south, west);
                    LatLng latLng3 = new LatLng(north, east);
                    LatLngBounds latLngBounds = new LatLngBounds(latLng2, latLng3);
                    // The width comes from the whole display while the height comes from the map
                    // layout.
                    int widthPixels = libItemDetailActivity.getResources().getDisplayMetrics().widthPixels;
                    int height = libItemDetailActivity.mapLayout.getHeight();
                    // For example, a 1080-pixel-wide display gives 1080 * 0.12 = 129.6, which is
                    // truncated to a padding of 129.
                    int padding = (int) (((double) widthPixels) * 0.12d);
                    GoogleMap cameraMap = libItemDetailActivity.googleMap;
                    CameraUpdate cameraUpdate;
                    try {
                        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, widthPixels, height, padding);
                        Preconditions.checkNotNull(update);
                        cameraUpdate = update;
                    } catch (RuntimeException e) {
                        throw new IllegalStateException(e);
                    }
                    cameraMap.getClass();
                    try {
                        cameraMap.moveCamera(cameraUpdate);
                        return;
                    } catch (RuntimeException e) {
                        throw new IllegalStateException(e);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
