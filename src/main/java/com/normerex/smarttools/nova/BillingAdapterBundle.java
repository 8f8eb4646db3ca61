/*
 * Runs in-app subscription billing for the bundle screen and reports outcomes to BundleActivity as
 * posted events. On the activity's ON_RESUME it builds one BillingClient with stateListener
 * attached, and starts observing the scheduler's events with resumeObserver. When connection setup
 * finishes, the state field picks the next step: state 0 posts an event, and other values lead to
 * a query of owned subscriptions or of the product details for productType. A lost connection
 * schedules a retry task for ten seconds later. acknowledgePurchase confirms purchases that are
 * not yet acknowledged.
 */
package com.normerex.smarttools.nova;

import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.billing2.CursorMapper;
import app.billing2.ListenerWrapper;
import app.billing2.ObserverWrapper;
import app.billing2.PurchaseQueryListener;
import app.billing2.TaskRunnable;

import util.EventCodeMapper;

import com.android.billingclient.api.Purchase;
import com.normerex.smarttools.nova.observer.TaskScheduler;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

import app.billing2.ResponseHandler;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

public class BillingAdapterBundle implements LifecycleObserver {

    /**
     * Receives the billing outcomes as events, and is the Context and LifecycleOwner used to build
     * the client and observe live data.
     */
    public final BundleActivity activity;

    /**
     * Stays null until the first ON_RESUME, then holds the scheduler's events; the null check
     * keeps the observer from being added a second time.
     */
    public androidx.lifecycle.MutableLiveData<app.model.Envelope> liveData = null;

    public BillingClient.Builder clientBuilder = null;
    /**
     * Built once from clientBuilder and reused on every later resume.
     */
    public BillingClient billingClient = null;
    /**
     * Used as the product id in the product-details query; starts empty.
     */
    public String productType = "";
    /**
     * state picks the step run after a successful setup: 0 only posts event 3, and other values go
     * through EventCodeMapper.mapState.
     */
    public int state = 0, status = 0, retryCount = 0;

    public BillingAdapterBundle(BundleActivity activity) {
        this.activity = activity;
    }

    public final void acknowledgePurchase(Purchase purchase) {
        try {
            // Only purchases not yet acknowledged get the acknowledge call. Exceptions are reported
            // and never rethrown to the caller.
            if (purchase != null && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
                // CursorMapper receives the acknowledge result asynchronously; nothing here waits
                // for it.
                this.billingClient.acknowledgePurchase(acknowledgeParams, new CursorMapper());
            }
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }
    }

    /** The billing connection's listener; its results and its reconnect task reach the adapter through bundle. */
    public abstract class ConnectionListener implements BillingClientStateListener {
        public final BillingAdapterBundle bundle = BillingAdapterBundle.this;
    }

    public final BillingClientStateListener purchaseListener = new ConnectionListener() {
        @Override
        public final void onBillingSetupFinished(BillingResult billingResult) {
            // 0 is the billing library's OK response code.
            if (billingResult.getResponseCode() == 0) {
                if (state == 0) {
                    activity.postEvent(3, null);
                    return;
                }
                // A mapped value of 0 queries owned subscriptions and 1 queries product details;
                // any other value does nothing.
                switch (EventCodeMapper.mapState(state)) {
                    case 0:
                        // query the owned subscriptions
                        BillingClient client = billingClient;
                        QueryPurchasesParams.Builder queryParams = QueryPurchasesParams.newBuilder();
                        queryParams.setProductType("subs");
                        PurchasesResponseListener purchasesListener = new ListenerWrapper(this);
                        // The client answers the listener itself: OK with the owned purchases, or an
                        // error result when it is not ready.
                        client.queryPurchasesAsync(queryParams.build(), purchasesListener);
                        break;
                    case 1:
                        // query the subscription's product details
                        try {
                            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                            productBuilder.setProductId(productType);
                            productBuilder.setProductType("subs");
                            QueryProductDetailsParams.Product queryProduct = productBuilder.build();
                            // The request holds exactly one product, the subscription named by
                            // productType.
                            List<QueryProductDetailsParams.Product> productList = Collections.singletonList(queryProduct);
                            QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                            paramsBuilder.setProductList(productList);
                            QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.build();
                            // ResponseHandler receives the adapter, not this listener.
                            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ResponseHandler(BillingAdapterBundle.this));
                        } catch (Exception e) {
                            NVApplication.errorReporter.report(e);
                        }
                        break;
                }
            } else {
                // Every non-OK setup result posts event 3, here with an empty string as payload,
                // while the state 0 path passes null.
                activity.postEvent(3, "");
            }
        }

        @Override
        public final void onBillingServiceDisconnected() {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. TaskRunnable runs 10 seconds later.
            new Handler().postDelayed(new TaskRunnable(0, this), 10000L);
        }
    };

    /**
     * Registered on the client builder as its purchases-updated listener, and constructed with
     * this adapter.
     */
    public final PurchaseQueryListener stateListener = new PurchaseQueryListener(this);

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        if (liveData == null) {
            liveData = activity.scheduler != null ? activity.scheduler.events : null;
            // The activity is the lifecycle owner, so LiveData delivers to resumeObserver only
            // while the activity is started and drops it on destroy.
            liveData.observe(activity, resumeObserver);
        }
        if (clientBuilder == null) {
            clientBuilder = BillingClient.newBuilder(activity);
            clientBuilder.setListener(stateListener);
            // Pending purchases are enabled before build(), because the client takes its
            // configuration from the builder when it is built.
            clientBuilder.enablePendingPurchases();
        }
        if (billingClient == null) {
            // build() only creates the client; this method opens no connection.
            billingClient = clientBuilder.build();
        }
    }

    /**
     * Assigned with the other fields during construction, so it exists before any ON_RESUME uses
     * it.
     */
    public final ObserverWrapper resumeObserver = new ObserverWrapper(this);
}
