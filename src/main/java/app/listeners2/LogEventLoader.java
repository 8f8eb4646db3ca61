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

import tb.y0_2;

/**
 * Two callbacks share these fields. a() expects a GpsCameraMainActivity, a folder and a file name.
 * apply() expects n5.t_2, a Map and a j5.a_2.a_3 builder.
 */
public final class LogEventLoader implements y0_2.b_2, n5.t_2.a_2 {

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
        int rotation = activity.rotation;
        // Rotations other than 0 and 180 are undone by rotating through the negative angle. For
        // example, 90 rotates by -90, which swaps width and height.
        if (rotation != 0 && rotation != 180) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-activity.rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Render the photo together with its overlay into a single bitmap.
        activity.photoView.setImageBitmap(bitmap);
        View captureLayout = activity.captureLayout;
        // Sized to the laid-out layout. If it has no size yet, width 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap result = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        captureLayout.draw(new Canvas(result));
        // Cleared once drawn; result now holds the composed image.
        activity.photoView.setImageBitmap(null);
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(picturesDir, folder + "/" + fileName);
        try {
            file.getParentFile().mkdirs();
            result.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        PhotoRepository.getInstance().add(file);
        // Reports success before the media store update, and whether or not the file write
        // succeeded.
        activity.onPhotoSaved(true);
        ContentValues values = new ContentValues();
        values.put("title", activity.getString(R.string.app_name));
        values.put("description", activity.getString(R.string.app_name));
        values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        String path = file.toString();
        Locale locale = Locale.US;
        values.put("bucket_id", Integer.valueOf(path.toLowerCase(locale).hashCode()));
        values.put("bucket_display_name", file.getName().toLowerCase(locale));
        values.put("_data", file.getAbsolutePath());
        boolean inserted = false;
        try {
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            inserted = true;
        } catch (Exception e) {}
        // The scanner runs only when the insert throws.
        if (!inserted) {
            try {
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, new MediaScanListener());
            } catch (Exception e) {}
        }
    }

    @Override
    public final Object apply(Object o) {
        n5.t_2 store = (n5.t_2) message;
        Map metricsBySource = (Map) message2;
        j5.a_2.a_3 builder = (j5.a_2.a_3) message4;
        Cursor cursor = (Cursor) o;
        // Each row holds the log source, a reason code and a count.
        while (cursor.moveToNext()) {
            String logSource = cursor.getString(0);
            int reasonCode = cursor.getInt(1);
            j5.c_2.a_2 reason = j5.c_2.a_2.REASON_UNKNOWN;
            // Codes 1 to 6 map to named reasons. Code 0 and any other code give REASON_UNKNOWN,
            // and unmatched codes are also logged.
            if (reasonCode != 0) {
                if (reasonCode == 1) {
                    reason = j5.c_2.a_2.MESSAGE_TOO_OLD;
                } else if (reasonCode == 2) {
                    reason = j5.c_2.a_2.CACHE_FULL;
                } else if (reasonCode == 3) {
                    reason = j5.c_2.a_2.PAYLOAD_TOO_BIG;
                } else if (reasonCode == 4) {
                    reason = j5.c_2.a_2.MAX_RETRIES_REACHED;
                } else if (reasonCode == 5) {
                    reason = j5.c_2.a_2.INVALID_PAYLOD;
                } else if (reasonCode == 6) {
                    reason = j5.c_2.a_2.SERVER_ERROR;
                } else {
                    k5.a_2.a(reasonCode, "SQLiteEventStore",
                            "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                }
            }
            long count = cursor.getLong(2);
            // Rows for the same source accumulate in one list, in cursor order.
            if (!metricsBySource.containsKey(logSource)) {
                metricsBySource.put(logSource, new ArrayList<>());
            }
            ((List) metricsBySource.get(logSource)).add(new j5.c_2(count, reason));
        }
        // Adds one j5.d_2 per source to the builder. The map's iteration order decides the order.
        for (Map.Entry entry : (Set<Map.Entry>) metricsBySource.entrySet()) {
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            j5.d_2 sourceMetrics = new j5.d_2(key, Collections.unmodifiableList(value));
            builder.b.add(sourceMetrics);
        }
        long now = store.q.a();
        SQLiteDatabase database = store.x();
        // The read is committed only if F returns normally. endTransaction always runs, so the
        // transaction is closed even on error.
        database.beginTransaction();
        j5.f_2 timeRange;
        try {
            timeRange = (j5.f_2) n5.t_2.F(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                    new String[0]), new n5.l_2(now));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        builder.a = timeRange;
        long pageCount = store.x().compileStatement("PRAGMA page_count").simpleQueryForLong();
        // Size in bytes is page_size times page_count. For example, 4096 × 250 = 1,024,000.
        long databaseSize = store.x().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
        long maxSize = n5.e_2.a.b;
        j5.e_2 storageMetrics = new j5.e_2(databaseSize, maxSize);
        builder.c = new j5.b_2(storageMetrics);
        builder.d = store.t.get();
        // The lists are exposed unmodifiable.
        return new j5.a_2(builder.a, Collections.unmodifiableList(builder.b), builder.c, builder.d);
    }
}
