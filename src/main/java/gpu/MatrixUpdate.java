/*
 * A GL task that uploads one 4x4 float matrix to a given uniform location.
 */
package gpu;

import android.opengl.GLES20;

/** Sets a 4x4 matrix uniform on the GL thread. */
public final class MatrixUpdate implements Runnable {
    public final int location;
    public final float[] matrix;

    public MatrixUpdate(int location, float[] matrix) {
        this.location = location;
        this.matrix = matrix;
    }

    @Override
    public void run() {
        // Uploads one matrix, not transposed, read from index 0; the array needs at least 16
        // floats, and the call needs a current GL context with the program in use.
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
    }
}
