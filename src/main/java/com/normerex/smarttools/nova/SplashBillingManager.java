package com.normerex.smarttools.nova;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import app.tasks.AcknowledgeParams;
import app.tasks.BillingConnection;
import app.tasks.BillingResult;
import app.tasks.ExtraParams;
import billingapi.LocationSettingsResult;
import app.tasks.QueryPurchasesListener;
import collections.SingletonList;
import support.AcknowledgeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to billing, acknowledges an existing purchase of the no-ads product, and records that
 * the offer was handled.
 */
public final class SplashBillingManager implements QueryPurchasesListener {

    public final SplashCallback callback;
    public BillingConnection billingClient;

    public final SplashActivity activity;
    public final String noAdsProductId;

    public SplashBillingManager(SplashActivity context, SplashCallbackImpl callback) {
        this.activity = context;
        this.callback = callback;
        this.noAdsProductId = "com.normerex.smarttools.nova.noads";

        try {

            this.billingClient = new BillingConnection(true, context, this);
            this.billingClient.startConnection(new com.normerex.smarttools.nova.BillingSetupListener(this));
        } catch (Exception e){


            try {
                NVApplication.errorReporter.recordException(e);
            } catch (Exception e2){
                NVApplication.errorReporter.recordException(e2);
            }

        }


    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        int billingResponseCode;
        try {
            billingResponseCode = billingResult.responseCode;
        } catch (Exception e){
            NVApplication.errorReporter.recordException(e);
            return;
        }
        SplashCallback splashCallback = callback;
        // Response 1 shows "Canceled", response 7 means the item is already owned, and any other
        // nonzero code shows a generic error.
        if (billingResponseCode != 0) {
            SplashActivity myActivity = activity;
            try {
                String call = "Something went wrong";
                if (billingResponseCode != 1) {
                    if (billingResponseCode == 7) {
                        // The cast assumes the callback is always a SplashCallbackImpl, which the
                        // constructor enforces.
                        SplashActivity obj = ((SplashCallbackImpl) splashCallback).activity;
                                // Saving this flag stops the offer from appearing on the next
                                // launch.
                                obj.prefsEditor.putBoolean("app_purchase_shown", true).apply();

                        obj.startBundleActivity();
                        return;
                    }

                } else {
                    call = "Canceled";
                }

                Toast.makeText(myActivity, call, Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e){
                NVApplication.errorReporter.recordException(e);
            }
        } else {
            try {
                if (purchases != null && !purchases.isEmpty()) {
                    // Only the first purchase is acknowledged; any others are ignored.
                    Purchase purchase = purchases.get(0);

                    AcknowledgeParams.Builder acknowledgeBuilder = new AcknowledgeParams.Builder();
                    acknowledgeBuilder.purchaseToken = purchase.getPurchaseToken();
                    AcknowledgeParams acknowledgeparams = acknowledgeBuilder.build();

                    BillingConnection billingClient = this.billingClient;
                    billingClient.acknowledgePurchase(acknowledgeparams, new AcknowledgeCallback());

                    SplashActivity obj2 = ((SplashCallbackImpl) splashCallback).activity;
                            obj2.prefsEditor.putBoolean("app_purchase_shown", true).apply();


                    obj2.startBundleActivity();
                }
            } catch (Exception e){
                NVApplication.errorReporter.recordException(e);
            }
        }
    }

    public final void launchPurchaseFlow(LocationSettingsResult productDetails) {

        try {
            ExtraParams.ProductParams.Builder productParamsBuilder = new ExtraParams.ProductParams.Builder();
            productParamsBuilder.setProductDetails(productDetails);
            ExtraParams.ProductParams billingflowparams = productParamsBuilder.build();
            SingletonList productDetailsParamsList = new SingletonList<>(billingflowparams

            );
            ExtraParams.Builder flowParamsBuilder = new ExtraParams.Builder();
            // Billing needs a list even though it holds only one product.
            flowParamsBuilder.productParamsList = new ArrayList<>(productDetailsParamsList);
            ExtraParams flowParams = flowParamsBuilder.build();
            BillingConnection billingClient = this.billingClient;
            billingClient.launchBillingFlow(this.activity, flowParams);
        } catch (Exception e){
            NVApplication.errorReporter.recordException(e);
        }
    }

    public static interface SplashCallback {
    }
}
