/*
 * Clips the view to a rounded rectangle covering its full size, then lets RotateImageViewN draw
 * the rotated image inside that clip.
 */
package com.normerex.smarttools.nova.gpscamera.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundedRotateImageView extends RotateImageViewN {

    public final Path clipPath = new Path();
    public final RectF clipRect = new RectF();
    public final float cornerRadius;

    public RoundedRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // densityDpi / 160 is the dp-to-pixel scale; at 480 dpi it is 3.0, making the radius 1500
        // px.
        float density = getResources().getDisplayMetrics().densityDpi / 160.f;
        cornerRadius = density * 500;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        // The path is rebuilt on each draw so the clip follows the current width and height.
        clipPath.reset();
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }
}
