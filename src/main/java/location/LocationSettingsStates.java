/*
 * Six boolean flags: present and usable for each of GPS, network and BLE. writeToParcel emits them
 * as safe-parcel fields 1 to 6 in declaration order, and CREATOR reads them back with the same
 * ids.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.DirectionNames;

public final class LocationSettingsStates extends safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationSettingsStates> CREATOR = new LocationSettingsStatesCreator();
    public final boolean isGpsPresent;
    public final boolean isGpsUsable;
    public final boolean isNetworkPresent;
    public final boolean isNetworkUsable;
    public final boolean isBlePresent;
    public final boolean isBleUsable;

    /**
     * Six positional booleans, so swapping two of them compiles without error. The order is always
     * the present flag, then the usable flag, for each source.
     */
    public LocationSettingsStates(boolean isGpsPresent,
                                  boolean isGpsUsable,
                                  boolean isNetworkPresent,
                                  boolean isNetworkUsable,
                                  boolean isBlePresent,
                                  boolean isBleUsable) {
        this.isGpsPresent = isGpsPresent;
        this.isGpsUsable = isGpsUsable;
        this.isNetworkPresent = isNetworkPresent;
        this.isNetworkUsable = isNetworkUsable;
        this.isBlePresent = isBlePresent;
        this.isBleUsable = isBleUsable;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // These ids must match the branches in LocationSettingsStatesCreator. The header must be
        // finished after the last field is written.
        int headerStart = DirectionNames.beginObjectHeader(parcel, 20293);
        DirectionNames.writeBoolean(parcel, 1, this.isGpsPresent);
        DirectionNames.writeBoolean(parcel, 2, this.isGpsUsable);
        DirectionNames.writeBoolean(parcel, 3, this.isNetworkPresent);
        DirectionNames.writeBoolean(parcel, 4, this.isNetworkUsable);
        DirectionNames.writeBoolean(parcel, 5, this.isBlePresent);
        DirectionNames.writeBoolean(parcel, 6, this.isBleUsable);
        DirectionNames.finishObjectHeader(parcel, headerStart);
    }
}
