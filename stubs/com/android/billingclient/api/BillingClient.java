package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's client (billing 5.x API): Play can't be reached from these
 * machines. It always answers unpaid: it connects (OK), the account owns no purchases (OK, empty
 * list), the store offers the app's one in-app product, and a purchase flow ends with
 * USER_CANCELED. Only a test's own call may give the account a purchase (purchasesForTest).
 * Answers come on the main thread, as Play's do.
 */
public class BillingClient {
    static final int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, DEVELOPER_ERROR = 5;

    /** What the store offers: product id to product type. */
    static final Map<String, String> CATALOG = Collections.singletonMap("com.normerex.smarttools.nova.noads", "inapp");

    /**
     * Test hook: the purchases the account owns, by product type ("inapp", "subs"). Empty unless a
     * test fills it; a purchase flow for a product owned here ends with OK and that purchase.
     */
    public static final Map<String, List<Purchase>> purchasesForTest = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, so a null one passes; Play Billing's build() throws on a null
     * context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in Play Billing, build() throws IllegalArgumentException unless this
         * was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Binds to nothing: the client is ready at once and never calls onBillingServiceDisconnected,
     * unlike Play Billing, which reports setup only after the Play Store service answers.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = new ArrayList<>();
        int code = !ready ? SERVICE_DISCONNECTED : TextUtils.isEmpty(params.productType) ? DEVELOPER_ERROR : OK;
        if (code == OK && purchasesForTest.containsKey(params.productType)) {
            owned.addAll(purchasesForTest.get(params.productType));
        }
        final BillingResult result = new BillingResult(code);
        main.post(() -> responseListener.onQueryPurchasesResponse(result, owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (ready && product.productType.equals(CATALOG.get(product.productId))) {
                found.add(new ProductDetails(product.productId, product.productType));
            }
        }
        final BillingResult result = new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
        main.post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    /** Opens no purchase sheet: the flow ends as if the user cancelled it, unless a test owns the product. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final List<Purchase> bought = new ArrayList<>();
        for (List<Purchase> owned : purchasesForTest.values()) {
            for (Purchase purchase : owned) {
                if (purchase.getProducts().contains(productId)) {
                    bought.add(purchase);
                }
            }
        }
        final BillingResult result = new BillingResult(bought.isEmpty() ? USER_CANCELED : OK);
        main.post(() -> listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought));
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result = new BillingResult(!ready ? SERVICE_DISCONNECTED : TextUtils.isEmpty(params.purchaseToken) ? DEVELOPER_ERROR : OK);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }
}
