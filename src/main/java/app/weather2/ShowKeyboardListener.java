/*
 * Asks for the soft keyboard for the given edit text when a dialog appears; the rename-marker
 * dialogs pair it with a matching hide listener.
 */
package app.weather2;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardListener implements DialogInterface.OnShowListener {

    public final InputMethodManager inputMethodManager;
    public final EditText editText;

    public ShowKeyboardListener(final InputMethodManager inputMethodManager, final EditText editText) {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        // SHOW_IMPLICIT marks the request as not directly made by the user.
        this.inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
