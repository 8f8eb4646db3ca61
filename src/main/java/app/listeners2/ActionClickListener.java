/*
 * Handles clicks for three unrelated screens, picked by kind, with message cast to the type that
 * kind needs. Kind 0 expects an EditActivity, kind 1 a PhotoViewActivity.PhotoPagerAdapter, and
 * any other value a SpeedometerMainActivity. A kind paired with the wrong message type throws
 * ClassCastException only when the click happens. Kind 0 and the default branch also send a
 * "showAd" request through AdUtils after changing state.
 */
package app.listeners2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.tools.AppState;
import app.weather.WeatherManager;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import broadcast.AdUtils;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object message;

    public ActionClickListener(int kind, Object message) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                EditActivity editActivity = (EditActivity) message;
                // Brightness becomes the only selected adjustment button, so exactly one of the
                // four stays highlighted.
                editActivity.brightnessButton.setSelected(true);
                editActivity.contrastButton.setSelected(false);
                editActivity.saturationButton.setSelected(false);
                editActivity.hueButton.setSelected(false);
                // 50 becomes the value the reset button restores. The bar itself starts from
                // brightnessProgress.
                editActivity.mode = 50;
                editActivity.seekBar.setProgress(editActivity.brightnessProgress);
                // Tag 0 goes with the brightness button selected above.
                editActivity.selectedButtonTag = 0;
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                return;
            }
            case 1: {
                Context context = ((PhotoViewActivity.PhotoPagerAdapter) message).activity;
                try {
                    // The clicked view carries the video's file path as its tag.
                    File file = new File((String) v.getTag());
                    // The FileProvider authority gives a content URI, and the read grant below
                    // lets the external player open it. Any failure is swallowed and the click
                    // does nothing, for example when the view has no String tag or no app can play
                    // video.
                    Uri uri = FileProvider.getUriForFile(context, "com.normerex.smarttools.nova.provider", file);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setDataAndType(uri, "video/*");
                    // setFlags replaces every flag on the intent rather than adding to them.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } catch (Exception e) {}
                return;
            }
            default: {
                SpeedometerMainActivity speedActivity = (SpeedometerMainActivity) message;
                speedActivity.celsiusButton.setSelected(true);
                speedActivity.fahrenheitButton.setSelected(false);
                // saveSettings runs before fetchWeather(null), so the stored unit is already
                // Celsius when the fetch starts.
                AppState.getInstance().celsius = true;
                AppState.getInstance().saveSettings();
                WeatherManager.getInstance().fetchWeather(null);
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                return;
            }
        }
    }
}
