package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for GPUImage's native library (a JNI .so that the JVM cannot load). This file replaces the gpuimage
 * AAR's class of this name. adjustBitmap, which on a device reads the rendered GL frame into the bitmap, draws the
 * stand-in GPUImage's frame (see GPUImage) scaled into it.
 */
public class GPUImageNativeLibrary {
    public static void adjustBitmap(Bitmap bitmap) {
        Bitmap frame = GPUImage.drawing == null ? null : GPUImage.drawing.getBitmapWithFilterApplied();
        // Outside runOnGLThread, or before any image or frame is set, the bitmap is left as it
        // was.
        if (frame != null) {
            new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
    }
}
