/*
 * Runnable that re-enables its view; onClick posts one 200 ms after disabling a tapped view.
 */
package app.streetview.info;

import android.view.View;

public final class ViewReenabler implements Runnable {
    public final View view;

    public ViewReenabler(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setEnabled(true);
    }
}
