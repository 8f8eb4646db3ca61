/*
 * Runs the action chosen by index against target. Any index other than 1 does nothing; for index
 * 1, target must be a CompassRotationListener or the cast fails.
 */
package runnables;

import app.compass.CompassRotationListener;

/**
 * A delayed step; the index picks it. 1: the level's calibration, which takes the present tilt as
 * the new zero (offsets from the angles, shifts from the pointer's translation) and lets the
 * pointer move again.
 */
public final class IndexedRunnable implements Runnable {
    public final int index;
    public final Object target;

    public IndexedRunnable(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        if (index == 1) {
            CompassRotationListener listener = (CompassRotationListener) target;
            // Copies the current values, so later readings are measured from the pose at the time
            // this runs.
            listener.rollOffset = listener.roll;
            listener.pitchOffset = listener.pitch;
            listener.shiftX = listener.translationX;
            listener.shiftY = listener.translationY;
            listener.animating = true;
        }
    }
}
