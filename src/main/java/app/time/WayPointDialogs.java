/*
 * Builds and shows the way point dialogs for the activity it holds, each a title-less dialog with
 * a transparent background laid out from a resource. Choices made in the dialogs go back to the
 * activity as numbered postEvent calls, and the add-way-point dialog chains into the pin title
 * dialog. The progress dialog is the one piece of shared state: showProgressDialog stores it in a
 * field and dismissProgress later closes it. Every method catches any exception and logs it
 * through ErrorLogger, so a failure leaves at most a dialog unshown or open and never reaches the
 * caller.
 */
package app.time;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;
import com.google.android.gms.maps.model.LatLng;

import logging.ErrorLogger;

public final class WayPointDialogs {

    public final WayPointsMainActivity activity;
    /**
     * Set by showProgressDialog and read by dismissProgress; it is null until the first show. Each
     * show replaces it, so only the most recent progress dialog can be dismissed here.
     */
    public Dialog progressDialog;

    public WayPointDialogs( final WayPointsMainActivity activity ) {
        this.activity = activity;
    }

    public final void dismissProgress() {
        try {
            // All three checks must pass: there is nothing to do when no dialog was made or it is
            // already closed, and a destroyed activity is skipped so its window is not touched.
            if ( progressDialog != null && progressDialog.isShowing() && !activity.isDestroyed() ) {
                progressDialog.dismiss();
            }
        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public final void showAddWayPointDialog() {
        try {
            final Dialog d = new Dialog(activity);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setCancelable(true);
            d.setContentView(R.layout.wp_add_way_point_dialog);

            LinearLayout currentLocationLayout = d.findViewById(R.id.addWayPointDlgCurrentLocation);
            // Both options close this dialog and open the pin title dialog with useMap false and
            // no position. Only the label differs, and that label later picks the event number.
            currentLocationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    d.dismiss();
                    showAddPinTitleDialog(
                            activity.getResources().getString(R.string.setPinCurrentLocation),
                            false,
                            null);
                }
            });

            LinearLayout useMap = d.findViewById(R.id.addWayPointDlgUseMap);
            useMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    d.dismiss();
                    showAddPinTitleDialog(
                            activity.getResources().getString(R.string.setPinUseMap),
                            false,
                            null);
                }
            });

            d.show();

        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public final void showGpsEnableDialog() {
        try {
            final Dialog d = new Dialog(activity);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setCancelable(true);
            d.setContentView(R.layout.wp_gps_enable_dialog);

            // No Event
            Button noBtn = d.findViewById(R.id.gpsEnableDlgNoBtn);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    d.dismiss();
                }
            });

            // Yes Event
            Button yesBtn = d.findViewById(R.id.gpsEnableDlgYesBtn);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Event 21 carries no payload, and the dialog closes after posting it.
                    activity.postEvent(21, null);
                    d.dismiss();
                }
            });

            d.show();

        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * The save handler captures label, useMap and result; result is used only when useMap is true.
     */
    public final void showAddPinTitleDialog(final String label, final boolean useMap, final LatLng result) {
        try {
            final Dialog d = new Dialog(activity);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setCancelable(true);
            d.setContentView(R.layout.wp_add_pin_title_dialog);

            final EditText titleTxt = d.findViewById(R.id.addPinTitleDlgName);
            LinearLayout rightBtn = d.findViewById(R.id.addPinTitleDlgSave);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String title = titleTxt.getText().toString();
                    // An empty name falls back to "Pin", so a save always posts a non-empty title.
                    if (title.isEmpty()) {
                        title = "Pin";
                    }
                    if (!useMap) {
                        int eventId = 4;
                        // The label is compared with the current-location string: the label from
                        // the current-location option gives event 4, and any other label, such as
                        // the use-map one, gives event 5.
                        if (!label.equals(activity.getResources().getString(R.string.setPinCurrentLocation))) {
                            eventId = 5;
                        }
                        activity.postEvent(eventId, title);
                    } else {
                        // The map path posts event 6 with a two-element array, title first and
                        // position second, which the activity must unpack in that order.
                        Object[] events = new Object[2];
                        events[0] = title;
                        events[1] = result;
                        activity.postEvent(6, events);
                    }
                    d.dismiss();
                }
            });

            d.show();
            // Asks for the soft keyboard to show whenever this window has focus, so the title
            // field can be typed into straight away.
            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public final void showProgressDialog() {
        try {
            progressDialog = new Dialog(activity);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is not cancelable, so neither back nor an outside tap can close it; it
            // stays open until dismissProgress is called.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.wp_progress_dialog);
            progressDialog.show();
        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public final void showPinSavedDialog() {
        try {
            final Dialog d = new Dialog(activity);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setCancelable(true);
            d.setContentView(R.layout.wp_pin_saved_dialog);

            // Set Text
            TextView msgTxt = d.findViewById(R.id.pinSavedDlgMsgTxt);
            String saveInfoStr = "The mark has been saved. You can find saved marks in 'Way Points' section.";
            msgTxt.setText(saveInfoStr);

            // OK Event
            LinearLayout okLayout = d.findViewById(R.id.pinSavedDlgOkLyt);
            // OK only closes the dialog. The radio button below toggles the stored notice flag
            // through NotifyToggleListener, which reaches the preferences via this object's
            // activity.
            okLayout.setOnClickListener(new PinSavedOkListener(d));

            // Don't show Next time
            RadioButton dnsBtn = d.findViewById(R.id.pinSavedDlgRadioBtn);
            dnsBtn.setOnClickListener(new NotifyToggleListener(this, dnsBtn));
            d.show();
        } catch ( final Exception e ) {
            ErrorLogger.getInstance().log(e);
        }
    }

}
