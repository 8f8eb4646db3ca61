/*
 * Extends GPUImage's transform filter with a cached uniform location and a way to queue GL work.
 */
package gpu;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter;

/**
 * The preview's digital zoom: a transform filter whose matrix is set on the GL thread.
 * textureId is the location of its transform matrix uniform.
 */
public final class GlRenderer extends GPUImageTransformFilter {
    public float[] transformMatrix;
    public int textureId;

    @Override
    public void onInit() {
        super.onInit();
        // The location is looked up only after super.onInit, since the program is linked there; a
        // result of -1 means the program has no such uniform.
        textureId = GLES20.glGetUniformLocation(getProgram(), "transformMatrix");
    }

    public void queueEvent(Runnable runnable) {
        // runOnDraw defers the task to the next draw on the GL thread.
        runOnDraw(runnable);
    }
}
