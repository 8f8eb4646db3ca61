package app.speedometer;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

/**
 * One-shot layout pass that lays the view out sideways so it fills the container when rotated 90
 * degrees.
 */
public final class RotateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SpeedometerMainActivity activity;

    @Override
    public final void onGlobalLayout() {
        SpeedometerMainActivity activity = this.activity;

        // Removed first so the changes below do not trigger the listener again.
        activity.rotatedContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.rotatedView.getLayoutParams();
        // Width and height are swapped because the view is rotated a quarter turn.
        params.width = activity.rotatedContainer.getHeight();
        params.height = activity.rotatedContainer.getWidth();
        activity.rotatedView.setLayoutParams(params);
        activity.rotatedView.setRotation(90.0f);
        // Rotation pivots on the view's center, so it is shifted by half the height-width
        // difference to line up with the container, e.g. 1000x600 gives x -200 and y 200.
        activity.rotatedView.setX((float) (-(activity.rotatedContainer.getHeight() - activity.rotatedContainer.getWidth()) / 2));
        activity.rotatedView.setY((float) ((activity.rotatedContainer.getHeight() - activity.rotatedContainer.getWidth()) / 2));
    }

    public RotateLayoutListener(SpeedometerMainActivity activity) {
        this.activity = activity;
    }
}
