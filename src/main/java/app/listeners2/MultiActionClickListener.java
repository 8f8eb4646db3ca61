/*
 * Dispatches a click by kind, with message cast to match. Kind 0 expects an EditActivity and
 * resets its seek bar to the value held in mode. Kind 1 expects a Dialog and cancels it. Any other
 * kind expects a SpeedometerMainActivity and switches it to the weather tab.
 */
package app.listeners2;

import android.app.Dialog;
import android.view.View;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.gpscamera.EditActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import broadcast.AdUtils;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object message;

    public MultiActionClickListener(int kind, Object message) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                EditActivity editActivity = (EditActivity) message;
                // mode holds the reset target chosen with the active adjustment, for example 50
                // once brightness is picked in ActionClickListener.
                editActivity.seekBar.setProgress(editActivity.mode);
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                return;
            }
            case 1: {
                Dialog dialog = (Dialog) message;
                // cancel, unlike dismiss, also fires the dialog's cancel listener, if one is set.
                dialog.cancel();
                return;
            }
            default: {
                SpeedometerMainActivity speedActivity = (SpeedometerMainActivity) message;
                // Only the weather button is selected and only its layout is visible. The others
                // are set INVISIBLE, so they still keep their space in the layout.
                speedActivity.trackTabButton.setSelected(false);
                speedActivity.compassTabButton.setSelected(false);
                speedActivity.weatherTabButton.setSelected(true);
                speedActivity.trackLayout.setVisibility(View.INVISIBLE);
                speedActivity.compassLayout.setVisibility(View.INVISIBLE);
                speedActivity.weatherLayout.setVisibility(View.VISIBLE);
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                return;
            }
        }
    }
}
