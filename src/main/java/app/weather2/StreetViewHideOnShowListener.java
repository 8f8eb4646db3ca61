/*
 * Dialog show listener that uses the host controller to reach the street view activity and hides
 * its overlay view.
 */
package app.weather2;

import android.content.DialogInterface;
import android.view.View;

import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import logging.ErrorLogger;

/**
 * Makes the overlay invisible while the dialog shows; errors are logged.
 */
public final class StreetViewHideOnShowListener implements DialogInterface.OnShowListener {

    public final MarkerDialogController host;

    public StreetViewHideOnShowListener(final MarkerDialogController host) {
        this.host = host;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        // The activity is looked up when the dialog shows, not when the listener is built.
        final StreetViewMainActivity activity = this.host.activity;
        try {
            // INVISIBLE keeps the overlay's layout space, so the views around it do not move while
            // the dialog is up.
            if (activity.overlayView.getVisibility() != View.INVISIBLE) {
                activity.overlayView.setVisibility(View.INVISIBLE);
            }
        } catch (final Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }
}
