/*
 * Reading side of LocationSettingsStates. It reads fields 1 to 6 as booleans until the header's
 * end position, skips unknown ids, and checks that the parcel stopped exactly at that end.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class LocationSettingsStatesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        // Every flag defaults to false. A parcel holding only field 2 set to true yields
        // isGpsUsable true and all the others false.
        boolean isGpsPresent = false;
        boolean isGpsUsable = false;
        boolean isNetworkPresent = false;
        boolean isNetworkUsable = false;
        boolean isBlePresent = false;
        boolean isBleUsable = false;
        while (parcel.dataPosition() < endPosition) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId == 1) {
                isGpsPresent = SafeParcelReader.readBoolean(parcel, readInt);
            } else if (fieldId == 2) {
                isGpsUsable = SafeParcelReader.readBoolean(parcel, readInt);
            } else if (fieldId == 3) {
                isNetworkPresent = SafeParcelReader.readBoolean(parcel, readInt);
            } else if (fieldId == 4) {
                isNetworkUsable = SafeParcelReader.readBoolean(parcel, readInt);
            } else if (fieldId == 5) {
                isBlePresent = SafeParcelReader.readBoolean(parcel, readInt);
            } else if (fieldId != 6) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                isBleUsable = SafeParcelReader.readBoolean(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        return new LocationSettingsStates(isGpsPresent, isGpsUsable, isNetworkPresent, isNetworkUsable, isBlePresent, isBleUsable);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationSettingsStates[size];
    }
}
