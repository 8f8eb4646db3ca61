package app.billing2;

import android.database.Cursor;
import android.util.Log;

import com.normerex.smarttools.nova.BillingAdapterSplash;

import java.util.ArrayList;
import java.util.List;

import m2.q_2;
import m2.v_2;

import n5.t_2;

import network.ApiClient;
import network.ApiRequest;

public final class ResponseHandler implements l2.i_2, q_2.a_2, t_2.a_2 {
    public ResponseHandler(final Object target) {
        this.target = target;
    }

    @Override
    public final void a(final l2.g_2 result, final ArrayList list) {
        final BillingAdapterSplash splash = (BillingAdapterSplash) this.target;
        // A success with at least one product is needed; only the first product and its first
        // offer token start the purchase flow, and no offers means nothing happens.
        if (result.a != 0 || list.size() <= 0) {
            return;
        }
        final l2.h_2 details = (l2.h_2) list.get(0);
        final List offers = details.h;
        if (offers != null && offers.size() > 0) {
            final String offerToken = ((l2.h_2.c_2) details.h.get(0)).a;
            final l2.f_2.b_2.a_2 productParamsBuilder = new l2.f_2.b_2.a_2();
            productParamsBuilder.b(details);
            productParamsBuilder.b = offerToken;
            final l2.f_2.b_2 productParams = productParamsBuilder.a();
            final f9.g_2 paramsList = new f9.g_2<>(productParams);
            final l2.f_2.a_2 flowParamsBuilder = new l2.f_2.a_2();
            flowParamsBuilder.a = new ArrayList<>(paramsList);
            final l2.f_2 flowParams = flowParamsBuilder.a();
            splash.billingClient.c(splash.activity, flowParams);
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
