/*
 * Rebuilds a LocationResult from a safe-parcel. Only field 1, a typed list of Location objects, is
 * read; every other id is skipped.
 */
package location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationResult;

import safeparcel.SafeParcelReader;

import java.util.List;

public final class LocationResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        // If field 1 never appears, the static LocationResult.q is passed on as the list.
        List list = LocationResult.q;
        while (parcel.dataPosition() < endPosition) {
            int readInt = parcel.readInt();
            if ((char) readInt != 1) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                // Each element is built with the platform's Location.CREATOR.
                list = SafeParcelReader.createTypedList(parcel, readInt, Location.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        return new LocationResult(list);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationResult[size];
    }
}
