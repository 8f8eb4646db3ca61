/*
 * A success listener whose callback ignores the response, since a passed check needs no follow-up
 * here.
 */
package androidx.fragment.app;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The GPS locations screen's passed location-settings check: location is on, so nothing is left to do.
 */
public final class s0_2 implements OnSuccessListener<Object> {
    @Override
    public final void onSuccess(Object response) {
    }
}
