/*
 * Handles two clicks by kind, with activity cast to match. Kind 0 expects an EditActivity and
 * starts saving the edited image. Any other kind expects a SpeedometerMainActivity and shows its
 * compass tab.
 */
package app.listeners2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import broadcast.AdUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TabSwitchClickListener implements View.OnClickListener {

    public final int kind;
    public final AppCompatActivity activity;

    public TabSwitchClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                EditActivity editActivity = (EditActivity) activity;
                // The name is the current time to the second, formatted in Locale.US so it stays
                // plain digits whatever the device language. Two saves in the same second get the
                // same name, and the later write replaces the earlier file.
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
                String folderName = editActivity.getString(R.string.folder_name);
                // The same file name goes to both BitmapSaveCallback, which writes it under the
                // folder_name directory, and SaveImageTask.
                BitmapSaveCallback callback = new BitmapSaveCallback(editActivity, fileName);
                // The progress overlay is shown before the task starts. BitmapSaveCallback ends
                // with onBackPressed rather than hiding it.
                editActivity.progressLayout.setVisibility(View.VISIBLE);
                editActivity.new SaveImageTask(folderName, fileName, callback).execute(new Void[0]);
                return;
            }
            default: {
                SpeedometerMainActivity speedActivity = (SpeedometerMainActivity) activity;
                speedActivity.trackTabButton.setSelected(false);
                // Only the compass button is selected and only its layout is visible. The others
                // are set INVISIBLE, keeping their space.
                speedActivity.compassTabButton.setSelected(true);
                speedActivity.weatherTabButton.setSelected(false);
                speedActivity.trackLayout.setVisibility(View.INVISIBLE);
                speedActivity.compassLayout.setVisibility(View.VISIBLE);
                speedActivity.weatherLayout.setVisibility(View.INVISIBLE);
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                return;
            }
        }
    }
}
