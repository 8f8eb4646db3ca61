/*
 * Rebuilds a LocationAvailability from a safe-parcel. It validates the header to find the end
 * position, then reads tagged fields until it reaches that position, and finally checks that the
 * parcel stopped exactly there. Fields missing from the parcel keep the defaults set above the
 * loop.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationAvailability;

import safeparcel.SafeParcelReader;

public final class LocationAvailabilityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields keep these defaults. An empty body yields code 1000, both statuses 1,
        // timestamp 0 and null windows.
        long timestamp = 0;
        int availabilityCode = 1000;
        int firstStatus = 1;
        int secondStatus = 1;
        TimeWindow[] timeWindows = null;
        while (parcel.dataPosition() < endPosition) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits as the field id. The full int is passed on so
            // the reader can use the rest of the header.
            char fieldId = (char) readInt;
            if (fieldId == 1) {
                firstStatus = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId == 2) {
                secondStatus = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId == 3) {
                timestamp = SafeParcelReader.readLong(parcel, readInt);
            } else if (fieldId == 4) {
                availabilityCode = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId == 5) {
                timeWindows = SafeParcelReader.createTypedArray(parcel, readInt, TimeWindow.CREATOR);
            } else if (fieldId != 6) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                // Field 6 is read and its value dropped. Reading it still advances the parcel
                // position past the field.
                SafeParcelReader.readBoolean(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        // The constructor takes the code from field 4 first, then fields 1, 2, 3 and 5.
        return new LocationAvailability(availabilityCode, firstStatus, secondStatus, timestamp, timeWindows);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationAvailability[size];
    }
}
