/*
 * Repositions the compass map's address layout once, after a layout pass has given the views their
 * sizes.
 */
package app.listeners;

import android.view.ViewTreeObserver;

public final class LayoutPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CompassMapFragment host;

    public LayoutPositionListener(CompassMapFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so the shift runs once. For example, x 500, width 300 and arrow width 48
        // move it to 258.
        host.arrowButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        host.addressLayout.setX(host.addressLayout.getX() - host.addressLayout.getWidth() + host.arrowButton.getWidth() + 10.0f);
    }
}
