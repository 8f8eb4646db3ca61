/*
 * Opens a rename dialog for a map marker, filled in with its current title. On save, the typed
 * text goes to a callback that finds the first pin whose coordinates exactly equal the marker's,
 * sets its title, then updates the marker's title and reopens its info window. The change is made
 * only in memory; nothing is serialized or saved here.
 */
package app.weather2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.RemoteException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normerex.smarttools.nova.R;

import callbacks.StringCallback;
import logging.ErrorLogger;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import model.NavigationResult;
import model.PinEntry;

import java.util.ArrayList;

public final class RenameMarkerClickListener implements View.OnClickListener {

    public final MarkerDialogController host;
    public final Marker markerSource;
    public final NavigationResult markerList;

    public RenameMarkerClickListener(final MarkerDialogController host, final Marker markerSource, final NavigationResult markerList) {
        this.host = host;
        this.markerSource = markerSource;
        this.markerList = markerList;
    }

    @Override
    public final void onClick(final View view) {
        // Read when the click happens and used only to fill the field.
        final String title = this.markerSource.getTitle();
        // Called by the save listener with the field's text, which may be empty. With no matching
        // pin, the marker keeps its old title.
        final StringCallback stringCallback = new StringCallback() {
            @Override
            public final void onResult(final String name) {
                final RenameMarkerClickListener renameMarkerClickListener = RenameMarkerClickListener.this;
                final double latitude = renameMarkerClickListener.markerSource.getPosition().latitude;
                final Marker markerSource = renameMarkerClickListener.markerSource;
                final double longitude = markerSource.getPosition().longitude;
                final ArrayList<PinEntry> list = renameMarkerClickListener.markerList.pins;
                for (int i = 0; i < list.size(); ++i) {
                    final PinEntry pinEntry = list.get(i);
                    if (latitude == pinEntry.latitude && longitude == pinEntry.longitude) {
                        pinEntry.title = name;
                        try {
                            markerSource.setTitle(name);
                        } catch (final RuntimeRemoteException ex) {
                            throw ex;
                        }
                        // Reopening the info window refreshes it with the new title.
                        markerSource.showInfoWindow();
                        break;
                    }
                }
            }
        };
        final Context c = this.host.activity;
        try {
            final Dialog dialog = new Dialog(c);
            // Feature 1 is Window.FEATURE_NO_TITLE; the transparent background leaves the layout's
            // own look.
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.sv_rename_marker_dialog);
            final EditText editText = (EditText) dialog.findViewById(R.id.renameMarkerDlgEditText);
            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.renameMarkerDlgSaveLyt);
            final LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.renameMarkerDlgCancelLyt);
            if (title != null) {
                editText.setText(title);
            }
            editText.setSelection(editText.getText().length());
            linearLayout.setOnClickListener(new RenameSaveClickListener(stringCallback, editText, dialog));
            linearLayout2.setOnClickListener(new DialogDismissClickListener(dialog));
            // The soft keyboard opens with the dialog and closes on any dismiss, including back
            // press, since the dialog is cancelable.
            final InputMethodManager inputMethodManager = (InputMethodManager) c.getSystemService("input_method");
            dialog.setOnShowListener(new ShowKeyboardListener(inputMethodManager, editText));
            dialog.setOnDismissListener(new HideKeyboardListener(inputMethodManager, editText));
            dialog.show();
        } catch (final Exception ex) {
            // Any failure while building the dialog is logged and the click has no further effect.
            ErrorLogger.getInstance().log(ex);
        }
    }
}
