package app.billing2;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.normerex.smarttools.nova.BillingAdapterBundle;
import com.normerex.smarttools.nova.barometer.observer.BarometerApi;

import events.BillingEvent;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import com.android.volley.Response;

import q7.Task;

import s9.n0_2;

import util.EventCodeMapper;

public final class ObserverWrapper implements Observer, Response.Listener, q7.b_2 {
    public ObserverWrapper(final Object target) {
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        final BillingAdapterBundle adapter = (BillingAdapterBundle) this.target;
        final BillingEvent event = (BillingEvent) o;
        // Code 0 sets mode 1; code 3 sets mode 2 only when the payload is a String product id; any
        // other code or payload returns without reconnecting.
        final int code = EventCodeMapper.toCode(event.type);
        final com.android.billingclient.api.BillingClientStateListener listener = adapter.purchaseListener;
        if (code != 0) {
            if (code != 3) return;
            o = event.payload;
            if (o instanceof String) {
                adapter.productId = (String) o;
            } else return;
            adapter.mode = 2;
        } else adapter.mode = 1;
        adapter.billingClient.startConnection(listener);
    }

    @Override
    public final void onResponse(Object o) {
        final BarometerApi.Callback callback = (BarometerApi.Callback) this.target;
        final String response = (String) o;
        if (callback != null) {
            callback.onResponse(response);
        }
        Log.d("NetDebug", "response = " + response);
    }

    @Override
    public final Object then(Task task) {
        final q7.k_2 completionSource = (q7.k_2) this.target;
        // An unsuccessful task must carry an exception; a null one throws here instead of
        // completing.
        final ExecutorService executorService = n0_2.a;
        if (task.n()) {
            completionSource.d(task.k());
        } else {
            final Exception j = task.j();
            Objects.requireNonNull(j);
            completionSource.c(j);
        }
        return null;
    }

    public final Object target;
}
