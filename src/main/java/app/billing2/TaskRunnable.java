/*
 * A small Runnable whose type picks the job: 0 retries the bundle's billing connection, 1
 * re-enables a View, and any other type does nothing. The target is cast to the type that job
 * needs.
 */
package app.billing2;

import android.view.View;

import com.normerex.smarttools.nova.BillingAdapterBundle;

public final class TaskRunnable implements Runnable {
    public final int type;

    public final Object target;

    public TaskRunnable(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                final BillingAdapterBundle bundle = ((BillingAdapterBundle.ConnectionListener) this.target).bundle;
                // Retry the billing connection a few times, then reset the counter.
                if (bundle.retryCount++ <= 3) {
                    bundle.billingClient.startConnection(bundle.purchaseListener);
                } else {
                    bundle.retryCount = 0;
                }
                return;
            }
            case 1: {
                final View view = (View) this.target;
                view.setEnabled(true);
                return;
            }
            default:
                return;
        }
    }
}
