/*
 * Completion callback that LogEventLoader hands to MediaScannerConnection.scanFile. It ignores the
 * scanned path and URI.
 */
package app.listeners2;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public MediaScanListener() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // No action needed after the scan.
    }
}
