/*
 * Acts on the confirmed deletion of the photo currently shown in PhotoViewActivity's pager.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;

import common.PhotoRepository;

public final class DeletePhotoDialogListener implements DialogInterface.OnClickListener {

    public final PhotoViewActivity activity;

    public DeletePhotoDialogListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int currentItem = activity.viewPager.getCurrentItem();
        // With one photo left, it deletes at once and closes the viewer, because there is no
        // neighbouring page to move to.
        if (PhotoRepository.getInstance().size() == 1) {
            activity.deletePhoto(currentItem);
            activity.finish();
        } else {
            // Otherwise the delete is deferred. The position and a pending flag are stored, and
            // the pager moves to a neighbour: back one on the last page (index 4 of 5 goes to 3),
            // forward one anywhere else.
            activity.deletePending = true;
            activity.deletePosition = currentItem;
            int lastIndex = PhotoRepository.getInstance().size() - 1;
            activity.viewPager.setCurrentItem(currentItem == lastIndex ? currentItem - 1 : currentItem + 1);
        }
    }
}
