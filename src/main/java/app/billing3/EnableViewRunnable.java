/*
 * Runnable that sets its stored View enabled when run, the same effect as DelayedViewTask with
 * mode 0.
 */
package app.billing3;

import android.view.View;

public final class EnableViewRunnable implements Runnable {
    public final View view;

    public EnableViewRunnable(View view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = BillingFragment.DEFAULT_MODE;
        view.setEnabled(true);
    }
}
