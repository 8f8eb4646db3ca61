/*
 * Picks an action by mode. It toggles a 3D mode on one of three map hosts, cycles the speed map's
 * type, or selects bike mode on the speedometer. In the 3D branches the button is flipped first
 * and then read back. When selected, the camera goes to the current target through the host's own
 * method; otherwise it resets to that target at zoom 15 with zero tilt and bearing. Every branch
 * signals showAd afterwards.
 */
package app.listeners;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import broadcast.AdUtils;
import gps.map.GpsMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.common.internal.Preconditions;
import app.speedometer.SpeedMapFragment;
import app.tools.AppState;

public final class ToggleSelectionClickListener implements View.OnClickListener {
    // Selects which kind of host the target is and which action runs
    public final int mode;
    public final Object target;

    public ToggleSelectionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                CompassMapFragment compassMapFragment = (CompassMapFragment) target;
                // The button is flipped once and read back, so each later check sees the new
                // state.
                compassMapFragment.toggle3DButton.setSelected(!compassMapFragment.toggle3DButton.isSelected());
                // The target image shows in 3D and hides otherwise, and gridView.targetHidden
                // follows the same flag before the redraw.
                compassMapFragment.targetImage.setVisibility(compassMapFragment.toggle3DButton.isSelected() ? View.VISIBLE : View.GONE);
                compassMapFragment.gridView.targetHidden = compassMapFragment.toggle3DButton.isSelected();
                compassMapFragment.gridView.invalidate();
                if (compassMapFragment.toggle3DButton.isSelected()) {
                    // Requires googleMap to be set; a null map throws at this point.
                    compassMapFragment.moveCameraTo(compassMapFragment.googleMap.getCameraPosition().target);
                } else {
                    LatLng position = compassMapFragment.googleMap.getCameraPosition().target;
                    // checkNotNull throws with this message if the camera has no target.
                    Preconditions.checkNotNull(position, "location must not be null.");
                    CameraPosition cameraPosition2 = new CameraPosition(position, 15.0f, 0.0f, 0.0f);
                    compassMapFragment.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition2));
                }
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                LibItemDetailActivity libItemDetailActivity = (LibItemDetailActivity) target;
                // Same flow as the compass branch, but with no target image to show or hide.
                libItemDetailActivity.threeDButton.setSelected(!libItemDetailActivity.threeDButton.isSelected());
                libItemDetailActivity.gridView.targetHidden = libItemDetailActivity.threeDButton.isSelected();
                libItemDetailActivity.gridView.invalidate();

                if (libItemDetailActivity.threeDButton.isSelected()) {
                    libItemDetailActivity.moveCameraTo(libItemDetailActivity.googleMap.getCameraPosition().target);
                } else {
                    LatLng position = libItemDetailActivity.googleMap.getCameraPosition().target;
                    Preconditions.checkNotNull(position, "location must not be null.");
                    CameraPosition cameraPosition2 = new CameraPosition(position, 15.0f, 0.0f, 0.0f);
                    libItemDetailActivity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition2));
                }
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 2:
                GpsMapFragment gpsMapFragment = (GpsMapFragment) target;
                gpsMapFragment.mode3DButton.setSelected(!gpsMapFragment.mode3DButton.isSelected());
                // Here the target image's selected state tracks 3D mode instead of its visibility,
                // and the camera is animated rather than moved.
                gpsMapFragment.targetImage.setSelected(gpsMapFragment.mode3DButton.isSelected());

                if (gpsMapFragment.mode3DButton.isSelected()) {
                    gpsMapFragment.animateTo(gpsMapFragment.googleMap.getCameraPosition().target);
                } else {
                    LatLng position = gpsMapFragment.googleMap.getCameraPosition().target;
                    Preconditions.checkNotNull(position, "location must not be null.");
                    CameraPosition cameraPosition2 = new CameraPosition(position, 15.0f, 0.0f, 0.0f);
                    gpsMapFragment.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition2));
                }
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 3:
                SpeedMapFragment speedMapFragment = (SpeedMapFragment) target;
                // Cycling the map type is left entirely to the fragment.
                speedMapFragment.cycleMapType();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            default:
                SpeedometerMainActivity speedometerMainActivity = (SpeedometerMainActivity) target;
                // Selects bike and clears car, saves AppState, then recomputes limits before the
                // speed display.
                speedometerMainActivity.bikeButton.setSelected(true);
                speedometerMainActivity.carButton.setSelected(false);
                AppState.getInstance().bike = true;
                AppState.getInstance().saveSettings();
                speedometerMainActivity.updateSpeedLimits();
                speedometerMainActivity.updateSpeedDisplay();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
        }
    }
}
