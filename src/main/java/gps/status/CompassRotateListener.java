/*
 * Turns the compass image and its info panels to follow each azimuth from the orientation sensor,
 * and shows that azimuth as whole degrees in the heading text. The switch view's tag, compared
 * with the switched_on string, picks between following the heading and parking everything at 0°.
 * The owner's compassAngle holds the angle last animated to, so each new animation starts where
 * the previous one stopped.
 */
package gps.status;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.normerex.smarttools.nova.R;

import logging.ErrorLogger;

public final class CompassRotateListener implements GpsOrientationSensor.GpsOrientationListener {
	public final GpsStatusPanel owner;

	public CompassRotateListener(GpsStatusPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onOrientationChanged(float orientation) {
		// Animation and text sit in separate try blocks, so a failure while animating still lets
		// the heading text update; each failure is logged.
		try {
			// Animation
			Animation animation;
			if (((String) owner.switchView.getTag()).equals(owner.context.getResources().getString(R.string.switched_on))) {
				// The compass turns by minus the azimuth about its own centre, so a heading of 90°
				// turns the image 90° the other way; fillAfter holds the end angle after the 200
				// ms run.
				animation = new RotateAnimation(-owner.compassAngle, -orientation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200L);
				animation.setRepeatCount(0);
				animation.setFillAfter(true);
				owner.compassView.startAnimation(animation);
				// Rotate info panel
				final int infoCount = owner.compassInfoContainer.getChildCount();
				for (int i = 0; i < infoCount; i++) {
					LinearLayout panel = owner.compassInfoContainer.getChildAt(i).findViewById(R.id.satelLiteCompassViewInfo);
					// Each info panel turns with the plus sign, opposite to the compass image.
					animation = new RotateAnimation(+owner.compassAngle, +orientation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(200L);
					animation.setRepeatCount(0);
					animation.setFillAfter(true);
					panel.startAnimation(animation);
				}
				owner.compassAngle = orientation;
			} else {
				animation = new RotateAnimation(owner.compassAngle, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200L);
				animation.setRepeatCount(0);
				animation.setFillAfter(true);
				owner.compassView.startAnimation(animation);
				// Rotate info panel
				final int infoCount = owner.compassInfoContainer.getChildCount();
				for (int i = 0; i < infoCount; i++) {
					LinearLayout panel = owner.compassInfoContainer.getChildAt(i).findViewById(R.id.satelLiteCompassViewInfo);
					animation = new RotateAnimation(+owner.compassAngle, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(200L);
					animation.setRepeatCount(0);
					animation.setFillAfter(true);
					panel.startAnimation(animation);
				}
				owner.compassAngle = 0f;
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}

		try {
			// Display orientation in degrees
			String heading = String.valueOf(orientation);
			// Cuts off the fraction without rounding, so 123.9 shows as 123.
			if (heading.contains(".")) heading = heading.substring(0, heading.indexOf("."));
			if (((String) owner.switchView.getTag()).equals(owner.context.getResources().getString(R.string.switched_on))) {
				owner.headingText.setText(heading + "°");
			} else
				owner.headingText.setText("0°");
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}
}
