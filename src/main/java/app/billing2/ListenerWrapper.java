/*
 * Routes two unrelated callbacks through one held object. For a billing purchase query, target is
 * a BillingAdapterBundle.ConnectionListener; for a Volley request error, target is a
 * BarometerApi.Callback or null. The query path records whether anything is owned, acknowledges
 * renewals that are not yet acknowledged, resets the bundle state and posts event 3 to the
 * activity. The error path logs any response body and then reports failure. Each callback casts
 * the shared target to the type it needs, so a wrapper works only for the callback that matches
 * its target.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.normerex.smarttools.nova.BillingAdapterBundle;
import com.normerex.smarttools.nova.SplashBillingManager;
import com.normerex.smarttools.nova.barometer.observer.BarometerApi;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ListenerWrapper implements PurchasesResponseListener, Response.ErrorListener {
    public ListenerWrapper(final Object target) {
        this.target = target;
    }

    @Override
    public final void onQueryPurchasesResponse(final BillingResult result, final List list) {
        final BillingAdapterBundle.ConnectionListener listener = (BillingAdapterBundle.ConnectionListener) this.target;
        final int code = result.getResponseCode();
        final BillingAdapterBundle bundle = listener.bundle;
        final List owned = SplashBillingManager.purchased(list);
        ArrayList productIds;
        // Response code 0 is BillingResponseCode.OK. Any other code skips the preference write and
        // the acknowledgements, and the activity gets a null list.
        if (code == 0) {
            // The subscription flag is rewritten on every successful query: true when at least one
            // owned purchase came back, false for an empty list, so an empty result clears an
            // earlier true.
            productIds = new ArrayList();
            (owned.size() > 0 ? bundle.activity.prefsHolder.store.editor.putBoolean("app_subscription_shown", true)
                    : bundle.activity.prefsHolder.store.editor.putBoolean("app_subscription_shown", false)).apply();
            for (final Purchase purchase : (List<Purchase>) owned) {
                // Only the first product ID of each purchase is collected, so a purchase covering
                // two products adds one entry.
                productIds.add((String) purchase.getProducts().get(0));
                // Only auto-renewing purchases not yet acknowledged are handled again.
                if (purchase.isAutoRenewing() && !purchase.isAcknowledged()) {
                    bundle.acknowledgePurchase(purchase);
                }
            }
        } else {
            productIds = null;
        }
        // State returns to 0 on both outcomes, and the reset happens before the activity hears
        // event 3.
        bundle.state = 0;
        // Event 3 carries a list of product IDs on success, possibly empty, or null on failure.
        bundle.activity.postEvent(3, productIds);
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        final BarometerApi.Callback callback = (BarometerApi.Callback) this.target;
        // A NoConnectionError has no response body to log, so only the callback is told.
        if (error instanceof NoConnectionError) {
            if (callback == null) {
                return;
            }
        } else {
            final NetworkResponse response = error.networkResponse;
            if (response == null) {
                if (callback == null) {
                    return;
                }
            } else {
                try {
                    // The body is decoded as UTF-8 only for the debug log. A decoding failure is
                    // swallowed so the callback still runs.
                    Log.d("NetDebug", "data = " + new String(response.data, "UTF-8"));
                } catch (Exception ex) {}
                if (callback == null) {
                    return;
                }
                final int status = error.networkResponse.statusCode;
            }
        }
        // Every path with a non-null callback ends here, whatever kind of error arrived.
        callback.onFailure();
    }

    public final Object target;
}
