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

import f7.i_2;
import f7.q_2;
import f7.s_2;

import handlers.BundleResponseHandler;

import app.tasks.d_2;
import app.tasks.e_2;
import app.tasks.g_2;
import app.tasks.j_2;
import app.tasks.m_2;
import app.tasks.r_2;
import app.tasks.u_2;
import app.tasks.z_2;

/**
 * Lifecycle observer that builds the billing client lazily on resume. The state field picks which
 * query runs when the client reports back.
 */
public class BillingAdapterBundle implements LifecycleObserver {

    public final BundleActivity activity;

    public androidx.lifecycle.s_2 liveData = null;

    public l2.c_2.a_2 clientBuilder = null;
    public d_2 billingClient = null;
    public String productType = "";
    public int state = 0, status = 0;

    public BillingAdapterBundle(BundleActivity activity) {
        this.activity = activity;
    }

    public final void acknowledgePurchase(Purchase purchase) {
        try {
            // Only purchases whose c() is false get the acknowledge call. Exceptions are reported
            // and never rethrown to the caller.
            if (purchase != null && !purchase.c()) {
                l2.a_2.a_3 paramsBuilder = new l2.a_2.a_3();
                paramsBuilder.a = purchase.b();
                l2.a_2 acknowledgeParams = paramsBuilder.a();
                this.billingClient.a(acknowledgeParams, new CursorMapper());
            }
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }
    }

    public final e_2 purchaseListener = new e_2() {
        @Override
        public final void a(g_2 billingResult) {
            // Response code 0 is the only success path. Any other code posts event 3 with an empty
            // string.
            if (billingResult.a == 0) {
                // State 0 means no query was requested, so event 3 is posted with null and nothing
                // is queried.
                if (state == 0) {
                    activity.postEvent(3, null);
                    return;
                }
                switch (EventCodeMapper.mapState(state)) {
                    case 0:
                        // query the owned subscriptions
                        d_2 client = billingClient;
                        m_2 queryParams = new m_2();
                        queryParams.a = "subs";
                        String queryProductType = queryParams.a;
                        j_2 purchasesListener = new ListenerWrapper(this);
                        g_2 result;
                        // When the client is not ready, the result is delivered synchronously to
                        // the listener below instead of querying.
                        if (!client.b()) {
                            result = z_2.j;
                        } else if (TextUtils.isEmpty(queryProductType)) {
                            i_2.f("BillingClient", "Please provide a valid product type.");
                            result = z_2.e;
                        } else {
                            // A non-null return means the query was scheduled with a 30,000 ms
                            // timeout and the listener is called later. Returning here skips the
                            // synchronous callback.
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
                            // Uses whatever productType holds at the time of the call, and it
                            // starts out empty.
                            productBuilder.a = productType;
                            productBuilder.b = "subs";
                            l2.l_2.b_2 queryProduct = productBuilder.a();
                            f9.g_2 productList = new f9.g_2<>(queryProduct);
                            l2.l_2.a_2 paramsBuilder = new l2.l_2.a_2();
                            paramsBuilder.a(productList);
                            l2.l_2 queryProductDetailsParams = new l2.l_2(paramsBuilder);
                            billingClient.d(queryProductDetailsParams, new BundleResponseHandler(BillingAdapterBundle.this));
                        } catch (Exception e) {
                            NVApplication.errorReporter.report(e);
                        }
                        break;
                }
            } else {
                activity.postEvent(3, "");
            }
        }

        @Override
        public final void b() {
            // new Handler() binds to the calling thread's Looper, so b() must run on a thread that
            // has one. TaskRunnable runs 10 seconds later.
            new Handler().postDelayed(new TaskRunnable(0, this), 10000L);
        }
    };

    public final PurchaseQueryListener stateListener = new PurchaseQueryListener(this);

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Precondition: activity.scheduler must be set before the first ON_RESUME, because the
        // observer is attached to its liveData right away.
        if (liveData == null) {
            liveData = activity.scheduler != null ? activity.scheduler.events : null;
            liveData.d(activity, resumeObserver);
        }
        // The builder and the client are each created once and reused on later resumes. The client
        // is never rebuilt.
        if (clientBuilder == null) {
            clientBuilder = new l2.c_2.a_2(activity);
            clientBuilder.c = stateListener;
            clientBuilder.a = true;
        }
        if (billingClient == null) {
            billingClient = clientBuilder.a();
        }
    }

    public final ObserverWrapper resumeObserver = new ObserverWrapper(this);
}
