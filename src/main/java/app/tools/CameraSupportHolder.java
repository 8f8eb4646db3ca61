/*
 * Wraps a single CameraSupport that is created along with the holder.
 */
package app.tools;

public final class CameraSupportHolder {

    public final CameraSupport cameraSupport;

    public CameraSupportHolder() {
        cameraSupport = new CameraSupport();
    }
}
