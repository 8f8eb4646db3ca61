package app.billing2;

import android.util.Log;

import b0.h0_2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.normerex.smarttools.nova.BillingAdapterBundle;
import com.normerex.smarttools.nova.barometer.observer.BarometerApi;
import com.google.android.gms.internal.ads.py0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ListenerWrapper implements PurchasesResponseListener, Response.ErrorListener, o5.b_2.a_2, ia.a_2.a_3 {
    public ListenerWrapper(final Object target) {
        this.target = target;
    }

    @Override
    public final Object c() {
        return ((n5.d_2) target).e();
    }

    @Override
    public final void onQueryPurchasesResponse(final BillingResult result, final List list) {
        // On success the shown flag is stored as whether any purchase exists, and every first
        // product id is collected; on failure null is posted. Mode is reset to 0 in both cases.
        final BillingAdapterBundle.ConnectionListener listener = (BillingAdapterBundle.ConnectionListener) this.target;
        final int code = result.getResponseCode();
        final BillingAdapterBundle bundle = listener.bundle;
        ArrayList productIds;
        if (code == 0) {
            productIds = new ArrayList();
            (list.size() > 0 ? bundle.activity.settings.store.editor.putBoolean("app_subscription_shown", true)
                    : bundle.activity.settings.store.editor.putBoolean("app_subscription_shown", false)).apply();
            for (final Purchase purchase : (List<Purchase>) list) {
                productIds.add((String) purchase.getProducts().get(0));
                // Only auto-renewing purchases not yet acknowledged are handled again.
                if (purchase.isAutoRenewing() && !purchase.isAcknowledged()) {
                    bundle.handlePurchase(purchase);
                }
            }
        } else {
            productIds = null;
        }
        bundle.mode = 0;
        bundle.activity.postMessage(3, productIds);
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        final BarometerApi.Callback callback = (BarometerApi.Callback) this.target;
        // The callback is told of the failure in every branch unless it is null; the response body
        // is logged first when one exists.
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
                    Log.d("NetDebug", "data = " + new String(response.data, "UTF-8"));
                } catch (Exception ex) {}
                if (callback == null) {
                    return;
                }
                final int status = error.networkResponse.statusCode;
            }
        }
        callback.onFailure();
    }

    @Override
    public final void b(final ia.b_2 provider) {
        try {
            final o9.b_2 proxy = (o9.b_2) this.target;
            final h0_2 logger = h0_2.x;
            logger.b("AnalyticsConnector now available.");
            final j9.a_2 connector = (j9.a_2) provider.get();
            final py0 eventLogger = new py0(7, connector);
            final o9.c_2 receiver = new o9.c_2();
            // Registers under the "clx" origin first and falls back to "crash"; a null handle from
            // both means a listener is already registered.
            j9.b_2 handle = connector.e("clx", receiver);
            if (handle == null) {
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", (Throwable) null);
                }
                handle = connector.e("crash", receiver);
                if (handle != null) {
                    Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", (Throwable) null);
                }
            }
            if (handle != null) {
                logger.b("Registered Firebase Analytics listener.");
                final s1.a_2 breadcrumbReceiver = new s1.a_2(9);
                final q9.c_2 blockingLogger = new q9.c_2(eventLogger, TimeUnit.MILLISECONDS);
                // Existing handlers are moved to the new receiver and both the receiver and proxy
                // get the same pair under the proxy lock, so a handler added concurrently is not
                // lost.
                synchronized (proxy) {
                    for (final r9.a_2 handler : (ArrayList<r9.a_2>) proxy.c) {
                        breadcrumbReceiver.b(handler);
                    }
                    receiver.b = breadcrumbReceiver;
                    receiver.a = blockingLogger;
                    proxy.b = breadcrumbReceiver;
                    proxy.a = blockingLogger;
                }
            }
            else {
                logger.d("Could not register Firebase Analytics listener; a listener is already registered.", (Throwable)null);
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final Object target;
}
