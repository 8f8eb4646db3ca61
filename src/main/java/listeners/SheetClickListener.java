/*
 * Hides the detail activity's sheet when tapped. The listener only reads activity.sheetLayout, so
 * that view must exist before the first click.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

/**
 * A tap on the pin detail's sheet hides it.
 */
public final class SheetClickListener implements View.OnClickListener {
    public final LibItemDetailActivity activity;

    public SheetClickListener(int mode, LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // GONE also frees the sheet's layout space, which INVISIBLE would keep.
        activity.sheetLayout.setVisibility(View.GONE);
    }
}
