/*
 * Turns a product-details reply into a purchase screen. It takes the first product and its first
 * subscription offer, builds BillingFlowParams for that single product and launches the billing
 * flow. The flow is launched from whichever adapter the handler holds. The target is either a
 * BillingAdapterBundle or a BillingAdapterSplash; any other type fails the cast in the else
 * branch.
 */
package app.billing2;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.normerex.smarttools.nova.BillingAdapterBundle;
import com.normerex.smarttools.nova.BillingAdapterSplash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResponseHandler implements ProductDetailsResponseListener {
    public ResponseHandler(final Object target) {
        this.target = target;
    }

    @Override
    public final void onProductDetailsResponse(final BillingResult result, final List list) {
        // A non-OK code or an empty list ends the flow silently, and no error is passed back to
        // the adapter.
        if (result.getResponseCode() != 0 || list.size() <= 0) {
            return;
        }
        final ProductDetails details = (ProductDetails) list.get(0);
        final List offers = details.getSubscriptionOfferDetails();
        // A product without subscription offers, such as a one-time product whose offer list is
        // null, also launches nothing.
        if (offers != null && offers.size() > 0) {
            // The first offer's token is used, so the order of offers in the reply decides which
            // plan is bought.
            final String offerToken = details.getSubscriptionOfferDetails().get(0).getOfferToken();
            final BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productParamsBuilder.setProductDetails(details);
            productParamsBuilder.setOfferToken(offerToken);
            final BillingFlowParams.ProductDetailsParams productParams = productParamsBuilder.build();
            final List<BillingFlowParams.ProductDetailsParams> paramsList = Collections.singletonList(productParams);
            final BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
            // The flow carries exactly one ProductDetailsParams entry.
            flowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(paramsList));
            final BillingFlowParams flowParams = flowParamsBuilder.build();
            // The splash's and the hub's adapters each launch the flow on their own client.
            if (this.target instanceof BillingAdapterBundle) {
                final BillingAdapterBundle bundle = (BillingAdapterBundle) this.target;
                bundle.billingClient.launchBillingFlow(bundle.activity, flowParams);
            } else {
                final BillingAdapterSplash splash = (BillingAdapterSplash) this.target;
                splash.billingClient.launchBillingFlow(splash.activity, flowParams);
            }
        }
    }

    public final Object target;
}
