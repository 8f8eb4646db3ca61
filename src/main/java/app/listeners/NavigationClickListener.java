/*
 * Dispatches clicks by action code to a target cast at click time. Action 0 switches the compass
 * to magnetic north, 1 selects saturation in the photo editor, 2 and every code above 3 press back
 * on the settings or photo viewer screen, and 3 opens a gallery item full screen. Compass and
 * editor changes are followed by a "showAd" broadcast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import androidx.core.app.ActivityOptionsCompat;
import broadcast.AdUtils;
import app.compass.CompassSettings;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;
import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.gpscamera.SettingsActivity;
import com.normerex.smarttools.nova.speedometer.GalleryActivity;
import com.normerex.smarttools.nova.speedometer.PhotoViewActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public NavigationClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                CompassSettingsActivity ac = (CompassSettingsActivity)target;
                CompassSettings.getInstance().isTrueNorth = false;
                // The choice is stored only in the CompassSettings singleton, and refreshSelection
                // redraws the settings buttons to match it.
                ac.refreshSelection();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                EditActivity ac2 = (EditActivity)target;
                ac2.brightnessButton.setSelected(false);
                ac2.contrastButton.setSelected(false);
                ac2.saturationButton.setSelected(true);
                ac2.hueButton.setSelected(false);
                // Mode 50 and tag 2 mark saturation as the active control, and the slider is set
                // to the saved saturation value so that control's last level is shown.
                ac2.mode = 50;
                ac2.seekBar.setProgress(ac2.saturationProgress);
                ac2.selectedButtonTag = 2;
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 2:
                ((SettingsActivity)target).onBackPressed();
                break;
            case 3:
                GalleryActivity.GalleryGridAdapter adapter = (GalleryActivity.GalleryGridAdapter)target;
                ComponentActivity galleryActivity = adapter.activity;
                Intent intent = new Intent(galleryActivity, PhotoViewActivity.class);
                // The tag must be an Integer holding the grid position; any other type throws
                // ClassCastException here.
                intent.putExtra("pos", (Integer) v.getTag());
                // The clicked view is passed as the shared element named "photo" for the
                // transition, and the viewer's result returns to the gallery with request code
                // 100.
                galleryActivity.startActivityForResult(intent, 100,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(galleryActivity, v, "photo").toBundle());
                break;
            default:
                ((PhotoViewActivity)target).onBackPressed();
                break;
        }
    }


}
