/*
 * Dispatches clicks by action code. Action 0 sets compass units to imperial, 1 moves on from the
 * splash screen's first page, and every other code toggles the detail map's type. Each branch
 * casts the stored target to the screen it needs.
 */
package app.listeners;

import android.view.View;

import app.billing2.SplashVolleyListener;
import broadcast.AdUtils;
import app.compass.CompassSettings;
import app.splash.FirstPageFragment;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.SplashActivity;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;
import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public SubscriptionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                CompassSettingsActivity ac = (CompassSettingsActivity)target;
                CompassSettings.getInstance().isMetric = false;
                ac.refreshSelection();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                SplashActivity splashActivity = ((FirstPageFragment)target).activity;
                // Show the offer screen once; otherwise continue straight on
                if (splashActivity.adLoader != null
                        && !splashActivity.prefs.getBoolean("app_subscription_shown", false)) {
                    // The callback is attached before show, so the full-screen content events from
                    // this showing reach SplashVolleyListener.
                    splashActivity.adLoader.setFullScreenContentCallback(new SplashVolleyListener(splashActivity));
                    splashActivity.adLoader.show(splashActivity);
                } else {
                    // A missing adLoader or a stored "app_subscription_shown" of true both lead
                    // straight to startBundleActivity.
                    splashActivity.startBundleActivity();
                }
                break;
            default:
                ((LibItemDetailActivity)target).toggleMapType();
                // The ad broadcast follows each map type toggle.
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
        }
    }
}
