/*
 * Adapts an Observer and a Volley success listener onto one target object. As an observer, it
 * turns an Envelope's mapped code into a BillingAdapterBundle state and then starts the billing
 * connection with the bundle's purchaseListener. As a response listener, it hands the response
 * string to a BarometerApi.Callback.
 */
package app.billing2;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.normerex.smarttools.nova.BillingAdapterBundle;
import com.normerex.smarttools.nova.barometer.observer.BarometerApi;

import app.model.Envelope;

import com.android.volley.Response;

import util.EventCodeMapper;

public final class ObserverWrapper implements Observer, Response.Listener {
    public ObserverWrapper(final Object target) {
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        final BillingAdapterBundle adapter = (BillingAdapterBundle) this.target;
        final Envelope event = (Envelope) o;
        final int code = EventCodeMapper.toCode(event.code);
        final com.android.billingclient.api.BillingClientStateListener listener = adapter.purchaseListener;
        // Mapped code 0 sets state 1. Code 3 with a String payload stores that payload as
        // productType and sets state 2. Any other code, or code 3 without a String payload,
        // returns before the connection is started.
        if (code != 0) {
            if (code != 3) return;
            o = event.payload;
            if (o instanceof String) {
                adapter.productType = (String) o;
            } else return;
            adapter.state = 2;
        } else adapter.state = 1;
        adapter.billingClient.startConnection(listener);
    }

    @Override
    public final void onResponse(Object o) {
        final BarometerApi.Callback callback = (BarometerApi.Callback) this.target;
        final String response = (String) o;
        if (callback != null) {
            callback.onResponse(response);
        }
        // The response is logged even when no callback is registered.
        Log.d("NetDebug", "response = " + response);
    }

    public final Object target;
}
