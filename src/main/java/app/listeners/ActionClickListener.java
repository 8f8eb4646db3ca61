/*
 * Runs one of five unrelated click handlers, chosen by the action code fixed at construction,
 * against a target that is cast to the type that action expects only when the click happens.
 * Action 0 closes compass settings, 1 selects contrast in the photo editor, 2 toggles the photo
 * viewer's bars, 3 backs out of the gallery, and every other code switches the speedometer to
 * Fahrenheit. A target of the wrong type throws ClassCastException on click.
 */
package app.listeners;

import android.view.View;

import broadcast.AdUtils;
import app.tools.AppState;
import app.weather.WeatherManager;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;
import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;
import com.normerex.smarttools.nova.speedometer.GalleryActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick, and any value outside 0 to 3 runs the Fahrenheit branch.
     */
    public final int action;
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                ((CompassSettingsActivity)target).finish();
                break;
            case 1:
                EditActivity ac = (EditActivity)target;
                ac.brightnessButton.setSelected(false);
                ac.contrastButton.setSelected(true);
                ac.saturationButton.setSelected(false);
                ac.hueButton.setSelected(false);
                // Mode 25 and tag 1 mark contrast as the active control, and the slider is moved
                // to the stored contrast value so it shows that control's last setting.
                ac.mode = 25;
                ac.seekBar.setProgress(ac.contrastProgress);
                ac.selectedButtonTag = 1;
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 2:
                PhotoViewActivity photoActivity = ((PhotoViewActivity.PhotoPagerAdapter)target).activity;
                // Only the top bar's visibility decides the toggle. If it is shown, both bars hide
                // and the pager turns opaque black; otherwise both bars reappear over opaque
                // white.
                if (photoActivity.topBar.getVisibility() == View.VISIBLE) {
                    photoActivity.topBar.setVisibility(View.GONE);
                    photoActivity.bottomBar.setVisibility(View.GONE);
                    photoActivity.viewPager.setBackgroundColor(0xff000000);
                } else {
                    photoActivity.topBar.setVisibility(View.VISIBLE);
                    photoActivity.bottomBar.setVisibility(View.VISIBLE);
                    photoActivity.viewPager.setBackgroundColor(0xffffffff);
                }
                break;
            case 3:
                ((GalleryActivity)target).onBackPressed();
                break;
            default:
                SpeedometerMainActivity mainActivity = (SpeedometerMainActivity)target;
                mainActivity.celsiusButton.setSelected(false);
                mainActivity.fahrenheitButton.setSelected(true);
                // The flag is stored in the shared AppState and saved before the weather refetch,
                // so the fetch runs after the Fahrenheit choice is recorded.
                AppState.getInstance().celsius = false;
                AppState.getInstance().saveSettings();
                WeatherManager.getInstance().fetchWeather(null);
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
        }
    }
}
