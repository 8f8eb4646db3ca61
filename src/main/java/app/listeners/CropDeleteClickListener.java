/*
 * Handles four kinds of click, chosen by the action code, each on an activity that is cast from
 * the stored target. Action 0 sets compass units to metric and redraws the settings choices.
 * Action 1 opens uCrop on the editor's source image. Action 2 saves a map snapshot once the
 * storage write permission is granted. Every other code asks whether to delete the photo or video
 * the viewer is showing. The actual work is done by the callbacks each branch hands off to, such
 * as the crop result, the snapshot callback and the dialog button listener.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;
import app.billing2.ActivityCallbacks;
import app.billing2.TextFormatter;
import broadcast.AdUtils;
import app.compass.CompassSettings;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.GoogleMap;
import app.speedometer.PhotoDialogClickListener;
import app.tools.FileList;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;
import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;
import com.normerex.smarttools.nova.speedometer.PhotoViewActivity;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

public final class CropDeleteClickListener implements View.OnClickListener {
    /**
     * Selects the branch, and any value other than 0, 1 or 2 falls into the delete-confirmation
     * branch.
     */
    public final int action;
    public final AppCompatActivity target;

    public CropDeleteClickListener(AppCompatActivity target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                CompassSettingsActivity ac = (CompassSettingsActivity)target;
                CompassSettings.getInstance().isMetric = true;
                ac.refreshSelection();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                EditActivity editActivity = (EditActivity)target;
                Uri outputUri;
                // On API 30 and above the crop output goes to the public Downloads folder, with
                // the current millisecond timestamp joined to the name, so each crop gets its own
                // file. Below that level a single fixed name in the external storage root is
                // reused, so each crop replaces the last one.
                if (Build.VERSION.SDK_INT >= 30) {
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    outputUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            TextFormatter.concat(timestamp, "tmp00_avatar.jpg")));
                } else {
                    outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp00_avatar.jpg"));
                }
                // These keys set the white toolbar widgets and the black toolbar and status bar in
                // the crop screen, and they are merged into the same extras as the input and
                // output URIs.
                Bundle options = new Bundle();
                options.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor",
                        ContextCompat.getColor(editActivity.getApplicationContext(), R.color.white));
                options.putInt("com.yalantis.ucrop.ToolbarColor",
                        ContextCompat.getColor(editActivity.getApplicationContext(), R.color.black));
                options.putInt("com.yalantis.ucrop.StatusBarColor",
                        ContextCompat.getColor(editActivity.getApplicationContext(), R.color.black));
                Uri sourceUri = editActivity.sourceUri;
                Intent cropIntent = new Intent();
                Bundle extras = new Bundle();
                extras.putParcelable("com.yalantis.ucrop.InputUri", sourceUri);
                extras.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);
                extras.putAll(options);
                cropIntent.setClass(editActivity, UCropActivity.class);
                cropIntent.putExtras(extras);
                // The cropped image comes back through the editor's activity result with request
                // code 69, written to outputUri.
                editActivity.startActivityForResult(cropIntent, 69);
                break;
            case 2:
                LibItemDetailActivity detailActivity = (LibItemDetailActivity)target;
                try {
                    // Without the write permission, this click only asks for it with request code
                    // 136 and ends without taking a snapshot.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(detailActivity, "android.permission.WRITE_EXTERNAL_STORAGE")
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(detailActivity,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 136);
                    } else {
                        GoogleMap map = detailActivity.googleMap;
                        // The snapshot is delivered asynchronously to this callback, which holds
                        // the detail activity.
                        ActivityCallbacks snapshotCallback = new ActivityCallbacks(detailActivity);
                        // A null map throws here, and the outer catch handles it.
                        map.snapshot(snapshotCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                PhotoViewActivity photoActivity = (PhotoViewActivity)target;
                // The path is looked up by the pager's current index. A null path shows no dialog,
                // so the click does nothing.
                String path = FileList.getInstance().getPath(photoActivity.viewPager.getCurrentItem());
                if (path != null) {
                    String mediaType;
                    // Only paths ending in "jpg" or "png" count as photos, and anything else is
                    // called a video. The match is case-sensitive, so a path ending in "JPG" is
                    // labelled video.
                    if (!path.endsWith("jpg") && !path.endsWith("png")) {
                        mediaType = "video";
                    } else {
                        mediaType = "photo";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(photoActivity);
                    builder.setTitle("Delete ".concat(mediaType));
                    builder.setMessage("Are you sure you want to delete this " + mediaType + "?");
                    // Deletion happens only in PhotoDialogClickListener when the user confirms.
                    // The "no" button has no listener, so it just dismisses the dialog.
                    builder.setPositiveButton(android.R.string.yes, new PhotoDialogClickListener(photoActivity));
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.show();
                }
                break;
        }
    }
}
