/*
 * Deletes a map marker and its matching pin when the delete view is clicked, then closes the
 * dialog. The pin is found in the result's pins list by the marker's exact coordinates. Once it is
 * removed, the host's whole street view item list is turned into JSON and saved through the
 * activity component.
 */
package app.weather2;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import model.NavigationResult;
import model.PinEntry;

import java.util.ArrayList;

public final class DeleteDroppedMarkerClickListener implements View.OnClickListener {

    public final MarkerDialogController host;
    public final Marker markerSource;
    public final NavigationResult markerList;
    public final Dialog dialog;

    public DeleteDroppedMarkerClickListener(final MarkerDialogController host, final Marker markerSource, final NavigationResult markerList, final Dialog dialog) {
        this.host = host;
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
            // Uses exact double equality, so only a pin stored with the very same coordinates as
            // the marker matches.
            if (latitude == pinEntry.latitude && longitude == pinEntry.longitude) {
                // Breaking right after the removal means at most one pin is removed, and the loop
                // never steps over shifted elements.
                a.remove(pinEntry);
                final MarkerDialogController host = this.host;
                final String json = host.store.toJson(host.activity.streetViewItems);
                host.activity.activityComponent.savePins(json);
                break;
            }
        }
        // Runs whether or not a pin matched, so the marker always leaves the map.
        this.markerSource.remove();
        this.dialog.dismiss();
    }
}
