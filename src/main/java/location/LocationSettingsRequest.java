/*
 * Carries a list of location requests and two flags for a settings check. writeToParcel emits them
 * as safe-parcel fields 1 to 3, which LocationSettingsRequestCreator reads back with the same ids.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.DirectionNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationSettingsRequest extends safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationSettingsRequest> CREATOR = new LocationSettingsRequestCreator();
    public final List requests;
    public final boolean alwaysShow;
    public final boolean needBle;

    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to it
     * are visible here.
     */
    public LocationSettingsRequest(ArrayList requests,
                                   boolean alwaysShow,
                                   boolean needBle) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
        this.needBle = needBle;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = DirectionNames.beginObjectHeader(parcel, 20293);
        // requests must be non-null when writing, because Collections.unmodifiableList rejects
        // null. The wrapper only blocks changes during the write.
        DirectionNames.writeTypedList(parcel, 1, Collections.unmodifiableList(this.requests));
        DirectionNames.writeBoolean(parcel, 2, this.alwaysShow);
        DirectionNames.writeBoolean(parcel, 3, this.needBle);
        DirectionNames.finishObjectHeader(parcel, headerStart);
    }
}
