/*
 * Handles the confirm button of a photo-delete dialog for the current ViewPager page. The shared
 * FileList count decides whether to delete and close the activity or to step to a neighbouring
 * page.
 */
package app.speedometer;

import android.content.DialogInterface;

import app.tools.FileList;

import com.normerex.smarttools.nova.speedometer.PhotoViewActivity;

public final class PhotoDialogClickListener implements DialogInterface.OnClickListener {
    public final PhotoViewActivity photoView;

    public PhotoDialogClickListener(PhotoViewActivity activity) {
        photoView = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        PhotoViewActivity photoViewActivity = photoView;


        int index = photoViewActivity.viewPager.getCurrentItem();

        if (FileList.getInstance().getCount() == 1) {
            photoViewActivity.deletePhoto(index);

            photoViewActivity.finish();

        } else {
            // With more than one photo the deletion is not done here; the index and flag are left
            // on the activity and the pager moves away, e.g. with 5 photos index 4 goes to page 3
            // and index 2 goes to page 3.
            photoViewActivity.pendingDeleteRefresh = true;
            photoViewActivity.deleteIndex = index;

            int lastPos = FileList.getInstance().getCount() - 1;
            photoViewActivity.viewPager.setCurrentItem(index == lastPos ? index - 1 : index + 1);

        }
    }
}
