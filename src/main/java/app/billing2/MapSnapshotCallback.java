package app.billing2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.GoogleMap;
import com.normerex.smarttools.nova.speedometer.LibItemDetailActivity;

import java.io.File;
import java.io.FileOutputStream;

import logging.ErrorLogger;

/** Saves the trip map's snapshot as a PNG and offers it to share. */
public final class MapSnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    public final LibItemDetailActivity activity;

    public MapSnapshotCallback(LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSnapshotReady(Bitmap snapshot) {
        File file = new File(activity.getExternalCacheDir(), "trip_map.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, "com.normerex.smarttools.nova.provider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share Trip"));
    }
}
