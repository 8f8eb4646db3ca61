/*
 * Builds and tracks dialogs for the street view activity: a progress dialog the user cannot
 * cancel, and a rename dialog for a navigation result. The progress dialog is kept in a field, so
 * dismissProgress closes the one showProgress opened, and the two must be called in that order.
 * Renaming edits the matching item in the activity's list, saves the whole list as JSON through
 * the activity component, and posts a RenameDone task.
 */
package app.weather2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import json.JsonParser;
import logging.ErrorLogger;
import model.NavigationResult;

public final class MarkerDialogController {

    public final StreetViewMainActivity activity;
    public final JsonParser store;
    /**
     * Holds the most recent dialog from showProgress; each call replaces the reference.
     */
    public Dialog dialog;

    public MarkerDialogController(final StreetViewMainActivity activity) {
        this.activity = activity;
        this.store = new JsonParser();
    }

    public final void dismissProgress() {
        try {
            // Does nothing when no progress dialog was shown, when it is already hidden, or when
            // the activity is destroyed; any exception from dismissing is logged, not thrown.
            if (this.dialog != null && this.dialog.isShowing() && !this.activity.isDestroyed()) {
                this.dialog.dismiss();
            }
        } catch (final Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }

    public final void showRenameDialog(final NavigationResult navigationResult) {
        final Context context = this.activity;
        try {
            final Dialog dialog = new Dialog(context);
            // Feature 1 is Window.FEATURE_NO_TITLE, and the transparent ColorDrawable lets the
            // layout draw its own background.
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.sv_rename_library_dialog);
            final EditText editText = (EditText) dialog.findViewById(R.id.renameLibraryDlgEditText);
            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.renameLibraryDlgSaveLyt);
            final LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.renameLibraryDlgCancelLyt);
            final String c = navigationResult.name;
            if (c != null) {
                editText.setText(c);
            }
            // Puts the cursor after any prefilled name; with a null name the field stays empty and
            // the cursor sits at 0.
            editText.setSelection(editText.getText().length());
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    for (int i = 0; i < activity.streetViewItems.size(); ++i) {
                        final NavigationResult navigationResult2 = activity.streetViewItems.get(i);
                        // Matches by equals, so the edited item is whichever list entry equals the
                        // passed result. With no match nothing is saved or posted, but the dialog
                        // still closes.
                        if (navigationResult2.equals(navigationResult)) {
                            navigationResult2.name = editText.getText().toString();
                            final String json = store.toJson(activity.streetViewItems);
                            activity.activityComponent.savePins(json);
                            activity.postTask(WeatherAction.RenameDone, navigationResult2);
                            break;
                        }
                    }
                    dialog.dismiss();
                }
            });
            linearLayout2.setOnClickListener(new DismissOnClickListener(dialog));
            // The keyboard opens when the dialog appears and hides on every dismiss, whether by
            // save, cancel or back press.
            final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
            dialog.setOnShowListener(new ShowKeyboardOnShowListener(inputMethodManager, editText));
            dialog.setOnDismissListener(new HideKeyboardOnDismissListener(inputMethodManager, editText));
            dialog.show();
        } catch (final Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }

    public final void showProgress() {
        try {
            (this.dialog = new Dialog(this.activity)).requestWindowFeature(1);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Not cancelable, so the user cannot close it; only dismissProgress does.
            this.dialog.setCancelable(false);
            this.dialog.setContentView(R.layout.sv_progress_dialog);
            this.dialog.show();
        } catch (final Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }
}
