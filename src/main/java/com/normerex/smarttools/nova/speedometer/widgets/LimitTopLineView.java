/*
 * Draws, in one green paint, a band along the bottom quarter of the view and a full-height bar
 * starting at lineX. Callers set lineX and lineWidth and then invalidate the view for the change
 * to show.
 */
package com.normerex.smarttools.nova.speedometer.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The top edge of the speed-limit panel: a line across the panel that rises into a notch under
 * the speed-limit button (from lineX, lineWidth wide), joining the button to its panel.
 */
public class LimitTopLineView extends View {
    public float lineX;
    public float lineWidth;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LimitTopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(46, 125, 50));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bottom band is a quarter of the height: on a 40 px tall view it spans y 30..40.
        float stroke = getHeight() / 4f;
        canvas.drawRect(0, getHeight() - stroke, getWidth(), getHeight(), paint);
        // lineX and lineWidth start at 0, so this bar has no width until set.
        canvas.drawRect(lineX, 0, lineX + lineWidth, getHeight(), paint);
    }
}
