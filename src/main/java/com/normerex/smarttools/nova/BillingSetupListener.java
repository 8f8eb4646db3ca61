/*
 * Waits for the billing connection that SplashBillingManager starts in its constructor and, once
 * setup succeeds, asks Play for the details of the single no-ads product. The answer goes to a
 * ProductDetailsCallback built around the same manager. The manager's billingClient and
 * noAdsProductId are both assigned before the connection starts, so they are ready here. A failed
 * setup or a later disconnect queries nothing and retries nothing.
 */
package com.normerex.smarttools.nova;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import java.util.Collections;
import java.util.List;
import support.ProductDetailsCallback;

public final class BillingSetupListener implements BillingClientStateListener {

    public final SplashBillingManager manager;

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {

        int billingResponseCode = billingResult.getResponseCode();
        // Zero is BillingResponseCode.OK; any other code skips the query.
        if (billingResponseCode == 0) {


            try {
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(manager.noAdsProductId);
                // "inapp" is the one-time product type, not a subscription.
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams.Product product = productBuilder.build();

                List<QueryProductDetailsParams.Product> productList = Collections.singletonList(product);

                QueryProductDetailsParams.Builder queryBuilder = QueryProductDetailsParams.newBuilder();
                queryBuilder.setProductList(productList);
                QueryProductDetailsParams queryParams = queryBuilder.build();

                BillingClient billingClient = this.manager.billingClient;
                billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsCallback(manager));
            } catch (Exception e){
                NVApplication.errorReporter.recordException(e);
            }
        }
    }

    /**
     * Left empty, so a dropped connection is never reopened here.
     */
    @Override
    public final void onBillingServiceDisconnected() {
    }

    public BillingSetupListener(SplashBillingManager manager) {

        this.manager = manager;
    }


}
