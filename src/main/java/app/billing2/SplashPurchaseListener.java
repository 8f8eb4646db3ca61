/*
 * Splash-screen version of the purchase-update handler. On an OK update, while the splash's mapped
 * state is 1 and at least one purchase remains, it acknowledges the first purchase, sets the
 * subscription flag and posts that purchase's product ID as message 3. Otherwise it posts message
 * 3 with null.
 */
package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.normerex.smarttools.nova.BillingAdapterSplash;
import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.SplashBillingManager;

import java.util.List;

import util.EventCodeMapper;

public final class SplashPurchaseListener implements PurchasesUpdatedListener {
    public SplashPurchaseListener(final BillingAdapterSplash splash) {
        this.splash = splash;
    }

    @Override
    public final void onPurchasesUpdated(final BillingResult result, final List purchases) {
        try {
            // Only paid purchases count; a pending one unlocks nothing.
            final List list = SplashBillingManager.purchased(purchases);
            // All four conditions must hold. If any fails, including an empty purchase list,
            // message 3 is posted with null, so the splash gets an answer on every path that does
            // not throw.
            if (result.getResponseCode() == 0 && EventCodeMapper.toCode(splash.state) == 1 && list != null && list.size() > 0) {
                splash.acknowledgePurchase((Purchase) list.get(0));
                final String string = (String) ((Purchase) list.get(0)).getProducts().get(0);
                splash.activity.prefsEditor.putBoolean("app_subscription_shown", true).apply();
                splash.activity.postMessage(3, string);
                return;
            }
            splash.activity.postMessage(3, null);
        } catch (final Exception e) {
            // Exceptions go to the application's error reporter, and in that case message 3 may
            // never be posted.
            NVApplication.errorReporter.b(e);
        }
    }

    public final BillingAdapterSplash splash;
}
