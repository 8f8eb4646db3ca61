/*
 * Immutable parameters for a one-shot location request: the maximum age of a reused fix,
 * granularity, priority, duration, a bypass flag and a WorkSource. equals compares all six fields,
 * while hashCode mixes only four of them. toString builds a compact summary that leaves out values
 * at their unlimited or zero defaults. writeToParcel emits the six values as numbered safe-parcel
 * fields inside an object header, and CREATOR rebuilds instances on the reading side.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;
import android.util.Log;

import common.ObjectUtils;
import common.Preconditions;
import parcel.DirectionNames;
import provider.DurationFormatter;
import text.LabelFormatter;
import util.WorkSourceMethods;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class CurrentLocationRequest extends safeparcel.AbstractSafeParcelable {
    /**
     * The Parcelable contract looks this up to rebuild instances from the fields that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<CurrentLocationRequest> CREATOR = new CurrentLocationRequestCreator();
    public final long durationMillis;
    public final int priority;
    public final long maxUpdateAgeMillis;
    public final boolean bypass;
    public final WorkSource workSource;
    public final int granularity;

    /**
     * The parameter order differs from the field declaration order: maxUpdateAgeMillis,
     * granularity, priority, durationMillis. The two longs, and likewise the two ints, can be
     * swapped by a caller without a compile error.
     */
    public CurrentLocationRequest(long maxUpdateAgeMillis, int granularity, int priority, long durationMillis, boolean bypass, WorkSource workSource) {
        this.maxUpdateAgeMillis = maxUpdateAgeMillis;
        this.granularity = granularity;
        this.priority = priority;
        this.durationMillis = durationMillis;
        this.bypass = bypass;
        this.workSource = workSource;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CurrentLocationRequest)) {
            return false;
        }
        CurrentLocationRequest currentLocationRequest = (CurrentLocationRequest) obj;
        // Primitives are compared with == and the WorkSource through ObjectUtils.equal. The
        // WorkSource check comes last, so it runs only when every primitive already matches.
        return this.maxUpdateAgeMillis == currentLocationRequest.maxUpdateAgeMillis && this.granularity == currentLocationRequest.granularity && this.priority == currentLocationRequest.priority && this.durationMillis == currentLocationRequest.durationMillis && this.bypass == currentLocationRequest.bypass && ObjectUtils.equal(this.workSource, currentLocationRequest.workSource);
    }

    @Override
    public final int hashCode() {
        // bypass and workSource are left out of the hash. Equal objects still get equal hashes,
        // but requests that differ only in those two fields collide.
        return Arrays.hashCode(new Object[]{Long.valueOf(this.maxUpdateAgeMillis), Integer.valueOf(this.granularity), Integer.valueOf(this.priority), Long.valueOf(this.durationMillis)});
    }

    @Override
    public final String toString() {
        String label;
        StringBuilder builder = LabelFormatter.builderOf("CurrentLocationRequest[");
        int priorityValue = this.priority;
        // Only 100, 102, 104 and 105 have labels. Any other priority, for example 101, throws
        // IllegalArgumentException, so toString itself fails on such a request.
        if (priorityValue == 100) {
            label = "HIGH_ACCURACY";
        } else if (priorityValue == 102) {
            label = "BALANCED_POWER_ACCURACY";
        } else if (priorityValue == 104) {
            label = "LOW_POWER";
        } else if (priorityValue == 105) {
            label = "PASSIVE";
        } else {
            throw new IllegalArgumentException();
        }
        builder.append(label);
        long maxAge = this.maxUpdateAgeMillis;
        // Long.MAX_VALUE marks no limit and is omitted. Any other value, such as 30000, appends ",
        // maxAge=" followed by DurationFormatter's rendering of that value.
        if (maxAge != Long.MAX_VALUE) {
            builder.append(", maxAge=");
            DurationFormatter.appendDuration(maxAge, builder);
        }
        long duration = this.durationMillis;
        // The duration is printed raw: a value of 5000 appends ", duration=5000ms".
        if (duration != Long.MAX_VALUE) {
            builder.append(", duration=");
            builder.append(duration);
            builder.append("ms");
        }
        // Granularity 0 prints nothing, so the inner default label is never used from this path. A
        // value of 1 prints GRANULARITY_COARSE, 2 prints GRANULARITY_FINE, and anything else
        // throws.
        if (this.granularity != 0) {
            builder.append(", ");
            int granularityValue = this.granularity;
            String granularityLabel = "GRANULARITY_PERMISSION_LEVEL";
            if (granularityValue != 0) {
                if (granularityValue == 1) {
                    granularityLabel = "GRANULARITY_COARSE";
                } else if (granularityValue == 2) {
                    granularityLabel = "GRANULARITY_FINE";
                } else {
                    throw new IllegalArgumentException();
                }
            }
            builder.append(granularityLabel);
        }
        if (this.bypass) {
            builder.append(", bypass");
        }
        // Emptiness is checked reflectively, falling back to the size when that fails.
        boolean isEmpty = true;
        Method isEmptyMethod = WorkSourceMethods.isEmptyMethod;
        WorkSource source = this.workSource;
        // In this labeled block, a successful isEmpty call breaks out early and skips the size
        // fallback.
        checkEmpty:
        {
            if (isEmptyMethod != null) {
                try {
                    // Method.invoke on a null workSource throws an exception for an instance
                    // method. That exception is caught and logged, and control falls through to
                    // the size path.
                    Object result = isEmptyMethod.invoke(source);
                    Preconditions.requireNonNull(result);
                    isEmpty = (Boolean) result;
                    break checkEmpty;
                } catch (Exception e) {
                    Log.e("WorkSourceUtil", "Unable to check WorkSource emptiness", e);
                }
            }
            // Reached when isEmpty is unavailable or has failed. A size of 0, including the case
            // where size is missing or throws, leaves isEmpty true, so a null workSource is
            // treated as empty and not printed.
            Method sizeMethod = WorkSourceMethods.sizeMethod;
            int size;
            if (sizeMethod != null) {
                try {
                    Object result = sizeMethod.invoke(source);
                    Preconditions.requireNonNull(result);
                    size = (Integer) result;
                } catch (Exception e) {
                    Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", e);
                    size = 0;
                }
            } else {
                size = 0;
            }
            if (size != 0) {
                isEmpty = false;
            }
        }
        if (!isEmpty) {
            builder.append(", workSource=");
            builder.append(source);
        }
        builder.append(']');
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 1 to 6 follow the constructor order, not the declaration order. The header
        // opened here must be closed by finishObjectHeader after the last field is written.
        int headerStart = DirectionNames.beginObjectHeader(parcel, 20293);
        DirectionNames.writeLong(parcel, 1, this.maxUpdateAgeMillis);
        DirectionNames.writeInt(parcel, 2, this.granularity);
        DirectionNames.writeInt(parcel, 3, this.priority);
        DirectionNames.writeLong(parcel, 4, this.durationMillis);
        DirectionNames.writeBoolean(parcel, 5, this.bypass);
        DirectionNames.writeParcelable(parcel, 6, this.workSource, flags);
        DirectionNames.finishObjectHeader(parcel, headerStart);
    }
}
