/*
 * Keeps one shared, ordered list of file path strings, plus a ready flag that callers set, and
 * reads entries by index.
 */
package app.tools;

import java.util.ArrayList;

public final class FileList {

    public static FileList instance;

    public boolean ready = false;
    public final ArrayList<String> paths = new ArrayList<>();

    public FileList() {
    }

    public static FileList getInstance() {
        if (instance == null) {
            instance = new FileList();
        }
        return instance;
    }

    public final int getCount() {
        return paths.size();
    }

    /**
     * Returns null only for an empty list; otherwise an index out of range throws from
     * ArrayList.get.
     */
    public final String getPath(int index) {
        if (paths.isEmpty())
            return null;
        return paths.get(index);
    }

    public final String getFileUri(int index) {
        if (paths.isEmpty())
            return null;
        return "file:///" + paths.get(index);
    }

}
