/*
 * On click, resets the compass rotation listener's shifts and pitch and roll offsets to zero and
 * clears its animating flag. It then schedules IndexedRunnable with index 1 on that listener 100
 * ms later, dismisses the popup and signals showAd.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassMainActivity;

import broadcast.AdUtils;
import app.compass.CompassRotationListener;
import runnables.IndexedRunnable;

public final class ResetAndDismissClickListener implements View.OnClickListener {
    public final CompassMainActivity activity;
    public final PopupWindow popup;

    public ResetAndDismissClickListener(CompassMainActivity compassMainActivity, PopupWindow popupWindow) {
        this.activity = compassMainActivity;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        CompassRotationListener compassRotationListener = activity.rotationListener;
        compassRotationListener.shiftX = 0.0f;
        compassRotationListener.shiftY = 0.0f;
        compassRotationListener.pitchOffset = 0.0f;
        compassRotationListener.rollOffset = 0.0f;
        compassRotationListener.animating = false;
        // The no-argument Handler binds to the calling thread's Looper, so the click must arrive
        // on a looper thread; the popup closes before the delay runs out.
        new Handler().postDelayed(new IndexedRunnable(1, compassRotationListener), 100);

        popup.dismiss();

        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
    }
}
