/*
 * Cancel listener that takes no action when a dialog is cancelled beyond reading
 * SpeedMapFragment.DEFAULT_VALUE.
 */
package app.speedometer;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        int i = SpeedMapFragment.DEFAULT_VALUE;
    }
}
