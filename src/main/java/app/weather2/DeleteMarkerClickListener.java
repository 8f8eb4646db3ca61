/*
 * Deletes a map marker and the first pin whose coordinates exactly equal the marker's position,
 * then dismisses the dialog. The pin list changes only in memory; nothing is serialized or saved
 * here.
 */
package app.weather2;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import model.NavigationResult;
import model.PinEntry;

import java.util.ArrayList;

public final class DeleteMarkerClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final Marker markerSource;
    public final NavigationResult markerList;

    public DeleteMarkerClickListener(final Marker markerSource, final NavigationResult markerList, final Dialog dialog) {
        this.markerSource = markerSource;
        this.markerList = markerList;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        final double latitude = this.markerSource.getPosition().latitude;
        final double longitude = this.markerSource.getPosition().longitude;
        final ArrayList<PinEntry> a = this.markerList.pins;
        for (int i = 0; i < a.size(); ++i) {
            final PinEntry pinEntry = a.get(i);
            if (latitude == pinEntry.latitude && longitude == pinEntry.longitude) {
                // Breaking right after the removal removes at most one pin and avoids stepping
                // over the elements that shift down.
                a.remove(pinEntry);
                break;
            }
        }
        // Runs even when no pin matched, so the marker is removed from the map in every case.
        this.markerSource.remove();
        this.dialog.dismiss();
    }
}
