package com.normerex.smarttools.nova;

import app.tasks.BillingConnection;
import app.tasks.BillingResult;
import billingapi.BillingStateListener;
import billingapi.ProductQuery;
import collections.SingletonList;
import support.ProductDetailsCallback;

/**
 * After setup succeeds, queries details for the single no-ads in-app product.
 */
public final class BillingSetupListener implements BillingStateListener {

    public final SplashBillingManager manager;

    @Override
    public final void onSetupFinished(BillingResult billingResult) {

        int billingResponseCode = billingResult.responseCode;
        // A setup failure is silently ignored, so no product query runs and the splash simply
        // continues on its timer.
        if (billingResponseCode == 0) {


            try {
                ProductQuery.Product.Builder productBuilder = new ProductQuery.Product.Builder();
                productBuilder.productId = manager.noAdsProductId;
                productBuilder.productType = "inapp";
                ProductQuery.Product product = productBuilder.build();

                SingletonList productList = new SingletonList<>(product);

                ProductQuery.Builder queryBuilder = new ProductQuery.Builder();
                queryBuilder.setProductList(productList);
                ProductQuery queryParams = new ProductQuery(queryBuilder);

                BillingConnection billingClient = this.manager.billingClient;
                billingClient.queryProductDetails(queryParams, new ProductDetailsCallback(manager));
            } catch (Exception e){
                NVApplication.errorReporter.recordException(e);
            }
        }
    }

    @Override
    public final void onDisconnected() {
    }

    public BillingSetupListener(SplashBillingManager manager) {

        this.manager = manager;
    }


}
