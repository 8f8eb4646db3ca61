package app.billing2;

import android.database.Cursor;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.normerex.smarttools.nova.BillingAdapterSplash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m2.q_2;
import m2.v_2;

import n5.t_2;

import network.ApiClient;
import network.ApiRequest;

public final class ResponseHandler implements ProductDetailsResponseListener, q_2.a_2, t_2.a_2 {
    public ResponseHandler(final Object target) {
        this.target = target;
    }

    @Override
    public final void onProductDetailsResponse(final BillingResult result, final List list) {
        final BillingAdapterSplash splash = (BillingAdapterSplash) this.target;
        // A success with at least one product is needed; only the first product and its first
        // offer token start the purchase flow, and no offers means nothing happens.
        if (result.getResponseCode() != 0 || list.size() <= 0) {
            return;
        }
        final ProductDetails details = (ProductDetails) list.get(0);
        final List offers = details.getSubscriptionOfferDetails();
        if (offers != null && offers.size() > 0) {
            final String offerToken = details.getSubscriptionOfferDetails().get(0).getOfferToken();
            final BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productParamsBuilder.setProductDetails(details);
            productParamsBuilder.setOfferToken(offerToken);
            final BillingFlowParams.ProductDetailsParams productParams = productParamsBuilder.build();
            final List<BillingFlowParams.ProductDetailsParams> paramsList = Collections.singletonList(productParams);
            final BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
            flowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(paramsList));
            final BillingFlowParams flowParams = flowParamsBuilder.build();
            splash.billingClient.launchBillingFlow(splash.activity, flowParams);
        }
    }

    @Override
    public final Object apply(final Object o) {
        final t_2 store = (t_2) this.target;
        final Cursor cursor = (Cursor) o;
        final d5.b_2 unused = t_2.u;
        // Every row becomes a MESSAGE_TOO_OLD record keyed by the int in column 0.
        while (cursor.moveToNext()) {
            store.d(cursor.getInt(0), j5.c_2.a_2.MESSAGE_TOO_OLD, cursor.getString(1));
        }
        return null;
    }

    @Override
    public final void onErrorResponse(final v_2 error) {
        final ApiRequest.ErrorCallback callback = (ApiRequest.ErrorCallback)this.target;
        int status;
        // Status is -100 for an m_2 error, 0 with no response, otherwise the HTTP status; a null
        // callback returns without reporting.
        if (error instanceof m2.m_2) {
            if (callback == null) {
                return;
            }
            status = -100;
        } else if (error.p == null) {
            if (callback == null) {
                return;
            }
            status = 0;
        }
        else {
            try {
                Log.d("NetDebug", "data = " + new String(error.p.b, "UTF-8"));
            }
            catch (final Exception ex) {}
            if (callback == null) {
                return;
            }
            status = error.p.a;
        }
        ((ApiClient.ErrorHandler) callback).onError(status);
    }

    public final Object target;
}
