/*
 * Flips the grid flag held in the CompassSettings singleton, so the choice is kept outside this
 * screen. Then it redraws the pin detail's grid view and sends a "showAd" broadcast.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

import app.compass.CompassSettings;
import broadcast.AdUtils;

/**
 * The pin detail's grid button: turns the grid over the map on or off (the target stays).
 */
public final class GridClickListener implements View.OnClickListener {
    public final LibItemDetailActivity activity;

    public GridClickListener(int mode, LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CompassSettings.getInstance().showGrid = !CompassSettings.getInstance().showGrid;
        // showOnlyTarget is the negation of the new flag, so with the grid off the view still
        // draws the target.
        activity.gridView.showOnlyTarget = !CompassSettings.getInstance().showGrid;
        activity.gridView.invalidate();
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
