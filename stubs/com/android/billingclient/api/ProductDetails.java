package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's details of a product the store offers (see BillingClient). */
public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** The offers of a subscription; null for an in-app product, the only kind the stand-in store offers. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // Null even for a subs product, where Play Billing lists its offers.
        return null;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
