package app.gpsmap;

import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.observer.TaskScheduler.TaskSchedulerCallback;

import m2.l_2;
import m2.m_2;
import m2.q_2;
import m2.v_2;

import m5.r_2;

import o5.b_2;

import logging.ErrorLogger;

import gps.status.GpsOrientationSensor.GpsOrientationListener;

public final class CompassCallbacks implements GpsOrientationListener, q_2.a_2, b_2.a_2 {
    public final Object target;

    @Override
    public final void onOrientationChanged(float azimuth) {
        SatelliteMapFragment satelliteMapFragment = (SatelliteMapFragment) this.target;
        try {
            // The compass face turns opposite to the heading so north keeps pointing north; the
            // start angle is the negated previous heading so each animation continues from where
            // the last one ended.
            RotateAnimation rotateAnimation = new RotateAnimation(-satelliteMapFragment.currentRotation, -azimuth, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setDuration(200L);
            rotateAnimation.setRepeatCount(0);
            // Fill-after keeps the final angle once the animation ends; without it the view would
            // snap back to zero between sensor updates.
            rotateAnimation.setFillAfter(true);
            satelliteMapFragment.compassLayout.startAnimation(rotateAnimation);
            int childCount = satelliteMapFragment.satelliteContainer.getChildCount();
            // Counter-rotate each satellite label so its text stays upright
            for (int index = 0; index < childCount; index++) {
                View infoView = satelliteMapFragment.satelliteContainer.getChildAt(index).findViewById(R.id.satelLiteCompassViewInfo);
                // Labels turn with the heading, the reverse of the compass face, so the two
                // rotations cancel and the text stays level on screen.
                RotateAnimation childAnimation = new RotateAnimation(satelliteMapFragment.currentRotation, azimuth, 1, 0.5f, 1, 0.5f);
                childAnimation.setDuration(200L);
                childAnimation.setRepeatCount(0);
                childAnimation.setFillAfter(true);
                infoView.startAnimation(childAnimation);
            }
            // Stored only after every animation has started, so the next update begins from this
            // heading; any exception above leaves the old value in place.
            satelliteMapFragment.currentRotation = azimuth;
        } catch (Exception error) {
            ErrorLogger.getInstance().b(error);
        }
    }

    @Override
    public final Object c() {
        r_2 batch = (r_2) this.target;
        for (g5.r_2 item : batch.b.m()) {
            batch.c.b(item, 1);
        }
        return null;
    }

    @Override
    public final void onErrorResponse(v_2 error) {
        Object callback = this.target;
        // Every branch delivers a null result for the pending request; the branches differ only in
        // whether the response body is logged first.
        if (error instanceof m_2) {
            if (callback == null) {
                return;
            }
            TaskSchedulerCallback taskSchedulerCallback = (TaskSchedulerCallback) callback;
            taskSchedulerCallback.scheduler.activity.deliver(taskSchedulerCallback.request, null);
            return;
        }
        l_2 networkResponse = error.p;
        if (networkResponse != null) {
            try {
                // Logs the error body as UTF-8 for debugging; a decoding failure is ignored so
                // that delivery still happens.
                Log.d("Velmor", "data = " + new String(networkResponse.b, "UTF-8"));
            } catch (Exception ignored) {
            }
            if (callback == null) {
                return;
            }
            int statusCode = error.p.a;
            TaskSchedulerCallback taskSchedulerCallback = (TaskSchedulerCallback) callback;
            taskSchedulerCallback.scheduler.activity.deliver(taskSchedulerCallback.request, null);
            return;
        }
        if (callback == null) {
            return;
        }
        TaskSchedulerCallback taskSchedulerCallback = (TaskSchedulerCallback) callback;
        taskSchedulerCallback.scheduler.activity.deliver(taskSchedulerCallback.request, null);
    }

    public CompassCallbacks(Object obj) {
        this.target = obj;
    }
}
