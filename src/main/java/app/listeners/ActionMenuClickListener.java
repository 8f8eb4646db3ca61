/*
 * Handles one click for the screen picked by mode and casts target to that screen's type. Mode 0
 * opens the compass map's rename dialog. Mode 1 shares the library item text by SMS. Mode 2 closes
 * the GPS settings screen. Mode 3 steps the coordinate format back, and any other mode switches
 * the speedometer to car. Modes 0, 3 and the default then signal showAd through AdUtils.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.normerex.smarttools.nova.gpslocations.GlSettingsActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import broadcast.AdUtils;
import app.speedometer.SpeedMapFragment;
import app.tools.AppState;

public final class ActionMenuClickListener implements View.OnClickListener {
    // Selects which kind of host the target is and which action runs
    public final int mode;
    /**
     * Must be of the type that the mode's branch casts to, or the click throws ClassCastException.
     */
    public final Object target;

    public ActionMenuClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                ((CompassMapFragment) target).showRenameDialog();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            case 1:
                LibItemDetailActivity libItemDetailActivity = (LibItemDetailActivity) target;
                // A failure while building the text or intent is only printed; the inner catch
                // turns a missing SMS app into a toast.
                try {
                    String messageBuilder = libItemDetailActivity.buildShareText();
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    // The SMS MIME type routes the view intent to a messaging app, with the share
                    // text carried in sms_body.
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("sms_body", messageBuilder);
                    try {
                        libItemDetailActivity.startActivity(smsIntent);
                    } catch (Exception e) {
                        Toast.makeText(libItemDetailActivity, "SMS application not found", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case 2:
                ((GlSettingsActivity) target).finish();
                break;
            case 3:
                SpeedMapFragment speedMapFragment = (SpeedMapFragment) target;
                // Steps the coordinate format back through 0..2 and wraps: 0 becomes -1, which is
                // reset to 2.
                AppState.getInstance().cordType--;
                if (AppState.getInstance().cordType < 0) {
                    AppState.getInstance().cordType = 2;
                }
                // Saved before the fragment redraws its coordinates.
                AppState.getInstance().saveSettings();
                speedMapFragment.updateCoordinates();

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
            default:
                // Mode values other than 0 to 3 land here. The buttons are set to car, the flag is
                // saved, then limits are recomputed before the speed display.
                SpeedometerMainActivity speedometerMainActivity = (SpeedometerMainActivity) target;
                speedometerMainActivity.bikeButton.setSelected(false);
                speedometerMainActivity.carButton.setSelected(true);
                AppState.getInstance().bike = false;
                AppState.getInstance().saveSettings();
                speedometerMainActivity.updateSpeedLimits();
                speedometerMainActivity.updateSpeedDisplay();
                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                break;
        }
    }
}
