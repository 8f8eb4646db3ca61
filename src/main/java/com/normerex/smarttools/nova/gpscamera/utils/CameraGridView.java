/*
 * Draws light grey guide lines across the view, spaced a third of each side apart and laid out
 * from the centre cell outward, unless showOnlyTarget is set. The setter redraws the view at once.
 */
package com.normerex.smarttools.nova.gpscamera.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGridView extends View {
    public Paint paint;
    public boolean showOnlyTarget = false;

    public CameraGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#bfbfbf"));
        // The stroke width is in pixels, not density-scaled.
        paint.setStrokeWidth(2);
    }

    public boolean getShowOnlyTarget() {
        return showOnlyTarget;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before the view is measured both sizes are 0, and nothing is drawn.
        if (width > 0 && height > 0) {
            int xGap = width / 3;
            int yGap = height / 3;
            // top-left corner of the centre cell
            int midStartX = (width - xGap) / 2;
            int midStartY = (height - yGap) / 2;
            if (showOnlyTarget) {
                // no grid lines in target-only mode
            } else {
                // vertical lines, outward from the centre cell
                int x = midStartX;
                while (x >= 0) {
                    canvas.drawLine(x, 0, x, height, paint);
                    x -= xGap;
                }
                x = midStartX;
                while (x <= width) {
                    canvas.drawLine(x, 0, x, height, paint);
                    x += xGap;
                }
                // horizontal lines, outward from the centre cell
                int y = midStartY;
                while (y >= 0) {
                    canvas.drawLine(0, y, width, y, paint);
                    y -= yGap;
                }
                y = midStartY;
                while (y <= height) {
                    canvas.drawLine(0, y, width, y, paint);
                    y += yGap;
                }
            }
        }
    }

    public void setShowOnlyTarget(boolean showOnlyTarget) {
        this.showOnlyTarget = showOnlyTarget;
        // invalidate schedules onDraw, so the new mode shows without a new layout pass.
        invalidate();
    }
}
