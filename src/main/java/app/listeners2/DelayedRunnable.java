package app.listeners2;

import android.view.View;

import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

/**
 * kind picks the action and the type message must have: 0 is GpsCameraMainActivity; the other
 * kinds (library internals of the merged class) do nothing here.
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
                // The autofocus indicator appears only if autofocus is still on when this runs.
                if (activity.autoFocusEnabled) {
                    activity.autoFocusDoneView.setVisibility(View.VISIBLE);
                }
                return;
            }
            default: {
                return;
            }
        }
    }
}
