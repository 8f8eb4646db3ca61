/*
 * Rebuilds a LocationRequest from a safe-parcel. It reads tagged fields 1 to 9 until the end
 * position found in the header, then checks that the parcel stopped exactly there. Fields missing
 * from the parcel keep the defaults set before the loop.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import safeparcel.SafeParcelReader;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        boolean explicitFastest = false;
        long maxWaitMillis = 0;
        // Defaults used when a field is absent. An empty body yields priority 102, a 3600000 ms
        // (one hour) interval, a 600000 ms (ten minute) fastest interval, no expiration, unlimited
        // updates, zero minimum distance, zero wait and both flags false.
        int priority = 102;
        long intervalMillis = 3600000;
        long fastestIntervalMillis = 600000;
        boolean waitForAccurate = false;
        int maxUpdates = Integer.MAX_VALUE;
        float minDistance = 0.0f;
        long expirationMillis = Long.MAX_VALUE;
        while (parcel.dataPosition() < endPosition) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            switch (fieldId) {
                case 1:
                    priority = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    intervalMillis = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 3:
                    fastestIntervalMillis = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 4:
                    explicitFastest = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    expirationMillis = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 6:
                    maxUpdates = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 7:
                    minDistance = SafeParcelReader.readFloat(parcel, readInt);
                    break;
                // '\b' and '\t' are the char literals 8 and 9, so these are fields 8 and 9.
                case '\b':
                    maxWaitMillis = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case '\t':
                    waitForAccurate = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    // Unrecognised ids are skipped by size, so a parcel carrying extra fields
                    // still parses.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        // The constructor arguments follow field ids 1 through 9 in order.
        return new LocationRequest(priority, intervalMillis, fastestIntervalMillis, explicitFastest, expirationMillis, maxUpdates, minDistance, maxWaitMillis, waitForAccurate);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequest[size];
    }
}
