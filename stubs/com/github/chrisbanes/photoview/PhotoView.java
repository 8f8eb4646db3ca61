package com.github.chrisbanes.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView's zoomable image view (the library is not served): it shows the whole
 * image, without zoom, and reports each tap to its OnPhotoTapListener.
 */
public class PhotoView extends AppCompatImageView {
    private OnPhotoTapListener onPhotoTapListener;
    private float tapX, tapY;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapX = event.getX();
            tapY = event.getY();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onPhotoTapListener != null) {
            // These are fractions of the whole view, letterbox included; PhotoView divides by the
            // displayed image's bounds and skips taps outside it.
            onPhotoTapListener.onPhotoTap(this, tapX / Math.max(1, getWidth()), tapY / Math.max(1, getHeight()));
        }
        return true;
    }
}
