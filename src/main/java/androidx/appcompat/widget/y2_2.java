/*
 * In mode 1, clears the GPS locations screen's backPressedOnce flag so that a later Back press
 * counts as a first one again; any other mode does nothing.
 */
package androidx.appcompat.widget;

import com.normerex.smarttools.nova.gpslocations.GpsLocationsMainActivity;

/**
 * Delayed task whose mode picks what it does to its target; mode 1 ends the GPS locations screen's
 * "press BACK again" window.
 */
public final class y2_2 implements Runnable {
    public final int mode;
    public final Object target;

    public y2_2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        if (mode == 1) {
            ((GpsLocationsMainActivity) target).backPressedOnce = false;
        }
    }
}
