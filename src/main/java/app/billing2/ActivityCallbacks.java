/*
 * Handles map and billing callbacks, and each one casts the shared target to the type it expects.
 * A marker click on the compass detail screen reveals a bottom sheet. A purchase query result
 * updates a subscription preference flag, acknowledges pending auto-renewing purchases and posts
 * the product ids to the activity. A map snapshot is saved to the image store and shared together
 * with a text summary of the trip, using the route points that RouteDrawTask stored in markers.
 */
package app.billing2;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.billingclient.api.Purchase;
import com.normerex.smarttools.nova.BillingAdapterSplash;
import com.normerex.smarttools.nova.SplashBillingManager;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.google.android.gms.maps.model.LatLng;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import app.tools.UnitConverter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One adapter serves three callbacks. target holds whatever object the registered callback expects.
 */
public final class ActivityCallbacks implements PurchasesResponseListener, GoogleMap.OnMarkerClickListener, GoogleMap.SnapshotReadyCallback {
    /**
     * Each callback casts this to a different class, so an adapter built for one callback throws
     * ClassCastException if it is registered for another.
     */
    public final Object target;

    public ActivityCallbacks(Object obj) {
        this.target = obj;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        LibItemDetailActivity libItemDetailActivity = (LibItemDetailActivity) this.target;
        libItemDetailActivity.getClass();
        try {
            libItemDetailActivity.marker = marker;
            // 0 is View.VISIBLE. ofFloat with a single value animates alpha from its current value
            // up to 1. Any exception is printed, and the click still returns false.
            libItemDetailActivity.sheetLayout.setVisibility(0);
            ObjectAnimator.ofFloat(libItemDetailActivity.sheetLayout, "alpha", new float[]{1.0f}).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false keeps the map's default marker handling, so the camera still moves and
        // the info window still shows.
        return false;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        BillingAdapterSplash.RetryTask retryTask = (BillingAdapterSplash.RetryTask) this.target;
        retryTask.getClass();
        list = SplashBillingManager.purchased(list);
        ArrayList list2 = null;
        // 0 is the OK response code. On any other code list2 stays null, so the activity receives
        // message 3 with a null payload.
        if (billingResult.getResponseCode() == 0) {
            ArrayList arrayList = new ArrayList();
            // The flag is true when the filtered list holds at least one purchase and false when
            // it is empty.
            if (list.size() > 0) {
                retryTask.owner.activity.prefsEditor.putBoolean("app_subscription_shown", true).apply();
            } else {
                retryTask.owner.activity.prefsEditor.putBoolean("app_subscription_shown", false).apply();
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                // Only the first product is kept for each purchase.
                arrayList.add((String) purchase.getProducts().get(0));
                if (purchase.isAutoRenewing() && !purchase.isAcknowledged()) {
                    // acknowledgePurchase is called only when autoRenewing is set and the
                    // purchase is not yet acknowledged.
                    retryTask.owner.acknowledgePurchase(purchase);
                }
            }
            list2 = arrayList;
        }
        // The state reset and the message happen on every response, whether it succeeded or
        // failed.
        retryTask.owner.state = 0;
        retryTask.owner.activity.postMessage(3, list2);
    }

    public final void onSnapshotReady(Bitmap bmp) {
        com.normerex.smarttools.nova.speedometer.LibItemDetailActivity libItemDetailActivity = (com.normerex.smarttools.nova.speedometer.LibItemDetailActivity) this.target;
        int invalidId = com.normerex.smarttools.nova.speedometer.LibItemDetailActivity.INVALID_ID;
        libItemDetailActivity.getClass();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        Uri uri = null;
        // insertImage returns a URI string, or null if the insert fails. In that case the share
        // carries only the text, with no image stream.
        String insertImage = MediaStore.Images.Media.insertImage(libItemDetailActivity.getContentResolver(), bmp, "Title", null);
        if (insertImage != null) {
            uri = Uri.parse(insertImage);
        }
        if (uri != null) {
            intent.putExtra("android.intent.extra.STREAM", uri);
        }
        String str = "Avg Speed " + libItemDetailActivity.avgSpeedView.getText() + "\n";
        str = new StringBuilder(str).append("Max Speed ").append(libItemDetailActivity.maxSpeedView.getText()).append("\n").toString();
        try {
            // Start and end coordinates are added only when the route has at least two points. Any
            // error here is printed and the summary goes on without them.
            if (libItemDetailActivity.markers.size() > 1) {
                LatLng latLng = (LatLng) libItemDetailActivity.markers.get(0);
                LatLng latLng2 = (LatLng) libItemDetailActivity.markers.get(libItemDetailActivity.markers.size() - 1);
                str = str + "Start Lat " + UnitConverter.formatLatitude(latLng.latitude) + " Lon " + UnitConverter.formatLongitude(latLng.longitude) + "\n";
                str = str + "End Lat " + UnitConverter.formatLatitude(latLng2.latitude) + " Lon " + UnitConverter.formatLongitude(latLng2.longitude) + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // totalTime needs at least three colon-separated parts. For example, "1:05:30" becomes
        // "1h 05m 30s".
        String[] split = libItemDetailActivity.trip.totalTime.split(":");
        str = str + "Elapsed Time " + split[0] + "h " + split[1] + "m " + split[2] + "s\n";
        // Distance comes last and has no trailing newline, so the text ends with the distance
        // value.
        intent.putExtra("android.intent.extra.TEXT", new StringBuilder(str).append("Distance ").append(libItemDetailActivity.distanceView.getText()).toString());
        libItemDetailActivity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
