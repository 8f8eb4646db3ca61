/*
 * Dispatches clicks by action code to an activity cast from the target. Action 0 switches the
 * compass to true north, 1 selects hue in the photo editor, 2 presses back on the detail map, and
 * every other code shares the file the photo viewer is showing. The share branch hides the
 * viewer's bars first and brings them back only if sharing fails.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import broadcast.AdUtils;
import app.compass.CompassSettings;
import app.tools.FileList;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;
import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;
import com.normerex.smarttools.nova.speedometer.PhotoViewActivity;

import java.io.File;

public final class ShareClickListener2 implements View.OnClickListener {
    public final int action;
    public final AppCompatActivity target;

    public ShareClickListener2(AppCompatActivity target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                CompassSettingsActivity ac = (CompassSettingsActivity)target;
                CompassSettings.getInstance().isTrueNorth = true;
                ac.refreshSelection();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                EditActivity ac2 = (EditActivity)target;
                ac2.brightnessButton.setSelected(false);
                ac2.contrastButton.setSelected(false);
                ac2.saturationButton.setSelected(false);
                ac2.hueButton.setSelected(true);
                // Mode 0 and tag 3 mark hue as the active control, and the slider is set to the
                // stored hue value.
                ac2.mode = 0;
                ac2.seekBar.setProgress(ac2.hueProgress);
                ac2.selectedButtonTag = 3;
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 2:
                ((LibItemDetailActivity)target).onBackPressed();
                break;
            default:
                PhotoViewActivity photoActivity = (PhotoViewActivity)target;
                // The bars are hidden before the chooser opens and, on success, stay hidden after
                // the user returns.
                photoActivity.topBarView.setVisibility(View.GONE);
                photoActivity.bottomBarView.setVisibility(View.GONE);
                photoActivity.viewPager.setBackgroundColor(0xff000000);
                try {
                    final String path = FileList.getInstance().getPath(photoActivity.viewPager.getCurrentItem());
                    // A null path makes the File constructor throw NullPointerException, which
                    // ends up in the catch below.
                    final File fileToShare = new File(path);
                    final Uri uri = FileProvider.getUriForFile(photoActivity, "com.normerex.smarttools.nova.provider",
                            fileToShare);
                    final Intent intent;
                    final String title;
                    if (!path.endsWith("jpg") && !path.endsWith("png")) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        title = "Share Video";
                    } else {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        title = "Share Image";
                    }
                    // Wrapping the intent in a chooser makes the system show the picker each time,
                    // titled for the media type.
                    photoActivity.startActivity(Intent.createChooser(intent, title));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On any failure the bars come back through showBars and a toast reports the
                    // error, so the viewer is not left with its bars hidden.
                    photoActivity.showBars();
                    Toast.makeText(photoActivity, "Sorry something went wrong", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
