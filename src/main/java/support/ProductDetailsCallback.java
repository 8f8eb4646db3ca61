/*
 * Billing delivers the product query's result here. With response code 0 (OK) and at least one
 * product, the first product's details are stored on the splash activity through manager; any
 * other products are ignored.
 */
package support;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.normerex.smarttools.nova.SplashBillingManager;

import java.util.List;

/**
 * Keeps the details of the no-ads product on the splash screen, so that "start without ads" can
 * launch its purchase. A failed query or an empty list keeps none, and the click then does nothing.
 */
public final class ProductDetailsCallback implements ProductDetailsResponseListener {
    public final SplashBillingManager manager;

    public ProductDetailsCallback(SplashBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == 0 && !productDetailsList.isEmpty()) {
            manager.activity.productDetailsHolder = productDetailsList.get(0);
        }
    }
}
