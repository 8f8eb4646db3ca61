/*
 * Runnable that re-enables its stored View when built with mode 0, as BillingFragment posts it 200
 * ms after a click; the mode is fixed at construction.
 */
package app.billing3;

import android.view.View;

public final class DelayedViewTask implements Runnable {
    public final int mode;
    public final View view;

    public DelayedViewTask(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        View view = this.view;
        // Only mode 0 is handled; every other value does nothing.
        switch (i) {
            case 0:
                int i2 = BillingFragment.DEFAULT_MODE;
                view.setEnabled(true);
                return;
            default:
                return;
        }
    }
}
