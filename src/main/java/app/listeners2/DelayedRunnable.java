package app.listeners2;

import android.view.View;

import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

/**
 * kind picks the action and the type message must have: 0 is GpsCameraMainActivity, 1 is m5.r_2,
 * anything else is w8.n_2.
 */
public final class DelayedRunnable implements Runnable {

    public final int kind;
    public final Object message;

    public DelayedRunnable(int kind, Object message) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                GpsCameraMainActivity activity = (GpsCameraMainActivity) message;
                // The overlay appears only if a capture is still running when this runs.
                if (activity.capturing) {
                    activity.captureOverlay.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 1: {
                m5.r_2 owner = (m5.r_2) message;
                k3.a_2 task = new k3.a_2(owner);
                owner.d.c(task);
                return;
            }
            default: {
                w8.n_2 delegate = (w8.n_2) message;
                // The popup state is read once, so t() and the stored m see the same value.
                boolean popupShowing = delegate.h.isPopupShowing();
                delegate.t(popupShowing);
                delegate.m = popupShowing;
                return;
            }
        }
    }
}
