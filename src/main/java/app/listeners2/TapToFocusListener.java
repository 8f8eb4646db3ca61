/*
 * Turns a touch on the camera preview into a focus area when autoFocusEnabled is false. The
 * touch's contact size becomes a rectangle, which is scaled into the camera's focus coordinate
 * space and applied with focus mode "auto". The focus marker is then moved to the finger. On
 * failure the marker shows the failed image and is hidden a second later through the activity's
 * handler.
 */
package app.listeners2;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

import java.util.ArrayList;
import java.util.Date;

public final class TapToFocusListener implements View.OnTouchListener {

    public final GpsCameraMainActivity activity;

    public TapToFocusListener(GpsCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        GpsCameraMainActivity activity = this.activity;
        // Only the initial press is handled, and it is ignored entirely while autoFocusEnabled is
        // true.
        if (e.getAction() == MotionEvent.ACTION_DOWN && !activity.autoFocusEnabled) {
            float rawX = e.getRawX();
            float rawY = e.getRawY();
            float x = e.getX();
            float y = e.getY();
            float touchMajor = e.getTouchMajor();
            float touchMinor = e.getTouchMinor();
            float halfMajor;
            float halfMinor;
            // The rectangle spans the contact size around the view-local point. For example, x=300
            // with touchMajor=40 gives left 280 and right 320.
            Rect touchRect = new Rect((int) (x - (halfMajor = touchMajor / 2.0F)), (int) (y - (halfMinor = touchMinor / 2.0F)),
                    (int) (x + halfMajor), (int) (y + halfMinor));
            // Raw screen coordinates place the marker, while the view-local ones drive the focus
            // area.
            Point point = new Point((int) rawX, (int) rawY);
            Runnable hideFocusRunnable = activity.hideFocusRunnable;
            Handler handler = activity.handler;
            if (activity.cameraHolder.camera != null) {
                try {
                    // Removing the pending hide first stops an earlier failure's timer from hiding
                    // the new marker.
                    handler.removeCallbacks(hideFocusRunnable);
                    activity.focusImage.setImageResource(R.drawable.gc_focus);
                    Camera.Parameters parameters = activity.cameraHolder.camera.getParameters();
                    // A camera reporting zero focus areas gets no parameter change, and the marker
                    // is not moved.
                    if (parameters.getMaxNumFocusAreas() != 0) {
                        // Map view coordinates to the camera's -1000..1000 focus area space.
                        Rect focusRect = new Rect();
                        // Each edge maps 0..size to -1000..1000. For example, left 280 on a
                        // 720-wide preview gives 280*2000/720 - 1000 = 777 - 1000 = -223. Integer
                        // division truncates, and a contact rectangle reaching past the preview's
                        // edge maps outside that range.
                        focusRect.set(touchRect.left * 2000 / activity.cameraPreview.getWidth() - 1000,
                                touchRect.top * 2000 / activity.cameraPreview.getHeight() - 1000,
                                touchRect.right * 2000 / activity.cameraPreview.getWidth() - 1000,
                                touchRect.bottom * 2000 / activity.cameraPreview.getHeight() - 1000);
                        ArrayList<Camera.Area> list = new ArrayList<>();
                        // 1000 is the largest weight a Camera.Area accepts; with a single area it
                        // carries all the weighting.
                        list.add(new Camera.Area(focusRect, 1000));
                        parameters.setFocusMode("auto");
                        parameters.setFocusAreas(list);
                        activity.cameraHolder.camera.setParameters(parameters);
                        // -2 is WRAP_CONTENT. The margins centre the marker on the touch point, so
                        // a 100 px wide marker at raw x 500 gets a left margin of 450.
                        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                        params.setMargins(point.x - activity.focusImage.getWidth() / 2,
                                point.y - activity.focusImage.getHeight() / 2, 0, 0);
                        activity.focusImage.setVisibility(View.VISIBLE);
                        activity.focusImage.setLayoutParams(params);
                    }
                } catch (Exception ex) {
                    // Only failures schedule the hide after 1000 ms; success leaves the marker
                    // showing.
                    activity.focusImage.setImageResource(R.drawable.gc_focus_failed);
                    handler.postDelayed(hideFocusRunnable, 1000L);
                }
                new Date().getTime();
            }
        }
        // Returning false lets the view's own touch handling still receive the event.
        return false;
    }
}
