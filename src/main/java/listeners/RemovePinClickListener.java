/*
 * Deletes the shown pin, closes the detail screen and then sends a "showAd" broadcast.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

import broadcast.AdUtils;

/**
 * The pin detail's remove button: deletes the pin and closes the screen.
 */
public final class RemovePinClickListener implements View.OnClickListener {
    public final LibItemDetailActivity activity;

    public RemovePinClickListener(int mode, LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The pin is deleted before the screen finishes, so the screen it returns to no longer
        // finds it in the database.
        activity.libItem.delete();
        activity.finish();
        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
