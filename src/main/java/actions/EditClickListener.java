/*
 * Opens the editor on the page the photo viewer is showing and passes that page's index as "pos".
 * The kind doubles as the request code, so the viewer's result handler sees the same number it
 * built this listener with.
 */
package actions;

import android.content.Intent;
import android.view.View;

import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;

/** kind 3: the viewer's Edit opens the editor on the current photo, for a result. */
public final class EditClickListener implements View.OnClickListener {
    public final int kind;
    public final PhotoViewActivity activity;

    public EditClickListener(int kind, PhotoViewActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditActivity.class).putExtra("pos", activity.viewPager.getCurrentItem());
        activity.startActivityForResult(intent, kind);
    }
}
