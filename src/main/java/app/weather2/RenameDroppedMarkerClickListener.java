/*
 * Opens a rename dialog for a dropped map marker, filled in with the marker's title. Save passes
 * the typed text to a callback that finds the pin with the marker's exact coordinates, sets its
 * title, saves the host's whole street view item list as JSON, then updates the marker's title and
 * reopens its info window. Cancel only closes the dialog. The keyboard is shown on open and hidden
 * on dismiss.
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

public final class RenameDroppedMarkerClickListener implements View.OnClickListener {

    public final MarkerDialogController host;
    public final Marker markerSource;
    public final NavigationResult markerList;

    public RenameDroppedMarkerClickListener(final MarkerDialogController host, final Marker markerSource, final NavigationResult markerList) {
        this.host = host;
        this.markerSource = markerSource;
        this.markerList = markerList;
    }

    @Override
    public final void onClick(final View view) {
        // Read once when the click happens, before the dialog is built, so it is the title shown
        // when the dialog opens.
        final String title = this.markerSource.getTitle();
        // Runs later, and only when the save layout is clicked. With no pin at the marker's exact
        // position it changes nothing, not even the marker title.
        final StringCallback stringCallback = new StringCallback() {
            @Override
            public final void onResult(final String name) {
                final RenameDroppedMarkerClickListener renameDroppedMarkerClickListener = RenameDroppedMarkerClickListener.this;
                final double latitude = renameDroppedMarkerClickListener.markerSource.getPosition().latitude;
                final Marker markerSource = renameDroppedMarkerClickListener.markerSource;
                final double longitude = markerSource.getPosition().longitude;
                final ArrayList<PinEntry> list = renameDroppedMarkerClickListener.markerList.pins;
                for (int i = 0; i < list.size(); ++i) {
                    final PinEntry pinEntry = list.get(i);
                    if (latitude == pinEntry.latitude && longitude == pinEntry.longitude) {
                        pinEntry.title = name;
                        final MarkerDialogController host = renameDroppedMarkerClickListener.host;
                        final String json = host.store.toJson(host.activity.streetViewItems);
                        // Saves before touching the marker, so the new pin title is already
                        // written even if setTitle throws.
                        host.activity.activityComponent.savePins(json);
                        try {
                            markerSource.setTitle(name);
                        } catch (final RuntimeRemoteException ex) {
                            throw ex;
                        }
                        // Shows the info window again so the new title is visible at once.
                        markerSource.showInfoWindow();
                        break;
                    }
                }
            }
        };
        final Context c = this.host.activity;
        try {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.sv_rename_dropped_marker_dialog);
            final EditText editText = (EditText) dialog.findViewById(R.id.renameDroppedMarkerDlgEditText);
            final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.renameDroppedMarkerDlgSaveLyt);
            final LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.renameDroppedMarkerDlgCancelLyt);
            // A null title leaves the field empty; the cursor then goes to the end of whatever
            // text is there.
            if (title != null) {
                editText.setText(title);
            }
            editText.setSelection(editText.getText().length());
            // The save listener reads the field at click time, calls the callback above, then
            // dismisses the dialog.
            linearLayout.setOnClickListener(new RenameSaveClickListener(stringCallback, editText, dialog));
            linearLayout2.setOnClickListener(new DismissClickListener(dialog));
            final InputMethodManager inputMethodManager = (InputMethodManager) c.getSystemService("input_method");
            dialog.setOnShowListener(new ShowKeyboardListener(inputMethodManager, editText));
            dialog.setOnDismissListener(new HideKeyboardListener(inputMethodManager, editText));
            dialog.show();
        } catch (final Exception ex) {
            // Failures while building or showing the dialog are logged, and the click does nothing
            // else.
            ErrorLogger.getInstance().log(ex);
        }
    }
}
