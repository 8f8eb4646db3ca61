/*
 * Runs subscription billing for the splash screen and passes results to SplashActivity through
 * postMessage. Its ON_RESUME handler creates the BillingClient once, with stateListener as the
 * purchases listener, and subscribes resumeObserver to the task scheduler's state live data. After
 * a successful setup, state decides whether to post message 3, query owned subscriptions, or fetch
 * the details of the productType subscription; a failed setup posts message 3. On disconnect, a
 * retry task is posted for ten seconds later. acknowledgePurchase confirms any purchase not yet
 * acknowledged.
 */
package com.normerex.smarttools.nova;

import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.billing2.ActivityCallbacks;
import app.billing2.ResponseHandler;
import app.billing2.RouteDrawTask;
import app.billing2.SplashPurchaseListener;
import app.listeners.MultiCallbackHandler;

import util.EventCodeMapper;

import com.android.billingclient.api.Purchase;
import com.normerex.smarttools.nova.billing.observer.TaskScheduler;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

import app.billing2.TextFormatter;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

public class BillingAdapterSplash implements LifecycleObserver {

    /**
     * Receives the billing messages, and supplies the Context and LifecycleOwner for the client
     * builder and for live-data observation.
     */
    public final SplashActivity activity;

    /**
     * Null until the first resume, then points at taskScheduler.state; the null test prevents a
     * second observe call.
     */
    public androidx.lifecycle.MutableLiveData<app.pair.ValueHolder> liveData = null;

    /**
     * Created and configured only on the first resume; later resumes reuse the same builder and
     * client.
     */
    public BillingClient.Builder clientBuilder = null;
    public BillingClient billingClient = null;
    /**
     * Product id for the details query; empty by default.
     */
    public String productType = "";
    /**
     * When state is 0, a successful setup only posts message 3; any other value is translated by
     * EventCodeMapper.mapState into a choice of query.
     */
    public int state = 0, status = 0, retryCount = 0;

    public BillingAdapterSplash(SplashActivity activity) {
        this.activity = activity;
    }

    public final void acknowledgePurchase(Purchase purchase) {
        try {
            // Acknowledges only purchases not yet acknowledged. Failures are reported and swallowed.
            if (purchase != null && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
                // The acknowledge result goes to TextFormatter asynchronously.
                this.billingClient.acknowledgePurchase(acknowledgeParams, new TextFormatter());
            }
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }
    }

    /** The billing connection's listener; its results and its reconnect task reach the adapter through owner. */
    public abstract class RetryTask implements BillingClientStateListener {
        public final BillingAdapterSplash owner = BillingAdapterSplash.this;
    }

    public final BillingClientStateListener purchaseListener = new RetryTask() {
        @Override
        public final void onBillingSetupFinished(BillingResult billingResult) {
            // Response code 0 means OK in the billing library.
            if (billingResult.getResponseCode() == 0) {
                if (state == 0) {
                    activity.postMessage(3, null);
                    return;
                }
                // Mapped 0 selects the owned-subscriptions query and 1 the product-details query;
                // other results fall through with no action.
                switch (EventCodeMapper.mapState(state)) {
                    case 0:
                        // query the owned subscriptions
                        BillingClient client = billingClient;
                        QueryPurchasesParams.Builder queryParams = QueryPurchasesParams.newBuilder();
                        queryParams.setProductType("subs");
                        PurchasesResponseListener purchasesListener = new ActivityCallbacks(this);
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
                            // A single-element list, so only the productType subscription is asked
                            // for.
                            List<QueryProductDetailsParams.Product> productList = Collections.singletonList(queryProduct);
                            QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                            paramsBuilder.setProductList(productList);
                            QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.build();
                            // The handler is handed the adapter, not this listener.
                            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ResponseHandler(BillingAdapterSplash.this));
                        } catch (Exception e) {
                            NVApplication.errorReporter.report(e);
                        }
                        break;
                }
            } else {
                // A non-OK setup result and the state 0 case both post message 3 with a null
                // payload.
                activity.postMessage(3, null);
            }
        }

        @Override
        public final void onBillingServiceDisconnected() {
            // The Handler attaches to the current thread's Looper, so this needs a Looper thread.
            // RouteDrawTask runs after 10 seconds.
            new Handler().postDelayed(new RouteDrawTask(0, this), 10000L);
        }
    };

    /**
     * Becomes the builder's purchases-updated listener on the first resume.
     */
    public final SplashPurchaseListener stateListener = new SplashPurchaseListener(this);

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        if (liveData == null) {
            liveData = activity.taskScheduler != null ? activity.taskScheduler.state : null;
            // With the activity as lifecycle owner, resumeObserver gets updates only while the
            // activity is started, and it is removed on destroy.
            liveData.observe(activity, resumeObserver);
        }
        if (clientBuilder == null) {
            clientBuilder = BillingClient.newBuilder(activity);
            clientBuilder.setListener(stateListener);
            // Set on the builder before build(), which reads the configuration at that point.
            clientBuilder.enablePendingPurchases();
        }
        if (billingClient == null) {
            // Creating the client does not connect it; no connection starts in this method.
            billingClient = clientBuilder.build();
        }
    }

    /**
     * Assigned during construction, so it is ready before the first ON_RESUME.
     */
    public final MultiCallbackHandler resumeObserver = new MultiCallbackHandler(this);
}
