package app.map;

import android.view.View;

/**
 * Re-enables a view that onClick disabled to stop repeated taps.
 */
public final class ReenableClickRunnable implements Runnable {

    public final View view;

    /**
     * Instantiates a new instance of the runnable.
     *
     * @param view Reference to the view to be re-enabled
     */
    public ReenableClickRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
