/*
 * Draws a white overlay that splits the view into thirds, and optionally a red ring at its centre.
 * The three public flags are read only in onDraw, so a change shows after the view is next
 * invalidated.
 */
package com.normerex.smarttools.nova.compass.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Over the map: a 3x3 grid unless showOnlyTarget, and a target at the centre while showTarget and
 * not targetHidden.
 */
public class GridViewLocation extends View {
    public boolean showOnlyTarget;
    public boolean showTarget = true;
    public boolean targetHidden;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridViewLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setColor(Color.WHITE);
        if (!showOnlyTarget) {
            for (int i = 1; i < 3; i++) {
                // i = 1 and 2 give the lines at one and two thirds: on a 300x600 view the
                // verticals sit at x=100 and 200 and the horizontals at y=200 and 400.
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        }
        if (showTarget && !targetHidden) {
            paint.setColor(Color.RED);
            // The radius is a twelfth of the shorter side, so a 300x600 view gets a 25 px circle;
            // the paint is still STROKE, so it draws as a ring.
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 12, paint);
        }
    }
}
