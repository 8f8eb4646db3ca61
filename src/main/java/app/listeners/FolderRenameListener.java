/*
 * Handles OK in a folder rename dialog. It copies the field's text into the PinInfo as its name
 * and saves it. It then shows the info window of the fragment's selected marker again so the new
 * name appears. An empty field saves an empty name.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import model.PinInfo;

public final class FolderRenameListener implements DialogInterface.OnClickListener {
    public final CompassMapFragment fragment;
    public final PinInfo store;
    public final EditText input;

    public FolderRenameListener(CompassMapFragment fragment, PinInfo store, EditText input) {
        this.fragment = fragment;
        this.store = store;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CompassMapFragment f = fragment;
        store.name = input.getText().toString();
        store.save();
        f.selectedMarker.showInfoWindow();
    }
}
