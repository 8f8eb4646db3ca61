/*
 * Horizontal slider that draws a thumb bitmap over a background drawable and maps one pointer's X
 * to a position from 0 to 1, reported in minValue–maxValue. While a finger is down, valuePoller
 * sends the mapped value to the listener every 100 ms. When not pressed, onDraw resets the
 * position to 0.5, so the thumb returns to the middle on release. While pressed, onDraw clamps the
 * position to 0.1–0.9. The poll loop starts when a listener is set, restarts on attach and stops
 * on detach.
 */
package com.normerex.smarttools.nova.gpscamera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.normerex.smarttools.nova.R;

import viewsupport.SeekBarLayoutListener;

public class StartPointSeekBar extends View {
    /**
     * Static, so one Paint is shared by every instance.
     */
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final boolean notifyListener = true;

    public final Bitmap normalBitmap;
    public final Bitmap pressedBitmap;
    public final Drawable thumbDrawable;
    public final float halfBitmapWidth;
    public final float halfBitmapHeight;
    public final float thumbPadding;

    public final double minValue;
    public final double maxValue;

    public OnProgressChangeListener listener;

    /**
     * Position along the track, 0 at the left inset and 1 at the right; onDraw overwrites it, so
     * the poller reports the clamped value after each draw.
     */
    public double normalizedValue = 0.;

    public boolean pressed;
    public boolean dragging;
    public float lastTouchX;
    public int activePointerId = 255;

    public final int touchSlop;

    public final Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms while the view is attached. It reports a value only while a
     * finger is down.
     */
    public final Runnable valuePoller = new Runnable() {
        @Override
        public void run() {
            if (pressed && listener != null) {
                listener.onProgressChanged(normalizedToValue(normalizedValue));
            }
            // The repost is unconditional, so the loop keeps running while idle and only stops
            // through removeCallbacks.
            handler.postDelayed(valuePoller, 100);
        }
    };

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Attributes are read by index into this styleable, so indexes 0–6 depend on the attribute
        // order declared in the styleable.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StartPointSeekBar, 0, 0);

        Drawable thumbNormal = a.getDrawable(5);
        Drawable thumbPressed = a.getDrawable(6);
        if (thumbNormal == null)
            thumbNormal = getResources().getDrawable(R.drawable.gc_btn_delete);
        // Both thumb drawables must be BitmapDrawable; any other type fails this cast with
        // ClassCastException.
        normalBitmap = ((BitmapDrawable)thumbNormal).getBitmap();
        if (thumbPressed == null)
            thumbPressed = thumbNormal;
        pressedBitmap = ((BitmapDrawable)thumbPressed).getBitmap();

        // With the defaults of -100 and 100, position 0.5 maps to 0.
        minValue = a.getFloat(4, -100f);
        maxValue = a.getFloat(3, 100f);
        a.getColor(1, Color.GRAY);
        a.getColor(2, Color.TRANSPARENT);

        // onDraw draws this unconditionally, so the styleable's index 0 must be set in the layout.
        thumbDrawable = a.getDrawable(0);

        getViewTreeObserver().addOnGlobalLayoutListener(new SeekBarLayoutListener(this));

        a.recycle();

        halfBitmapWidth = 0.5f * normalBitmap.getWidth();
        halfBitmapHeight = 0.5f * normalBitmap.getHeight();
        // Insets the track at each end; a 100 px wide bitmap gives a half width of 50 and padding
        // of 17.5 px.
        thumbPadding = 0.35f * halfBitmapWidth;

        setFocusable(true);
        setFocusableInTouchMode(true);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = normalBitmap.getHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        thumbDrawable.draw(canvas);

        if (!pressed) {
            normalizedValue = 0.5;
        }

        if(normalizedValue > 0.9) {
            normalizedValue = 0.9;
        }

        if(normalizedValue < 0.1) {
            normalizedValue = 0.1;
        }

        // Example: width 300, padding 17.5, position 0.5 gives 17.5 + 0.5 * 265 = 150, and the
        // bitmap is drawn so its centre sits there.
        final float seekBarX = (float)(thumbPadding + normalizedValue * (getWidth() - 2 * thumbPadding));

        final Bitmap button = pressed ? pressedBitmap : normalBitmap;
        canvas.drawBitmap(button, seekBarX - halfBitmapWidth, 0.5f * getHeight() - halfBitmapHeight, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // On ACTION_DOWN only one pointer is down, so this index is 0.
                int pointerIndex = event.getPointerCount() - 1;
                activePointerId = event.getPointerId(pointerIndex);
                lastTouchX = event.getX(event.findPointerIndex(activePointerId));
                pressed = true;
                setPressed(true);
                invalidate();
                dragging = true;
                updateValueFromTouch(event);

                if (getParent() != null) {
                    // Stops a parent such as a scroll container from taking over the gesture while
                    // the thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves without a preceding down, or after up or cancel, are ignored.
                if (!pressed) break;

                if (dragging) {
                    updateValueFromTouch(event);
                } else if (Math.abs(event.getX(event.findPointerIndex(activePointerId)) - lastTouchX) > touchSlop) {
                    setPressed(true);
                    invalidate();
                    dragging = true;
                    updateValueFromTouch(event);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                // Runs on every move while pressed, so onTrackingStopped fires repeatedly during a
                // drag as well as on release.
                if (notifyListener && listener != null) {
                    listener.onTrackingStopped();
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                // Both branches record the release position; the else branch sets dragging only
                // for the duration of that update.
                if (dragging) {
                    updateValueFromTouch(event);
                    dragging = false;
                    setPressed(false);
                } else {
                    dragging = true;
                    updateValueFromTouch(event);
                    dragging = false;
                }

                // Clearing pressed makes the next onDraw reset the position to 0.5 and stops the
                // poller from reporting.
                pressed = false;
                invalidate();

                if (listener != null) {
                    listener.onTrackingStopped();
                }

                break;
            }

            // Cancel records no position and does not notify the listener.
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                }
                pressed = false;
                invalidate();
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer becomes the one that is tracked.
                final int index = event.getPointerCount() - 1;
                lastTouchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts the index of the lifted pointer; if it was the tracked one, tracking
                // moves to whichever of index 0 or 1 remains.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
            }
        }
        // Every event is consumed while enabled so the view receives the whole gesture.
        return true;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(double value);
        void onTrackingStopped();
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
        // Each call restarts the single poll loop on the handler.
        handler.removeCallbacks(valuePoller);
        handler.postDelayed(valuePoller, 100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling only if a listener was set before the view was detached.
        if (listener != null) {
            handler.removeCallbacks(valuePoller);
            handler.postDelayed(valuePoller, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(valuePoller);
        super.onDetachedFromWindow();
    }

    public void setProgress(double value) {

        final double range = maxValue - minValue;
        // Example with -100..100: value 50 gives (50 + 100) / 200 = 0.75; a zero range gives 0.
        final double normalized =  0. == range ? 0. : (value - minValue) / range;
        if (normalized > maxValue || normalized < minValue) {
            throw new IllegalArgumentException("Value should be in the middle of max and min value");
        }
        normalizedValue = normalized;

        invalidate();
    }

    private void setNormalizedValue(double value) {
        normalizedValue = Math.max(0, value);
        invalidate();
    }

    /**
     * Inverse of the mapping in setProgress: 0.75 gives -100 + 0.75 * 200 = 50.
     */
    public final double normalizedToValue(double normalized) {
        return minValue + normalized * (maxValue - minValue);
    }

    public final void updateValueFromTouch(MotionEvent event) {
        float x = event.getX(event.findPointerIndex(activePointerId));
        float width = getWidth();
        // Example: width 300 and padding 17.5 leave 265 px; x = 100 gives 82.5 / 265 ≈ 0.31. No
        // usable width gives 0, and the result is clamped to 0–1.
        float availableWidth = width - 2 * thumbPadding;
        float range = availableWidth <= 0 ? 0 : x - thumbPadding;
        double result = availableWidth <= 0 ? 0 : range / availableWidth;
        result = Math.min(1.0, Math.max(0.0, result));
        setNormalizedValue(result);
    }
}
