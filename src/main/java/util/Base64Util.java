/*
 * Groups unrelated helpers behind one singleton. encodeTriplet packs up to three bytes into 24
 * bits and writes four 6-bit indices into the 64-entry alphabet, with padding for short groups.
 * CARD_VIEW_ATTRS lists card-view attribute ids. zza_3 supplies a value from fa_2 as a
 * ValueSupplier. findEnclosingFrame searches a continuation's caller chain for an
 * UndispatchedTask.
 */
package util;

import com.normerex.smarttools.nova.R;
import com.google.android.gms.internal.measurement.fa_2;

import java.util.List;

import continuation.ContextMap;
import continuation.Resumable;

import dispatch.ContextMarker;
import dispatch.DispatchedTask;
import dispatch.UndispatchedTask;

import frames.StackFrame;

import measurement.ConfigRegistry;
import measurement.ValueSupplier;

public final class Base64Util implements ValueSupplier {
    public static final byte[] alphabet = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    public static final Base64Util INSTANCE = new Base64Util();
    public static final int[] CARD_VIEW_ATTRS = {16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius,
            R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding,
            R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight,
            R.attr.contentPaddingTop};

    /**
     * destination needs four slots from destOffset. Each byte is shifted left 24 and then right
     * unsigned, which drops sign extension. For example, byte -1 becomes 0xFF000000 and then
     * 0x00FF0000, landing cleanly in bits 16-23.
     */
    public static final void encodeTriplet(int sourceOffset, int byteCount, int destOffset, byte[] source, byte[] destination) {
        int bits = (byteCount > 0 ? source[sourceOffset] << 24 : 0) >>> 8;
        if (byteCount > 1) {
            bits |= source[sourceOffset + 1] << 24 >>> 16;
        }
        if (byteCount > 2) {
            bits |= source[sourceOffset + 2] << 24 >>> 24;
        }
        byte[] table = alphabet;
        // Three bytes give four table characters, two bytes give three plus one 61, one byte gives
        // two plus two 61s, and any other count writes nothing. For example, one byte 0x4D gives
        // bits 0x4D0000, so indices 19 and 16.
        if (byteCount != 1) {
            if (byteCount != 2) {
                if (byteCount != 3) {
                    return;
                }
                destination[destOffset] = table[bits >>> 18];
                destination[destOffset + 1] = table[(bits >>> 12) & 63];
                destination[destOffset + 1 + 1] = table[(bits >>> 6) & 63];
                destination[destOffset + 3] = table[bits & 63];
                return;
            }
            destination[destOffset] = table[bits >>> 18];
            destination[destOffset + 1] = table[(bits >>> 12) & 63];
            destination[destOffset + 1 + 1] = table[(bits >>> 6) & 63];
            destination[destOffset + 3] = 61;
            return;
        }
        destination[destOffset] = table[bits >>> 18];
        destination[destOffset + 1] = table[(bits >>> 12) & 63];
        destination[destOffset + 1 + 1] = 61;
        destination[destOffset + 3] = 61;
    }

    @Override
    public Object zza_3() {
        List entries = ConfigRegistry.entries;
        return fa_2.q.zza().zzd();
    }

    /**
     * Returns null unless continuation is a StackFrame and the context holds ContextMarker.KEY.
     */
    public static final UndispatchedTask findEnclosingFrame(Resumable continuation, ContextMap context) {
        if (!(continuation instanceof StackFrame)) {
            return null;
        }
        if (context.get(ContextMarker.KEY) == null) {
            return null;
        }
        StackFrame frame = (StackFrame) continuation;
        UndispatchedTask found;
        while (true) {
            // The starting frame is never returned itself: the walk moves to callers first. It
            // stops with null at a DispatchedTask or at the end of the chain, and otherwise stops
            // at the first UndispatchedTask caller.
            if (!(frame instanceof DispatchedTask)) {
                frame = frame.callerFrame();
                if (frame != null) {
                    if (frame instanceof UndispatchedTask) {
                        found = (UndispatchedTask) frame;
                        break;
                    }
                    continue;
                }
            }
            found = null;
            break;
        }
        // Reaching a matching frame returns that frame.
        return found;
    }
}
