/*
 * Owns the BillingClient for the splash screen. The constructor builds the client with itself as
 * purchase listener and starts the connection, and its BillingSetupListener then queries the
 * no-ads product. launchPurchaseFlow shows Play's purchase sheet for the given ProductDetails. The
 * outcome comes back to onPurchasesUpdated, which on a paid no-ads purchase acknowledges it,
 * records "app_purchase_shown" and moves on to BundleActivity. The activity is reached by casting
 * callback to SplashCallbackImpl, so callback must be of that class.
 */
package com.normerex.smarttools.nova;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.billing2.TextFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SplashBillingManager implements PurchasesUpdatedListener {

    /**
     * The interface declares no methods, so the code casts to SplashCallbackImpl to reach the
     * activity.
     */
    public final SplashCallback callback;
    /**
     * Stays null if building fails in the constructor; the later calls on it then throw inside
     * their own try blocks.
     */
    public BillingClient billingClient;

    public final SplashActivity activity;
    public final String noAdsProductId;

    public SplashBillingManager(SplashActivity context, SplashCallbackImpl callback) {
        this.activity = context;
        this.callback = callback;
        this.noAdsProductId = "com.normerex.smarttools.nova.noads";

        try {

            // enablePendingPurchases lets Play deliver purchases still awaiting payment;
            // purchased() filters them out.
            this.billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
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
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int billingResponseCode;
        try {
            billingResponseCode = billingResult.getResponseCode();
        } catch (Exception e){
            NVApplication.errorReporter.recordException(e);
            return;
        }
        SplashCallback splashCallback = callback;
        // Code 1 (user canceled) shows "Canceled". Code 7 (item already owned) treats the user as
        // a buyer and moves on without a toast. Any other non-zero code shows "Something went
        // wrong".
        if (billingResponseCode != 0) {
            SplashActivity myActivity = activity;
            try {
                String call = "Something went wrong";
                if (billingResponseCode != 1) {
                    if (billingResponseCode == 7) {
                        SplashActivity obj = ((SplashCallbackImpl) splashCallback).activity;
                                // Recording the flag makes the next launch skip billing and go
                                // straight to BundleActivity.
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
                // For example, a PENDING purchase followed by a PURCHASED one leaves only the
                // second, and that one is checked.
                purchases = purchased(purchases);
                // Only a paid purchase of the no-ads product unlocks; the first one is acknowledged.
                if (!purchases.isEmpty() && purchases.get(0).getProducts().contains(noAdsProductId)) {
                    Purchase purchase = purchases.get(0);

                    AcknowledgePurchaseParams.Builder acknowledgeBuilder = AcknowledgePurchaseParams.newBuilder();
                    acknowledgeBuilder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgeparams = acknowledgeBuilder.build();

                    BillingClient billingClient = this.billingClient;
                    // Play refunds purchases that stay unacknowledged for three days; the result
                    // of this call goes to TextFormatter.
                    billingClient.acknowledgePurchase(acknowledgeparams, new TextFormatter());

                    SplashActivity obj2 = ((SplashCallbackImpl) splashCallback).activity;
                            // apply() writes in the background, and the screen change follows at
                            // once.
                            obj2.prefsEditor.putBoolean("app_purchase_shown", true).apply();


                    obj2.startBundleActivity();
                }
            } catch (Exception e){
                NVApplication.errorReporter.recordException(e);
            }
        }
    }

    /**
     * Needs a connected client and the ProductDetails returned by the query. Exactly one product
     * is offered per flow.
     */
    public final void launchPurchaseFlow(ProductDetails productDetails) {

        try {
            BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productParamsBuilder.setProductDetails(productDetails);
            BillingFlowParams.ProductDetailsParams billingflowparams = productParamsBuilder.build();
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(billingflowparams

            );
            BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
            flowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(productDetailsParamsList));
            BillingFlowParams flowParams = flowParamsBuilder.build();
            BillingClient billingClient = this.billingClient;
            billingClient.launchBillingFlow(this.activity, flowParams);
        } catch (Exception e){
            NVApplication.errorReporter.recordException(e);
        }
    }

    /** The purchases that are paid for: a pending purchase unlocks nothing until Play reports it purchased. */
    public static List<Purchase> purchased(List<Purchase> purchases) {
        List<Purchase> paid = new ArrayList<>();
        // A null list yields an empty one, which makes the no-ads check in onPurchasesUpdated
        // skip.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    paid.add(purchase);
                }
            }
        }
        return paid;
    }

    public static interface SplashCallback {
    }
}
