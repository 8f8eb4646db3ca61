/*
 * Draws evenly spaced vertical ticks from the bottom edge, shifted by an offset that setStep
 * moves.
 */
package com.normerex.smarttools.nova.barometer.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The settings screen's roller: a ruler of ticks (a long one every fifth) that a horizontal drag
 * scrolls by the dragged pixels.
 */
public class RollerView extends View {
    public static final float TICK_SPACING = 20f;
    public float offset;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    /** Scrolls the ruler by step pixels. */
    public void setStep(float step) {
        // Only moves the offset; the ticks shift on the next draw.
        offset += step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts at the first tick at or right of x = 0: offset 30 gives k = -1, so x = 10; offset
        // -30 gives k = 2, also x = 10.
        for (long k = (long) Math.ceil(-offset / TICK_SPACING); offset + k * TICK_SPACING < getWidth(); k++) {
            float x = offset + k * TICK_SPACING;
            // floorMod keeps every fifth tick long for negative k too, so k = -5 is long. Long
            // ticks take 80 percent of the height and short ones 40.
            float length = getHeight() * (Math.floorMod(k, 5) == 0 ? 0.8f : 0.4f);
            canvas.drawLine(x, getHeight() - length, x, getHeight(), paint);
        }
    }
}
