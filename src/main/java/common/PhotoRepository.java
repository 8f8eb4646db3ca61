package common;

import android.os.Environment;
import android.util.Log;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds absolute paths of the files in the Pictures subfolder named by R.string.folder_name.
 */
public final class PhotoRepository {
    public PhotoRepository() {
    }

    public static PhotoRepository instance;
    public final ArrayList<String> photoPaths = new ArrayList<>();
    public boolean loaded = false;
    /** Set when the list changes under a screen that shows it (the gallery reloads on resume). */
    public boolean changed = false;

    public final void refresh() {
        final ArrayList<String> p = photoPaths;
        // The list is cleared first, so it stays empty when listing fails or the folder is
        // missing.
        p.clear();
        final File folder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                NVApplication.instance.getString(R.string.folder_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        final File[] files = folder.listFiles();
        // listFiles returns null when the path is not a readable directory. Its order is not
        // guaranteed, so the files are sorted oldest first: the last one is the newest.
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            p.add(file.getAbsolutePath());
        }
    }

    public static PhotoRepository getInstance() {
        if (instance == null) {
            instance = new PhotoRepository();
        }
        return instance;
    }

    /**
     * Appends without checking for duplicates.
     */
    public final void addPhoto(File file) {
        Log.d("PhotoRepo", "uri = " + file.toString());
        photoPaths.add(file.toString());
    }

    public final int size() {
        return photoPaths.size();
    }

    /**
     * Returns null for an empty list. Otherwise the index must be in range or get throws.
     */
    public final String getPath(final int index) {
        if (photoPaths.isEmpty()) {
            return null;
        }
        return photoPaths.get(index);
    }

    public final String getFileUri(final int index) {
        if (photoPaths.isEmpty()) {
            return null;
        }
        return "file:///" + photoPaths.get(index);
    }
}
