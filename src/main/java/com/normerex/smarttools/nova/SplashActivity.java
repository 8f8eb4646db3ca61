/*
 * The first screen. It sets up preference access, a lifecycle-bound TaskScheduler whose LiveData
 * it observes, and a billing adapter, then queues a first message. If neither the purchase nor the
 * subscription offer has been shown before, it connects billing through SplashBillingManager,
 * loads an interstitial ad and posts a delayed task. Otherwise it opens BundleActivity after two
 * seconds and finishes.
 */
package com.normerex.smarttools.nova;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.k_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.android.billingclient.api.ProductDetails;
import observers.StateObserver;
import app.pair.ValueHolder;
import app.splash.FirstPageFragment;
import app.billing2.SplashAdListener;

import com.normerex.smarttools.nova.billing.observer.TaskScheduler;

import java.io.Serializable;

public class SplashActivity extends AppCompatActivity {

    /**
     * SplashBillingManager writes "app_purchase_shown" through prefsEditor, reaching this activity
     * via SplashCallbackImpl.
     */
    public SharedPreferences prefs;
    public SplashBillingManager billingManager;
    public static final int defaultIndex = 0;
    public TaskScheduler taskScheduler;
    public ProductDetails productDetailsHolder;
    public FirstPageFragment adHelper;
    public InterstitialAd adLoader;
    public SharedPreferences.Editor prefsEditor;

    public BillingAdapterSplash billingAdapter = null;
    public MutableLiveData<ValueHolder> purchaseLiveData;

    public final StateObserver observer = new StateObserver();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
    if(prefs == null) {
        prefs = getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);

        prefsEditor = prefs.edit();
    }


            // Added as a lifecycle observer so that the scheduler receives this activity's
            // lifecycle events.
            if (taskScheduler == null) {
                taskScheduler = new TaskScheduler(0);
                getLifecycle().addObserver(taskScheduler);
            }

            // Observed with this activity as owner, so the observer gets updates only while the
            // activity is started and is removed on destroy.
            if (purchaseLiveData == null) {
                purchaseLiveData = taskScheduler.state;
                purchaseLiveData.observe(this, observer);}

            if (billingAdapter == null) {
                billingAdapter = new BillingAdapterSplash(this);
                getLifecycle().addObserver(billingAdapter);
            }



        }
        catch (Exception e) {
            NVApplication.errorReporter.recordException(e);
        }

        // Queues a type-1 message with no payload; it is dropped if taskScheduler could not be
        // created.
        postMessage(1, null);


        // Both flags default to false, so a first launch takes the billing path.
        // SplashBillingManager sets "app_purchase_shown" after a paid purchase or an already-owned
        // response.
        if (!prefs.getBoolean("app_purchase_shown", false) && !prefs.getBoolean("app_subscription_shown", false) ) {
            try {
                billingManager = new SplashBillingManager(this, new SplashCallbackImpl(this));
            } catch (Exception e) {
                NVApplication.errorReporter.recordException(e);
            }

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new SplashAdListener(this));


            new Handler().postDelayed(new k_2(1, this), 2000);
        }

        else {
            // Returning users wait the same 2000 ms before BundleActivity opens.
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public final void run() {
                    startBundleActivity();
                }
            };
            handler.postDelayed(r, 2000);
        }

    }

    public final void postMessage(int type, Serializable payload) {
        try {
            if (taskScheduler != null) {
                ValueHolder message = new ValueHolder(type, payload);
                try {
                    // The add is made while holding the pendingTasks lock, so other code that
                    // locks the same list sees it whole.
                    synchronized (taskScheduler.pendingTasks) {
                        taskScheduler.pendingTasks.add(message);
                    }
                } catch (Exception e) {
                    NVApplication.errorReporter.recordException(e);
                }
            }
        }
        catch (Exception e) {
            NVApplication.errorReporter.recordException(e);
        }
    }



    /**
     * Also called from SplashBillingManager. finish() removes the splash, so pressing back in
     * BundleActivity does not return here.
     */
    public final void startBundleActivity() {
        try {
            Intent myIntent = new Intent(SplashActivity.this, BundleActivity.class);
            SplashActivity.this.startActivity(myIntent);
            finish();
        }
        catch (Exception e) {
            NVApplication.errorReporter.recordException(e);
        }
    }


    @Override
    public final void onBackPressed() {
        try {
            // With zero or one fragment back-stack entries, back does nothing, so the user cannot
            // leave the splash with it.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                super.onBackPressed();
            }
        }
        catch (Exception e) {
            NVApplication.errorReporter.recordException(e);
        }
    }

}
