/*
 * Connects PhotoView's tap callback to the viewer's own click handling for its pager adapter.
 */
package gestures;

import android.widget.ImageView;

import app.listeners.ActionClickListener;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;

/** A tap on a photo toggles the viewer's bars, as a tap on a video frame does. */
public final class PhotoTapListener implements OnPhotoTapListener {
    public final PhotoViewActivity.PhotoPagerAdapter adapter;

    public PhotoTapListener(PhotoViewActivity.PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // A new ActionClickListener of kind 2 is built for each tap and run with the tapped view;
        // the tap's x and y fractions are not passed on.
        new ActionClickListener(2, adapter).onClick(view);
    }
}
