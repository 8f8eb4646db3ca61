/*
 * Dialog dismiss listener that uses the host controller to reach the activity and makes its
 * overlay view visible again.
 */
package app.weather2;

import android.content.DialogInterface;
import android.view.View;

import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import logging.ErrorLogger;

/**
 * Shows the overlay view again when the dialog is dismissed.
 */
public final class StreetViewShowOnDismiss implements DialogInterface.OnDismissListener {

    public final MarkerDialogController host;

    public StreetViewShowOnDismiss(final MarkerDialogController host) {
        this.host = host;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        final StreetViewMainActivity activity = this.host.activity;
        try {
            // The visibility is set only if the overlay is not already visible; any exception is
            // logged, so the dismissal itself goes on.
            if (activity.overlayView.getVisibility() != View.VISIBLE) {
                activity.overlayView.setVisibility(View.VISIBLE);
            }
        } catch (final Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }
}
