/*
 * Dismiss listener that restores the street view activity's overlay to VISIBLE when the dialog
 * closes, reaching the activity through the host controller.
 */
package app.weather2;

import android.content.DialogInterface;
import android.view.View;

import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import logging.ErrorLogger;

public final class StreetViewShowOnDismissListener implements DialogInterface.OnDismissListener {

    public final MarkerDialogController host;

    public StreetViewShowOnDismissListener(final MarkerDialogController host) {
        this.host = host;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        final StreetViewMainActivity activity = this.host.activity;
        try {
            // Changes nothing when the overlay is already visible; errors, such as those from
            // reading the overlay, are logged and not thrown.
            if (activity.overlayView.getVisibility() != View.VISIBLE) {
                activity.overlayView.setVisibility(View.VISIBLE);
            }
        } catch (final Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }
}
