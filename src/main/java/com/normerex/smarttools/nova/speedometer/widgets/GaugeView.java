/*
 * Builds the whole gauge in code: five full-size Hand layers stacked in a fixed order, plus a
 * bottom-centred column with the speed text, an accuracy square with its five bars, and the
 * accuracy text. Each hand is drawn pointing down and turned by setting its view rotation, which
 * pivots on the view's centre. Because setDiameter makes every layer the same square, that centre
 * is the dial centre. Callers move the needles with the set*Angle methods, which animate only
 * while active.
 */
package com.normerex.smarttools.nova.speedometer.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The speedometer's moving parts over its dial image: the needle, the low and high speed-limit
 * markers, the hub, the speed label and the GPS accuracy text with its 0..5 bars. Angles turn
 * clockwise from straight down, so startAngle (49) is the zero mark at the lower left.
 */
public class GaugeView extends RelativeLayout {
    /**
     * Built as a Hand with colour 0, which draws nothing itself, so only an image set on it shows.
     */
    public ImageView dialImage;
    public ImageView needleImage;
    public ImageView hubImage;
    public TextView speedLabel;
    public TextView accuracyLabel;
    public LinearLayout accuracyLevelView;
    public View signalView;
    public int centerX;
    public int centerY;
    public int needleCenterX;
    public int needleCenterY;
    /**
     * Used by clamp; angles are clamped only while endAngle > startAngle.
     */
    public float startAngle;
    public float endAngle;
    /**
     * Durations are applied only while active; otherwise hands jump straight to their angle.
     */
    public long needleAnimationMillis;
    public long limitAnimationMillis;
    public boolean active;
    public final ImageView lowNeedle;
    public final ImageView highNeedle;

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Add order sets the stacking: dial at the bottom, then the two limit markers, then the
        // needle, with the hub drawn last on top.
        dialImage = addHand(0, 0, 0);
        // The limit markers run from 0.78 to 0.98 of the radius, near the rim, while the needle
        // runs from the centre to 0.85.
        lowNeedle = addHand(0.78f, 0.98f, Color.YELLOW);
        highNeedle = addHand(0.78f, 0.98f, Color.RED);
        needleImage = addHand(0f, 0.85f, Color.rgb(255, 87, 34));
        hubImage = addHand(0f, 0f, Color.LTGRAY);
        // The markers stay hidden until set*NeedleVisibility(true).
        lowNeedle.setVisibility(INVISIBLE);
        highNeedle.setVisibility(INVISIBLE);
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoParams.addRule(CENTER_HORIZONTAL);
        infoParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(info, infoParams);
        speedLabel = new TextView(context);
        speedLabel.setTextColor(Color.WHITE);
        speedLabel.setTextSize(18);
        info.addView(speedLabel);
        LinearLayout signal = new LinearLayout(context);
        signal.setGravity(Gravity.BOTTOM);
        info.addView(signal);
        signalView = new View(context);
        signalView.setBackgroundColor(Color.rgb(0, 172, 193));
        signal.addView(signalView, new LinearLayout.LayoutParams(dp(8), dp(8)));
        accuracyLevelView = new LinearLayout(context);
        accuracyLevelView.setGravity(Gravity.BOTTOM);
        signal.addView(accuracyLevelView);
        for (int i = 1; i <= 5; i++) {
            // Bar i is dp(2*i + 2) tall, so the five bars are 4, 6, 8, 10 and 12 dp: a rising
            // staircase, 4 dp wide with 2 dp gaps.
            LinearLayout.LayoutParams bar = new LinearLayout.LayoutParams(dp(4), dp(2 * i + 2));
            bar.leftMargin = dp(2);
            accuracyLevelView.addView(new View(context), bar);
        }
        // Must run after the bars are added; level 0 paints all five dark grey.
        setAccuracyLevel(0);
        accuracyLabel = new TextView(context);
        accuracyLabel.setTextColor(Color.WHITE);
        accuracyLabel.setTextSize(9);
        info.addView(accuracyLabel);
    }

    private int dp(int dp) {
        // Truncates toward zero: at density 2.625, dp(4) is 10.5 and becomes 10.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private ImageView addHand(float from, float to, int color) {
        ImageView hand = new Hand(getContext(), from, to, color);
        addView(hand, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return hand;
    }

    /**
     * getLayoutParams() is null until the view has a parent, so this must be called after the
     * gauge is attached. All layers get the same size so they share one centre.
     */
    public void setDiameter(int diameter) {
        getLayoutParams().width = diameter;
        getLayoutParams().height = diameter;
        for (ImageView image : new ImageView[]{dialImage, lowNeedle, highNeedle, needleImage, hubImage}) {
            image.getLayoutParams().width = diameter;
            image.getLayoutParams().height = diameter;
        }
        requestLayout();
    }

    private float clamp(float angle) {
        // With start 49 and end 311, 400 becomes 311 and 10 becomes 49. While end <= start, as
        // when both are still 0, angles pass unchanged.
        return endAngle > startAngle ? Math.max(startAngle, Math.min(endAngle, angle)) : angle;
    }

    public void setCurrentAngle(float angle) {
        // A new rotation target cancels the running rotation animation on the same view, so rapid
        // updates chase the latest value.
        needleImage.animate().rotation(clamp(angle)).setDuration(active ? needleAnimationMillis : 0);
    }

    public void setLowCurrentAngle(float angle) {
        lowNeedle.animate().rotation(clamp(angle)).setDuration(active ? limitAnimationMillis : 0);
    }

    public void setHighCurrentAngle(float angle) {
        highNeedle.animate().rotation(clamp(angle)).setDuration(active ? limitAnimationMillis : 0);
    }

    public void setLowNeedleVisibility(boolean visible) {
        lowNeedle.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setHighNeedleVisibility(boolean visible) {
        highNeedle.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setSpeed(CharSequence speed) {
        speedLabel.setText(speed);
    }

    public void setAccuracy(String accuracy) {
        accuracyLabel.setText(accuracy);
    }

    /** Lights the first level bars of five. */
    public void setAccuracyLevel(int level) {
        // level 3 lights bars 0..2; level 0 or below lights none, and 5 or above lights all five.
        for (int i = 0; i < accuracyLevelView.getChildCount(); i++) {
            accuracyLevelView.getChildAt(i).setBackgroundColor(i < level ? Color.rgb(67, 160, 71) : Color.DKGRAY);
        }
    }

    /** A hand drawn from the centre straight down, between two fractions of the radius; a hub when both are 0. */
    public static final class Hand extends ImageView {
        public final float from;
        public final float to;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Hand(Context context, float from, float to, int color) {
            super(context);
            this.from = from;
            this.to = to;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
            // A transparent colour skips all drawing, leaving only what super.onDraw drew.
            if (paint.getColor() == 0) {
                return;
            }
            if (to == 0) {
                // With both fractions 0 the hand is a disc 8% of the radius across its half-width.
                canvas.drawCircle(cx, cy, radius * 0.08f, paint);
            } else {
                // A bar 4% of the radius wide going down from the centre. With radius 200 and the
                // needle's 0..0.85, it spans x cx-4..cx+4 and y cy..cy+170.
                canvas.drawRect(cx - radius * 0.02f, cy + radius * from, cx + radius * 0.02f, cy + radius * to, paint);
            }
        }
    }
}
