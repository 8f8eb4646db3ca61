/*
 * Fits landLayout, turned 90 degrees, over landRootLayout once the root has been measured. It
 * swaps the width and height and shifts the view back onto the root's centre.
 */
package app.speedometer;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

public final class RotateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SpeedometerMainActivity activity;

    @Override
    public final void onGlobalLayout() {
        SpeedometerMainActivity activity = this.activity;

        // Removed first so it runs only once, since the new layout params below cause another
        // layout pass.
        activity.landRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.landLayout.getLayoutParams();
        params.width = activity.landRootLayout.getHeight();
        params.height = activity.landRootLayout.getWidth();
        activity.landLayout.setLayoutParams(params);
        activity.landLayout.setRotation(90.0f);
        // The rotation pivots on the view's centre, so the shift is half the size difference. For
        // example, a 1080 by 1920 root gives x -420 and y 420.
        activity.landLayout.setX((float) (-(activity.landRootLayout.getHeight() - activity.landRootLayout.getWidth()) / 2));
        activity.landLayout.setY((float) ((activity.landRootLayout.getHeight() - activity.landRootLayout.getWidth()) / 2));
    }

    public RotateLayoutListener(SpeedometerMainActivity activity) {
        this.activity = activity;
    }
}
