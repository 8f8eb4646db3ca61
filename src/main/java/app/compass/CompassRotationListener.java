/*
 * Drives a compass screen that also works as a bubble level, using accelerometer and magnetometer
 * events. Accelerometer events update a smoothed vector and slide a pointer image and an overlay
 * view with the tilt, clamped inside a square of side limit. Magnetometer events only update their
 * own smoothed vector. After either kind of event, the two vectors give a heading, pitch and roll.
 * The heading gets optional declination from the shared settings, and pitch and roll are shown
 * relative to stored offsets. The heading rotates the rose and sets a degree label whose direction
 * name is drawn bold.
 */
package app.compass;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

import fonts.FontLoader;
import app.tools.UnitConverter;

import java.util.Locale;

public final class CompassRotationListener implements SensorEventListener {
    public final Sensor accelSensor;
    public final float[] accelValues = new float[3];
    /**
     * When false, positions and angles are still computed on each event, but the pointer, the
     * overlay and the axis text are left as they are.
     */
    public boolean animating = true;
    public final float[] magnetValues = new float[3];
    public float roll;
    public float rollOffset;
    public float pitch;
    public float pitchOffset;
    public int limit;
    public float translationX;
    public float translationY;
    public final Sensor magnetSensor;
    public float scale;
    public float shiftY;
    public final SensorManager sensorManager;
    public float baseX;
    public float baseY;
    public ImageView roseImage;
    public TextView axisText;
    public TextView degreeText;
    public View overlayView;
    public float azimuth = 0.0f;
    public float previousAzimuth = 0.0f;
    public float shiftX;
    public ImageView pointerImage;
    public View roseContainer;

    /**
     * Animates the rose from the last heading to the new one, then also sets roseContainer's own
     * rotation to the new heading at once; roseContainer is not null-checked, so it must be set
     * whenever roseImage is.
     */
    public final void rotateRose() {
        if (roseImage == null) return;
        Animation rotateAnim = new RotateAnimation(
            -previousAzimuth, -azimuth,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        );

        previousAzimuth = azimuth; // Store new azimuth as previous for next call

        rotateAnim.setDuration(500);
        rotateAnim.setRepeatCount(0);
        rotateAnim.setFillAfter(true);
        roseImage.startAnimation(rotateAnim);
        roseContainer.setRotation(-previousAzimuth);
    }

    @Override public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * For azimuth 45.8 the text is "45°" followed by the direction name, and only the name's range
     * gets the bold font span. Any failure, such as loading the font, leaves the label unchanged.
     */
    public final void updateDegreeText() {
        try {
            if (degreeText != null) {
                String degreeNum = String.format(Locale.US, "%d°", (int)azimuth);
                String directionName = UnitConverter.getCompassDirection((int)azimuth);
                SpannableString spanString = new SpannableString(degreeNum + directionName);
                Typeface arialB = FontLoader.getFont(NVApplication.instance, R.font.arialbd);
                spanString.setSpan(
                    new StyledTypefaceSpan(arialB),
                    degreeNum.length(),
                    degreeNum.length() + directionName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                degreeText.setText(spanString);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Any exception silently ends the rest of this event's work; for example, a null
        // overlayView after the pointer has moved skips the heading update for that event.
        try {
            ImageView img;
            synchronized (this) {
                // Type 1 is the accelerometer and type 2 the magnetic field; each axis keeps 0.97
                // of its old average and takes about 0.03 of the new sample.
                if (event.sensor.getType() == 1) {
                    accelValues[0] = accelValues[0] * 0.97f;
                    accelValues[0] = accelValues[0] + (0.029999971f * event.values[0]);
                    accelValues[1] = accelValues[1] * 0.97f;
                    accelValues[1] = accelValues[1] + (0.029999971f * event.values[1]);
                    accelValues[2] = accelValues[2] * 0.97f;
                    accelValues[2] = accelValues[2] + (0.029999971f * event.values[2]);

                    if(null != (img = pointerImage))
                    {
                       // Readings under 0.3 in magnitude on an axis form a dead zone that puts the
                       // pointer back at its base coordinate without any clamping.
                       float currentX = 0;
                        // Calculate X position and keep it between 0 and the limit
                       if (Math.abs(this.accelValues[0]) < 0.3f) {
                            currentX = baseX;
                        } else {
                           // Example: baseX 100, scale 10 and a reading of 2.5 give 125; with an
                           // image 40 wide and limit 150, 165 overruns, so currentX becomes 110.
                           currentX = baseX + (accelValues[0] * scale);
                            if (currentX < 0) {
                                currentX = 0;
                            }
                            if (currentX + img.getWidth() > limit) {
                               currentX = limit - img.getWidth();
                            }
                        }

                        // Calculate Y position and keep it between 0 and the limit
                        float currentY = 0;
                        if (Math.abs(this.accelValues[1]) < 0.3f) {
                            currentY = baseY;
                        } else {
                            // The Y reading is negated, so a positive value moves the pointer up
                            // the screen, toward smaller Y.
                            currentY = baseY + (-accelValues[1] * scale);
                            if (currentY < 0) {
                                currentY = 0;
                            }
                            if (currentY + img.getHeight() > limit) {
                                currentY = limit - img.getHeight();
                            }
                        }

                        // Calculate the final translation point
                        translationX = (currentX - shiftX) - baseX;
                        // The translation is the offset from the base position minus the shift, so
                        // in the dead zone it equals -shiftX and -shiftY; overlayView receives the
                        // same offset as the pointer.
                        translationY = (currentY - shiftY) - baseY;

                        // Apply the translation only while enabled
                        if (this.animating) {
                            img.setTranslationX(translationX);
                            img.setTranslationY(translationY);
                            overlayView.setTranslationX(translationX);
                            overlayView.setTranslationY(translationY);
                        }
                    }
                }
                if (event.sensor.getType() == 2) {
                    magnetValues[0] = magnetValues[0] * 0.97f;
                    magnetValues[0] = magnetValues[0] + (0.029999971f * event.values[0]);
                    magnetValues[1] = magnetValues[1] * 0.97f;
                    magnetValues[1] = magnetValues[1] + (0.029999971f * event.values[1]);
                    magnetValues[2] = magnetValues[2] * 0.97f;
                    magnetValues[2] = magnetValues[2] + (0.029999971f * event.values[2]);
                }


                    // This runs after either sensor's event, so the heading is refreshed at the
                    // combined rate of both sensors.
                    float[] R = new float[9];

                    float[] I = new float[9];
                    boolean success = SensorManager.getRotationMatrix(R, I, accelValues, magnetValues);
                    if (success) {
                        float[] orientation = new float[3];
                        SensorManager.getOrientation(R, orientation);
                        // getOrientation returns radians from -π to π, so the azimuth here is -180
                        // to 180 degrees before declination and wrapping.
                        azimuth = (float) Math.toDegrees((double) orientation[0]);

                        boolean isTrueNorth = CompassSettings.getInstance().isTrueNorth;
                        GeomagneticField field = CompassSettings.getInstance().geomagneticField;

                        if (isTrueNorth && field != null) {
                            azimuth += field.getDeclination();
                        }
                        pitch = (float) Math.toDegrees(orientation[1]);
                        roll = (float) Math.toDegrees(orientation[2]);


                        if (animating) {
                            // Roll and pitch are the third and second orientation angles, shown
                            // minus their offsets, so a reading equal to the offsets displays as
                            // 0.0° on both axes.
                            axisText.setText(String.format(Locale.US, "X %.1f°\nY %.1f°", (roll - rollOffset), (pitch - pitchOffset)));
                        }
                        // The heading is wrapped after the axis text and before the rose and label
                        // use it, so -30 becomes 330.
                        azimuth = (azimuth + 360) % 360;
                        rotateRose();
                        updateDegreeText();
                    }

            }
        } catch (Exception e) {
        }
    }

    public CompassRotationListener(Context context) {
        // "sensor" and the types 1 and 2 are the platform values for the sensor service, the
        // accelerometer and the magnetic field.
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        this.accelSensor = this.sensorManager.getDefaultSensor(1);
        this.magnetSensor = this.sensorManager.getDefaultSensor(2);
    }

}
