/*
 * Re-enables a view when run, ending the short click lock that LocationFragment sets.
 */
package app.location;

import android.view.View;

public final class EnableRunnable implements Runnable {

    public final View view;

    public EnableRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
