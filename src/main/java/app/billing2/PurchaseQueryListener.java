/*
 * Handles purchase updates for a BillingAdapterBundle. A successful update while the mapped state
 * is 1 acknowledges the first purchase, sets the subscription flag and posts that purchase's
 * product ID as event 3. Other outcomes post an empty string instead.
 */
package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.normerex.smarttools.nova.BillingAdapterBundle;
import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.SplashBillingManager;

import java.util.List;

import util.EventCodeMapper;

public final class PurchaseQueryListener implements PurchasesUpdatedListener {
    public PurchaseQueryListener(final BillingAdapterBundle adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onPurchasesUpdated(final BillingResult result, final List purchases) {
        try {
            // Only paid purchases count; a pending one unlocks nothing.
            final List list = SplashBillingManager.purchased(purchases);
            if (result.getResponseCode() == 0 && EventCodeMapper.toCode(adapter.state) == 1) {
                // With an OK code and state 1 but no purchases, the method returns without posting
                // anything, unlike the fallback path below, which posts an empty string.
                if (list == null || list.size() <= 0) return;
                // Only the first purchase is acknowledged and reported; any others in the list are
                // not handled here.
                adapter.acknowledgePurchase((Purchase) list.get(0));
                final String string = (String) ((Purchase) list.get(0)).getProducts().get(0);
                adapter.activity.prefsHolder.store.editor.putBoolean("app_subscription_shown", true).apply();
                adapter.activity.postEvent(3, string);
                return;
            }
            adapter.activity.postEvent(3, "");
        } catch (final Exception e) {
            // Any exception, including a failed cast, is passed to the application's error
            // reporter instead of escaping the billing callback.
            NVApplication.errorReporter.b(e);
        }
    }

    public final BillingAdapterBundle adapter;
}
