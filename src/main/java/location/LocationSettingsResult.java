/*
 * Pairs a Status with a LocationSettingsStates and implements Result, so generic result handling
 * can read the status through getStatus. writeToParcel emits the two as fields 1 and 2, matching
 * LocationSettingsResultCreator.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import api.Result;
import parcel.DirectionNames;

public final class LocationSettingsResult extends safeparcel.AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<LocationSettingsResult> CREATOR = new LocationSettingsResultCreator();
    public final Status status;
    public final LocationSettingsStates settings;

    public LocationSettingsResult(Status status, LocationSettingsStates settings) {
        this.status = status;
        this.settings = settings;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = DirectionNames.beginObjectHeader(parcel, 20293);
        // flags are passed down so the nested parcelables write themselves under the same flags.
        DirectionNames.writeParcelable(parcel, 1, this.status, flags);
        DirectionNames.writeParcelable(parcel, 2, this.settings, flags);
        DirectionNames.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
