/*
 * Dispatches clicks by action code. Action 0 picks compass date format type 0, 1 starts the
 * purchase flow from the splash screen's first page, and every other code zooms the detail map in.
 * Each branch casts the stored target to the type its screen needs.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import broadcast.AdUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import app.compass.CompassSettings;
import com.google.android.gms.maps.GoogleMap;
import app.splash.FirstPageFragment;
import com.android.billingclient.api.ProductDetails;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.SplashActivity;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;
import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;

public final class RetryClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public RetryClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                CompassSettingsActivity ac = (CompassSettingsActivity)target;
                CompassSettings.getInstance().dateFormatType = 0;
                ac.refreshSelection();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                SplashActivity splashActivity = ((FirstPageFragment)target).activity;
                try {
                    final ProductDetails details = splashActivity.productDetailsHolder;
                    // The purchase flow starts only once product details have loaded into the
                    // splash activity; before that the click does nothing.
                    if (details != null) {
                        splashActivity.billingManager.launchPurchaseFlow(details);
                    }
                } catch (Exception e) {
                    // Failures here go to the application's error reporter instead of the log,
                    // unlike the other branches.
                    NVApplication.errorReporter.report(e);
                }
                break;
            default:
                LibItemDetailActivity detailActivity = (LibItemDetailActivity)target;
                try {
                    GoogleMap map = detailActivity.googleMap;
                    // A map that is not ready is skipped, but the ad broadcast still follows.
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.zoomIn());
                    }
                    AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
