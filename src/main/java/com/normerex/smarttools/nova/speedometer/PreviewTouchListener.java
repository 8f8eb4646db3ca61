/*
 * Handles taps on the camera preview to focus there. A tap cancels the pending hide of the last
 * focus mark, moves the mark under the finger, maps the tap to the camera's -1000..1000 area space
 * and starts an autofocus. Success or failure is reported through CameraFocusCallback, including
 * when the camera rejects the parameters.
 */
package com.normerex.smarttools.nova.speedometer;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.normerex.smarttools.nova.R;

import java.util.ArrayList;

import app.speedometer.CameraFocusCallback;

/**
 * Tap to focus on the speed camera's preview: focuses the camera on the tapped area (the camera's
 * -1000..1000 space) and shows the focus mark there; CameraFocusCallback shows the outcome.
 */
public final class PreviewTouchListener implements View.OnTouchListener {
    public final CameraActivity activity;

    public PreviewTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        Camera camera = activity.cameraHolder.camera;
        // Returning false lets other touch handling run. The zero-size check also keeps the
        // divisions below from dividing by zero.
        if (e.getAction() != MotionEvent.ACTION_DOWN || camera == null || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        // Stops the timer that hides the previous focus mark, so the new mark is not hidden early.
        activity.focusHandler.removeCallbacks(activity.hideFocusRunnable);
        // half = 50 makes a 100x100 square focus area in camera units.
        int x = (int) e.getX(), y = (int) e.getY(), half = 50;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // The mark is centred on the tap using its current size; before it has been measured that
        // size is 0, so its corner lands at the tap.
        params.setMargins(x - activity.focusImage.getWidth() / 2, y - activity.focusImage.getHeight() / 2, 0, 0);
        activity.focusImage.setLayoutParams(params);
        activity.focusImage.setImageResource(R.drawable.sm_focus);
        activity.focusImage.setVisibility(View.VISIBLE);
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                // Scales the tap into -1000..1000: on a 1080 px wide view, x = 270 gives
                // 270*2000/1080 - 1000 = -500.
                int cx = x * 2000 / v.getWidth() - 1000, cy = y * 2000 / v.getHeight() - 1000;
                ArrayList<Camera.Area> areas = new ArrayList<>();
                // Each edge is clamped into -1000..1000, so taps near the border give a smaller
                // square; the weight is 1000.
                areas.add(new Camera.Area(new Rect(Math.max(-1000, cx - half), Math.max(-1000, cy - half),
                        Math.min(1000, cx + half), Math.min(1000, cy + half)), 1000));
                parameters.setFocusAreas(areas);
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            camera.autoFocus(new CameraFocusCallback(activity));
        } catch (RuntimeException ex) {
            // A camera that throws on the parameters or on autofocus is reported the same way as a
            // failed focus.
            new CameraFocusCallback(activity).onAutoFocus(false, camera);
        }
        return true;
    }
}
