/*
 * Re-enables a button when run; GpsInfoDialog posts it 600 ms after updateSelection disables that
 * button.
 */
package app.settings.selnelix;

import android.widget.Button;

public final class EnableButtonRunnable implements Runnable {
    public final Button button;

    public EnableButtonRunnable(Button button) {
        this.button = button;
    }

    @Override
    public final void run() {
        this.button.setEnabled(true);
    }
}
