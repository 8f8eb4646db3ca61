/*
 * Completion callback that BitmapSaveCallback hands to MediaScannerConnection.scanFile. It ignores
 * the scanned path and URI.
 */
package app.listeners2;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    public ScanCompletedListener() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // No action needed after the scan.
    }
}
