/*
 * Click handler that only dismisses its dialog; the dropped-marker rename dialog uses it for its
 * cancel layout.
 */
package app.weather2;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
