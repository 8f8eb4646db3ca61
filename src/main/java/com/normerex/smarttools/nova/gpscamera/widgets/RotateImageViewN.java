/*
 * Draws the image centred in the padded area and turned by currentDegree, and animates toward a
 * target angle. setDegree brings the request into 0–359 and records the start angle and start
 * time. It picks the shorter direction and sets an end time at 1000 ms per full turn. Each onDraw
 * then advances currentDegree and invalidates until the end time passes, then snaps to the target.
 */
package com.normerex.smarttools.nova.gpscamera.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import c0.g_2;

public class RotateImageViewN extends AppCompatImageView {
    public int currentDegree = 0;
    public int startDegree = 0;
    public int targetDegree = 0;
    public boolean clockwise = false;
    public long animStartTime = 0;
    public long animEndTime = 0;

    @Override
    public void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) return;
        Rect bounds = d.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) return; // nothing to draw

        // Animation runs only while the shown angle differs from the target; each frame recomputes
        // the angle from elapsed time, not by stepping.
        if (currentDegree != targetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < animEndTime) {
                int deltaTime = (int) (time - animStartTime);
                // advance from the start degree in the rotation direction
                int degree = g_2.a(clockwise ? deltaTime : -deltaTime, 360, 1000, startDegree);
                // Java's % keeps the dividend's sign, so -30 % 360 is -30 and adding 360 gives
                // 330; the result stays in 0–359.
                currentDegree = degree >= 0 ? degree % 360 : degree % 360 + 360;
                // Requesting another frame here keeps the animation going until the end time
                // passes.
                invalidate();
            } else {
                currentDegree = targetDegree;
            }
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int width = getWidth() - left - right;
        int height = getHeight() - top - bottom;

        // Saving the count first lets restoreToCount undo the translate and rotate below, so later
        // drawing on this canvas is unaffected.
        int saveCount = canvas.getSaveCount();

        // Moves the origin to the padded centre; after the negative rotation, shifting by half the
        // drawable's bounds puts the drawable's centre on that point.
        canvas.translate(left + width / 2, top + height / 2);
        canvas.rotate(-currentDegree);
        canvas.translate(-w / 2, -h / 2);
        d.draw(canvas);

        canvas.restoreToCount(saveCount);
    }

    public RotateImageViewN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTargetDegree() {
        return targetDegree;
    }

    public void setDegree(int degree) {
        // For example -90 becomes 270 and 450 becomes 90.
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        if(degree != targetDegree) {
            targetDegree = degree;
            // Starting from the angle currently shown lets a new target given mid-animation
            // continue smoothly.
            startDegree = currentDegree;
            animStartTime = AnimationUtils.currentAnimationTimeMillis();
            // Worked example: current 350, target 10 gives diff -340, then 20, so clockwise with
            // end 20*1000/360 = 55 ms later; target 190 from 0 gives 190, then -170,
            // counterclockwise, 472 ms.
            int diff = targetDegree - currentDegree;
            diff = diff < 0 ? diff + 360 : diff;
            diff = diff > 180 ? diff - 360 : diff;
            clockwise = diff >= 0;
            animEndTime = animStartTime + Math.abs(diff) * 1000 / 360;
            invalidate();
        }
    }
}
