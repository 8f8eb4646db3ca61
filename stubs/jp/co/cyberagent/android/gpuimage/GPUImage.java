package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for GPUImage's OpenGL renderer host. This file replaces the gpuimage AAR's class of this name: the real
 * one renders through OpenGL ES, which Robolectric lacks (it waits forever for a frame). This one keeps what the
 * renderer is handed, the image or the camera's last preview frame (NV21), and hands it back as the rendered
 * frame, without running the filters' shaders. Its GLSurfaceView gets a renderer that draws nothing, so that the
 * view's pause and resume work.
 */
public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    /** The GPUImage whose GL-thread task runs now (for the stand-in GPUImageNativeLibrary). */
    static GPUImage drawing;

    private GLSurfaceView surfaceView;
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;
    private byte[] frame;
    private int frameWidth, frameHeight;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        surfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            public void onDrawFrame(GL10 gl) {
            }
        });
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Does nothing here, so a GLTextureView never gets a renderer, unlike GPUImage, which renders
     * into it.
     */
    public void setGLTextureView(GLTextureView view) {
    }

    /**
     * Ignored here, where GPUImage clears each frame to this color.
     */
    public void setBackgroundColor(float red, float green, float blue) {
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void setUpCamera(Camera camera) {
        setUpCamera(camera, 0, false, false);
    }

    /**
     * Degrees and both flips are ignored, so frames are kept as the camera gives them, where
     * GPUImage rotates and flips them in its renderer.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.setPreviewCallback((data, cam) -> {
            Camera.Size size = cam.getParameters().getPreviewSize();
            updatePreviewFrame(data, size.width, size.height);
        });
        camera.startPreview();
    }

    public void updatePreviewFrame(byte[] data, int width, int height) {
        frame = data;
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * The filter is only kept: its shaders never run, and no render is requested, unlike GPUImage.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setImage(Uri uri) {
        setImage(new File(uri.getPath()));
    }

    public void setImage(File file) {
        image = BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Scale type and rotation are ignored here, where GPUImage's renderer fits or crops and
     * rotates by them.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setRotation(jp.co.cyberagent.android.gpuimage.util.Rotation rotation) {
    }

    public void deleteImage() {
        image = null;
    }

    /** The rendered frame: the image, else the camera's last frame decoded from NV21; null before either. */
    public Bitmap getBitmapWithFilterApplied() {
        if (image != null) {
            return getBitmapWithFilterApplied(image);
        }
        if (frame == null) {
            return null;
        }
        int[] argb = new int[frameWidth * frameHeight];
        for (int y = 0; y < frameHeight; y++) {
            for (int x = 0; x < frameWidth; x++) {
                int luma = frame[y * frameWidth + x] & 0xff;
                int uv = frameWidth * frameHeight + (y / 2) * frameWidth + (x & ~1);
                int v = (frame[uv] & 0xff) - 128, u = (frame[uv + 1] & 0xff) - 128;
                int r = clamp(luma + 1.402f * v), g = clamp(luma - 0.344f * u - 0.714f * v), b = clamp(luma + 1.772f * u);
                argb[y * frameWidth + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // The bitmap is copied as it is, with no filter applied, where GPUImage renders it through
        // the filter offscreen.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** There is no GL thread: the task runs at once. */
    void runOnGLThread(Runnable runnable) {
        drawing = this;
        try {
            runnable.run();
        } finally {
            drawing = null;
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, (int) value));
    }
}
