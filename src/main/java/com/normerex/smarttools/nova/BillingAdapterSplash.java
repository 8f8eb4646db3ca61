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

import f7.i_2;
import f7.q_2;
import f7.s_2;

import format.CoordinateFormat;

import app.tasks.d_2;
import app.tasks.e_2;
import app.tasks.g_2;
import app.tasks.j_2;
import app.tasks.m_2;
import app.tasks.r_2;
import app.tasks.u_2;
import app.tasks.z_2;

/**
 * Lifecycle observer that creates the billing client on the first resume. The state field decides
 * which query follows a successful setup.
 */
public class BillingAdapterSplash implements LifecycleObserver {

    public final SplashActivity activity;

    public androidx.lifecycle.s_2 liveData = null;

    public l2.c_2.a_2 clientBuilder = null;
    public d_2 billingClient = null;
    public String productType = "";
    public int state = 0, status = 0;

    public BillingAdapterSplash(SplashActivity activity) {
        this.activity = activity;
    }

    public final void acknowledgePurchase(Purchase purchase) {
        try {
            // Acknowledges only purchases where c() is false. Failures are reported and swallowed.
            if (purchase != null && !purchase.c()) {
                l2.a_2.a_3 paramsBuilder = new l2.a_2.a_3();
                paramsBuilder.a = purchase.b();
                l2.a_2 acknowledgeParams = paramsBuilder.a();
                this.billingClient.a(acknowledgeParams, new CoordinateFormat());
            }
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }
    }

    public final e_2 purchaseListener = new e_2() {
        @Override
        public final void a(g_2 billingResult) {
            // Only response code 0 continues. Every other code posts message 3 with null.
            if (billingResult.a == 0) {
                // With state 0 nothing was requested, so message 3 is posted and the method
                // returns.
                if (state == 0) {
                    activity.postMessage(3, null);
                    return;
                }
                switch (EventCodeMapper.mapState(state)) {
                    case 0:
                        // query the owned subscriptions
                        d_2 client = billingClient;
                        m_2 queryParams = new m_2();
                        queryParams.a = "subs";
                        String queryProductType = queryParams.a;
                        j_2 purchasesListener = new ActivityCallbacks(this);
                        g_2 result;
                        // A client that is not ready yields z_2.j, which is passed straight to the
                        // listener below.
                        if (!client.b()) {
                            result = z_2.j;
                        } else if (TextUtils.isEmpty(queryProductType)) {
                            i_2.f("BillingClient", "Please provide a valid product type.");
                            result = z_2.e;
                        } else {
                            // A non-null return means the query runs asynchronously, with a 30,000
                            // ms timeout, and will call the listener itself. The synchronous
                            // callback is therefore skipped.
                            if (client.i(new u_2(client, queryProductType, purchasesListener, 0), 30000L, new r_2(0, purchasesListener), client.f()) != null) {
                                return;
                            }
                            result = client.h();
                        }
                        q_2 ignoredValue = s_2.q;
                        purchasesListener.d(result, f7.b_2.t);
                        break;
                    case 1:
                        // query the subscription's product details
                        try {
                            l2.l_2.b_2.a_2 productBuilder = new l2.l_2.b_2.a_2();
                            // The current productType is sent as-is, and it is empty until
                            // something assigns it.
                            productBuilder.a = productType;
                            productBuilder.b = "subs";
                            l2.l_2.b_2 queryProduct = productBuilder.a();
                            f9.g_2 productList = new f9.g_2<>(queryProduct);
                            l2.l_2.a_2 paramsBuilder = new l2.l_2.a_2();
                            paramsBuilder.a(productList);
                            l2.l_2 queryProductDetailsParams = new l2.l_2(paramsBuilder);
                            billingClient.d(queryProductDetailsParams, new ResponseHandler(BillingAdapterSplash.this));
                        } catch (Exception e) {
                            NVApplication.errorReporter.report(e);
                        }
                        break;
                }
            } else {
                activity.postMessage(3, null);
            }
        }

        @Override
        public final void b() {
            // The Handler attaches to the current thread's Looper, so b() needs a Looper thread.
            // RouteDrawTask runs after 10 seconds.
            new Handler().postDelayed(new RouteDrawTask(0, this), 10000L);
        }
    };

    public final SplashPurchaseListener stateListener = new SplashPurchaseListener(this);

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Requires activity.taskScheduler to exist before the first ON_RESUME, since its liveData
        // is observed immediately.
        if (liveData == null) {
            liveData = activity.taskScheduler != null ? activity.taskScheduler.state : null;
            liveData.d(activity, resumeObserver);
        }
        // Builder and client are created on the first resume only. Later resumes reuse the same
        // instances.
        if (clientBuilder == null) {
            clientBuilder = new l2.c_2.a_2(activity);
            clientBuilder.c = stateListener;
            clientBuilder.a = true;
        }
        if (billingClient == null) {
            billingClient = clientBuilder.a();
        }
    }

    public final MultiCallbackHandler resumeObserver = new MultiCallbackHandler(this);
}
