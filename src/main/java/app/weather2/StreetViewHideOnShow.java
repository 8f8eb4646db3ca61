/*
 * Dialog show listener that reaches the activity's overlay view through the controller and makes
 * it invisible.
 */
package app.weather2;

import android.content.DialogInterface;
import android.view.View;

import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import logging.ErrorLogger;

/**
 * Hides the overlay view (invisible) while the dialog is showing.
 */
public final class StreetViewHideOnShow implements DialogInterface.OnShowListener {

    public final MarkerDialogController host;

    public StreetViewHideOnShow(final MarkerDialogController host) {
        this.host = host;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        // The activity is read at show time, through the host controller.
        final StreetViewMainActivity activity = this.host.activity;
        try {
            // Checks first so an overlay that is already invisible is left alone; INVISIBLE keeps
            // its layout space, unlike GONE. Any exception is logged and not rethrown.
            if (activity.overlayView.getVisibility() != View.INVISIBLE) {
                activity.overlayView.setVisibility(View.INVISIBLE);
            }
        } catch (final Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }
}
