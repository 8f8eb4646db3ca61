/*
 * Handles OK in the library item rename dialog. It stores the entered text as the item's name,
 * saves the item, and then shows the activity's marker info window again. This needs a non-null
 * marker, which the dialog's opener checks.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

public final class LibItemRenameListener implements DialogInterface.OnClickListener {
    public final LibItemDetailActivity activity;
    public final EditText input;

    public LibItemRenameListener(LibItemDetailActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LibItemDetailActivity a = activity;
        a.libItem.name = input.getText().toString();
        a.libItem.save();
        a.marker.showInfoWindow();
    }
}
