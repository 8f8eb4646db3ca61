/*
 * Asks for the soft keyboard for the rename dialog's edit text as soon as the controller's rename
 * dialog is shown, so typing can start at once.
 */
package app.weather2;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardOnShowListener implements DialogInterface.OnShowListener {

    public final InputMethodManager inputMethodManager;
    public final EditText editText;

    public ShowKeyboardOnShowListener(final InputMethodManager inputMethodManager, final EditText editText) {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        // SHOW_IMPLICIT marks the request as not directly made by the user.
        this.inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
