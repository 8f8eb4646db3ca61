/*
 * Re-enables any view when run; GpsInfoDialog posts it 200 ms after a click disables that view.
 */
package app.settings.selnelix;

import android.view.View;

public final class EnableViewRunnable implements Runnable {
    public final View view;

    public EnableViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }
}
