/*
 * Reading side of LocationSettingsRequest. It reads field 1 as a list of LocationRequest objects
 * and fields 2 and 3 as flags, skips unknown ids, and checks that the parcel ends where the header
 * said.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class LocationSettingsRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        boolean alwaysShow = false;
        boolean needBle = false;
        // Stays null if field 1 is absent, and the constructor receives null in that case.
        ArrayList requests = null;
        while (parcel.dataPosition() < endPosition) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            // The nested negated checks map 1 to the list, 2 to alwaysShow and 3 to needBle, and
            // skip everything else.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        needBle = SafeParcelReader.readBoolean(parcel, readInt);
                    }
                } else {
                    alwaysShow = SafeParcelReader.readBoolean(parcel, readInt);
                }
            } else {
                // Elements are built through LocationRequest.CREATOR.
                requests = SafeParcelReader.createTypedList(parcel, readInt, LocationRequest.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        return new LocationSettingsRequest(requests, alwaysShow, needBle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationSettingsRequest[size];
    }
}
