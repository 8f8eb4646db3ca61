/*
 * Turns a captured frame into the saved photo. A frame in a rotation other than 0 or 180 is turned
 * back, then drawn inside captureLayout so the on-screen overlay is baked in. The result is
 * written as a JPEG under the public Pictures folder and registered with PhotoRepository and the
 * media store. landImage is borrowed to draw the frame and cleared afterwards, so this touches
 * views and belongs on the UI thread.
 */
package app.listeners2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;

import common.PhotoRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import gpu.CameraPreviewView;

/**
 * Saves a taken frame with the camera screen's stamp: a() expects a GpsCameraMainActivity, a folder
 * and a file name. (The merged class's other callback, a library's event-store metrics, is left out.)
 */
public final class LogEventLoader implements CameraPreviewView.BitmapCallback {

    /**
     * Cast in a(): message becomes the GpsCameraMainActivity, message2 the folder name and
     * message4 the file name.
     */
    public final Object message;
    public final Object message2;
    public final Object message4;

    public LogEventLoader(Object message, Object message2, Object message4) {
        this.message = message;
        this.message2 = message2;
        this.message4 = message4;
    }

    @Override
    public final void a(Bitmap bitmap) {
        GpsCameraMainActivity activity = (GpsCameraMainActivity) message;
        String folder = (String) message2;
        String fileName = (String) message4;
        int rotation = activity.rotationDegrees;
        // For example, rotationDegrees 90 gives postRotate(-90), while 0 and 180 pass through
        // unrotated.
        if (rotation != 0 && rotation != 180) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-activity.rotationDegrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Render the photo together with its overlay into a single bitmap.
        activity.landImage.setImageBitmap(bitmap);
        View captureLayout = activity.captureLayout;
        // The output takes captureLayout's current size, so a layout with zero width or height
        // makes createBitmap throw.
        Bitmap result = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        captureLayout.draw(new Canvas(result));
        // Clearing the image after the draw leaves the frame held only in result.
        activity.landImage.setImageBitmap(null);
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(picturesDir, folder + "/" + fileName);
        try {
            file.getParentFile().mkdirs();
            // The mkdirs result is not checked. A missing folder shows up as
            // FileNotFoundException, which is logged and ends the save before the repository or
            // media store hear of it.
            result.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        PhotoRepository.getInstance().addPhoto(file);
        // Reports success before the media store update.
        activity.updateLastPhoto(true);
        ContentValues values = new ContentValues();
        values.put("title", activity.getString(R.string.app_name));
        values.put("description", activity.getString(R.string.app_name));
        values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        String path = file.toString();
        Locale locale = Locale.US;
        // Lower-casing with Locale.US keeps the bucket hash independent of the device language's
        // case rules.
        values.put("bucket_id", Integer.valueOf(path.toLowerCase(locale).hashCode()));
        values.put("bucket_display_name", file.getName().toLowerCase(locale));
        values.put("_data", file.getAbsolutePath());
        // The media scanner is asked only when the direct insert throws, as a second route into
        // the media store. Errors from either route are ignored.
        boolean inserted = false;
        try {
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            inserted = true;
        } catch (Exception e) {}
        if (!inserted) {
            try {
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, new MediaScanListener());
            } catch (Exception e) {}
        }
    }
}
