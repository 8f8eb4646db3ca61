/*
 * Dispatches clicks by action code to a cast target. Action 0 picks time format type 0 in compass
 * settings, 1 closes the gallery, 2 centres the detail map on the device location, and every other
 * code toggles the photo viewer's bars.
 */
package app.listeners;

import android.view.View;

import broadcast.AdUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import app.compass.CompassSettings;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;
import com.normerex.smarttools.nova.gpscamera.GalleryActivity;
import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;
import com.normerex.smarttools.nova.speedometer.PhotoViewActivity;
import com.google.android.gms.maps.model.LatLng;

public final class MapClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MapClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                CompassSettingsActivity ac = (CompassSettingsActivity)target;
                CompassSettings.getInstance().timeFormatType = 0;
                ac.refreshSelection();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                ((GalleryActivity)target).finish();
                break;
            case 2:
                LibItemDetailActivity activity = (LibItemDetailActivity)target;
                try {
                    // getMyLocation can give null when no fix is available, and the resulting
                    // exception is caught and printed. The camera then stays where it was.
                    final LatLng location = new LatLng(activity.googleMap.getMyLocation().getLatitude(), activity.googleMap.getMyLocation().getLongitude());
                    // Zoom 16 is passed with the target, so one animation both moves and zooms the
                    // camera.
                    activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16.0f));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // This is outside the try, so the ad broadcast is sent even when centring the map
                // fails.
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            default:
                PhotoViewActivity photoActivity = ((PhotoViewActivity.PhotoPagerAdapter)target).activity;
                // Hiding sets both bars and a black pager directly, but showing goes through
                // showBars, so whatever that method restores beyond the bars happens only in that
                // direction.
                if (photoActivity.topBarView.getVisibility() == View.VISIBLE) {
                    photoActivity.topBarView.setVisibility(View.GONE);
                    photoActivity.bottomBarView.setVisibility(View.GONE);
                    photoActivity.viewPager.setBackgroundColor(0xff000000);
                } else {
                    photoActivity.showBars();
                }
                break;
        }
    }
}
