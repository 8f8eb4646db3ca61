/*
 * One listener class serves three compass buttons. The index set at creation decides which, and
 * the target must be of the type that index casts to, or the click throws. Each branch changes a
 * global setting or a view; the setting branches also redraw their screen and broadcast the ad
 * request.
 */
package app.listeners;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassDisplayingCoordActivity;
import com.normerex.smarttools.nova.compass.CompassSettingsActivity;

import app.compass.CompassSettings;
import broadcast.AdUtils;

/**
 * Click handler shared by the compass screens; the index picks the target's type and the action.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final Object target;

    public IndexedClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            // from CompassDisplayingCoordActivity: the row's tag is its format's index
            case 0 -> {
                // The tag must be an Integer, or the unboxing cast throws.
                CompassSettings.getInstance().coordinateType = (Integer) v.getTag();
                ((CompassDisplayingCoordActivity.CoordAdapter) target).notifyDataSetChanged();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
            }
            // from CompassMapFragment: hides the pin sheet
            case 1 -> ((CompassMapFragment) target).sheetLayout.setVisibility(View.GONE);
            // from CompassSettingsActivity: the 12-hour clock
            default -> {
                // Every index other than 0 and 1 lands here and sets the 12-hour type (1).
                CompassSettings.getInstance().timeFormatType = 1;
                ((CompassSettingsActivity) target).refreshSelection();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
            }
        }
    }
}
