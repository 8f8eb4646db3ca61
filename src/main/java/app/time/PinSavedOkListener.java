/*
 * Closes the dialog passed to its constructor whenever the view it listens to is clicked.
 */
package app.time;

import android.app.Dialog;
import android.view.View;

public final class PinSavedOkListener implements View.OnClickListener {

    final public Dialog dialog;

    public PinSavedOkListener(final Dialog d) {
        this.dialog = d;
    }

    @Override
    public final void onClick(View arg0) {
        dialog.dismiss();
    }
}
