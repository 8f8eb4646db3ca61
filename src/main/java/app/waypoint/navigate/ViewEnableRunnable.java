/*
 * Re-enables a view when run; onClick posts it 200 ms after disabling the tapped control.
 */
package app.waypoint.navigate;

import android.view.View;

public final class ViewEnableRunnable implements Runnable {
    public ViewEnableRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }

    public final View view;
}
