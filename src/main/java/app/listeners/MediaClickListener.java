/*
 * Handles three kinds of click chosen by the action code: setting the compass date format to type
 * 1, zooming the detail map out, and opening a video in an external player. Each branch casts the
 * stored target to the type it needs. An action code outside 0 to 2 matches no case, so the click
 * does nothing.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import broadcast.AdUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import app.compass.CompassSettings;
import com.google.android.gms.maps.GoogleMap;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;
import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;
import com.normerex.smarttools.nova.speedometer.PhotoViewActivity;

import java.io.File;

public final class MediaClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MediaClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                CompassSettingsActivity ac = (CompassSettingsActivity)target;
                CompassSettings.getInstance().dateFormatType = 1;
                ac.refreshSelection();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                LibItemDetailActivity detailActivity = (LibItemDetailActivity)target;
                try {
                    GoogleMap map = detailActivity.googleMap;
                    // A map that is not ready yet is skipped, but the ad broadcast below is still
                    // sent.
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.zoomOut());
                    }
                    AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
                    // Returning here has the same effect as break, because no code follows the
                    // switch.
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            case 2:
                Context context = ((PhotoViewActivity.PhotoPagerAdapter)target).activity;
                try {
                    // The clicked view's tag must hold the file path as a String. A null or
                    // non-String tag throws, and the catch below swallows it, so no player opens.
                    final File file = new File((String)v.getTag());
                    final Uri uri = FileProvider.getUriForFile(context, "com.normerex.smarttools.nova.provider", file);
                    // Flag value 1 is Android's read-URI-permission grant, which lets the
                    // receiving player open the FileProvider content URI. setDataAndType replaces
                    // the data given to the constructor and adds the video MIME type.
                    context.startActivity(new Intent("android.intent.action.VIEW", uri)
                            .setDataAndType(uri, "video/*")
                            .setFlags(1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
