/*
 * Snaps device-orientation angles to a rotation of 0, 90 or 270 and shows or hides the activity's
 * landscape overlay to match. A reading is dropped when the angle is unknown, when
 * fragmentContainer sits at x 0, or when the snapped value equals currentRotation. As a result,
 * the views change only once per turn.
 */
package app.speedometer;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;

import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

public final class OrientationListener extends OrientationEventListener {
    public final SpeedometerMainActivity activity;

    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        SpeedometerMainActivity activity = this.activity;

        if (activity.fragmentContainer.getX() == 0.0f) {
            return;
        }

        int rotation = 0;

        // upside down is treated like upright; other angles in between are ignored
        if (orientation >= 340 || orientation < 20) {
            rotation = 0;
        } else if (orientation >= 70 && orientation < 110) {
            rotation = 90;
        } else if (orientation >= 160 && orientation < 200) {
            rotation = 0;
        } else if (orientation >= 250 && orientation < 290) {
            rotation = 270;
        } else {
            // Angles in the gaps, such as 45 or 130, keep the previous rotation.
            return;
        }

        if (activity.currentRotation == rotation) {
            return;
        }

        activity.currentRotation = rotation;

        if (rotation != 0) {
            activity.landRootLayout.setVisibility(View.VISIBLE);
            // The overlay turns against the device. A reading of 100 snaps to 90 and rotates
            // landLayout by 270, while a snapped 270 rotates it by 90.
            activity.landLayout.setRotation(activity.currentRotation == 270 ? 90.0f : 270.0f);
        } else {
            activity.landRootLayout.setVisibility(View.INVISIBLE);
        }
    }

    public OrientationListener(SpeedometerMainActivity activity, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.activity = activity;
    }
}
