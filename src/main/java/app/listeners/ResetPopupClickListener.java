/*
 * Zeroes the compass rotation listener's shifts and pitch and roll offsets, dismisses the popup,
 * then signals showAd. It leaves the animating flag alone and schedules nothing, unlike
 * ResetAndDismissClickListener.
 */
package app.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassMainActivity;

import broadcast.AdUtils;

public final class ResetPopupClickListener implements View.OnClickListener {
    public final CompassMainActivity activity;
    public final PopupWindow popup;

    public ResetPopupClickListener(CompassMainActivity compassMainActivity, PopupWindow popupWindow) {
        this.activity = compassMainActivity;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        // The four fields are written straight onto the activity's rotation listener; nothing here
        // asks for a redraw.
        activity.rotationListener.shiftX = 0.0f;
        activity.rotationListener.shiftY = 0.0f;
        activity.rotationListener.pitchOffset = 0.0f;
        activity.rotationListener.rollOffset = 0.0f;
        popup.dismiss();

        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
