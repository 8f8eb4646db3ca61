/*
 * Extends GPUImageView so that the camera preview and a still capture share the same filtered
 * output. SavePhotoTask is an inner class tied to one view instance: it calls capture() off the UI
 * thread, then hands the bitmap to a BitmapCallback on the UI thread.
 */
package gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The camera's GL preview: a GPUImageView whose surface is glView, with a task that takes the
 * filtered frame for a photo.
 */
public final class CameraPreviewView extends GPUImageView {
    public final GLSurfaceView glView;

    public CameraPreviewView(Context context) {
        super(context);
        // The view's own rendering surface is its first child and is fetched once here for direct
        // access; the cast fails if that child is not a GLSurfaceView.
        glView = (GLSurfaceView) getChildAt(0);
    }

    /** Receives a taken frame on the UI thread. */
    public interface BitmapCallback {
        void a(Bitmap bitmap);
    }

    /** Takes the rendered frame in the background and hands it to the callback (null if it fails). */
    public final class SavePhotoTask extends AsyncTask<Void, Void, Bitmap> {
        public final String album;
        public final String fileName;
        public final BitmapCallback callback;

        public SavePhotoTask(String album, String fileName, BitmapCallback callback) {
            this.album = album;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            try {
                return capture();
            } catch (Exception e) {
                // Any exception becomes null, so a failed capture ends the task quietly.
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // The callback runs only when a frame was taken.
            if (bitmap != null) {
                callback.a(bitmap);
            }
        }
    }
}
