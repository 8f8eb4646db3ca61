package app.listeners2;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gpscamera.EditActivity;

import common.PhotoRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import gpu.CameraPreviewView;

/**
 * Saves the edited picture: message is an EditActivity and message2 a file name. (The merged
 * class's other callback, a library's internals, is left out.)
 */
public final class BitmapSaveCallback implements CameraPreviewView.BitmapCallback {

    public final Object message;
    public final Object message2;

    public BitmapSaveCallback(Object message, Object message2) {
        this.message = message;
        this.message2 = message2;
    }

    @Override
    public final void a(Bitmap bitmap) {
        EditActivity activity = (EditActivity) message;
        String fileName = (String) message2;
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Uses the same folder_name as the caller, giving Pictures/<folder_name>/<fileName>.
        File file = new File(picturesDir, activity.getString(R.string.folder_name) + "/" + fileName);
        try {
            // The mkdirs result is ignored. If the folder is missing, opening the stream throws
            // FileNotFoundException; that, or a failed write or close, is logged and ends the save
            // without a result. The stream is closed either way.
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Runs only once the file has been opened for writing.
        PhotoRepository.getInstance().addPhoto(file);
        // Insert and scan failures are swallowed, and the activity still returns RESULT_OK.
        try {
            ContentValues values = new ContentValues();
            values.put("title", activity.getString(R.string.app_name));
            values.put("description", activity.getString(R.string.app_name));
            values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            String path = file.toString();
            Locale locale = Locale.US;
            // bucket_id is the String hash of the lowercased full path, so the same path always
            // gives the same id.
            values.put("bucket_id", Integer.valueOf(path.toLowerCase(locale).hashCode()));
            values.put("bucket_display_name", file.getName().toLowerCase(locale));
            values.put("_data", file.getAbsolutePath());
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, new ScanCompletedListener());
        } catch (Exception e) {}
        // The result is set before onBackPressed so the caller receives it when the activity
        // finishes.
        activity.setResult(Activity.RESULT_OK);
        activity.onBackPressed();
    }
}
