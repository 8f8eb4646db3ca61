/*
 * Rebuilds a TimeWindow from a safe-parcel. It reads fields 1 to 4 until the header's end
 * position, skips unknown ids, and checks that the parcel stopped exactly there.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class TimeWindowCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields keep these defaults: both codes 1 and both times -1.
        int firstCode = 1;
        long startMillis = -1;
        long endMillis = -1;
        int secondCode = 1;
        while (parcel.dataPosition() < endPosition) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId == 1) {
                firstCode = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId == 2) {
                secondCode = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId == 3) {
                startMillis = SafeParcelReader.readLong(parcel, readInt);
            } else if (fieldId != 4) {
                // Unknown ids are skipped. Id 4 reaches the else branch below because of this
                // negated check.
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                endMillis = SafeParcelReader.readLong(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        // The arguments follow field ids 1 to 4. A parcel holding only field 3 set to 500 gives
        // TimeWindow(1, 1, 500, -1).
        return new TimeWindow(firstCode, secondCode, startMillis, endMillis);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimeWindow[size];
    }
}
