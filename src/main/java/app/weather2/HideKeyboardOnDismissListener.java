/*
 * Hides the soft keyboard when the controller's rename dialog is dismissed, using the window token
 * of the dialog's edit text, whichever way the dialog closes.
 */
package app.weather2;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class HideKeyboardOnDismissListener implements DialogInterface.OnDismissListener {

    public final InputMethodManager inputMethodManager;
    public final EditText editText;

    public HideKeyboardOnDismissListener(final InputMethodManager inputMethodManager, final EditText editText) {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Flags 0 asks for no conditional hiding.
        this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }
}
