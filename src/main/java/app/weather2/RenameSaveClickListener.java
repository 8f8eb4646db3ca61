/*
 * Save handler for the rename dialogs: it reads the edit text when clicked, passes the text to the
 * callback, then dismisses the dialog.
 */
package app.weather2;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import callbacks.StringCallback;

public final class RenameSaveClickListener implements View.OnClickListener {

    public final StringCallback listener;
    public final EditText editText;
    public final Dialog dialog;

    public RenameSaveClickListener(final StringCallback listener, final EditText editText, final Dialog dialog) {
        this.listener = listener;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // The callback runs before the dismissal, so dismiss listeners such as keyboard hiding
        // fire after the rename is applied.
        this.listener.onResult(this.editText.getText().toString());
        this.dialog.dismiss();
    }
}
