/*
 * Click handler that first closes the given dialog and then asks the system, through the fragment,
 * for the camera permission.
 */
package app.speedometer;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

public final class CameraPermissionClickListener implements View.OnClickListener {
    public final SpeedMapFragment fragment;
    public final Dialog dialog;

    public CameraPermissionClickListener(SpeedMapFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int i = SpeedMapFragment.DEFAULT_VALUE;

        dialog.dismiss();
        // The answer reaches the fragment's onRequestPermissionsResult with request code 100.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
    }
}
