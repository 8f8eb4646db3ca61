/*
 * Shows a settings dialog at the top of the screen where the user picks distance units (metric,
 * imperial or yards), a date order and a 12- or 24-hour clock, or starts the tell-a-friend task.
 * Each choice is stored through the host activity's activityComponent, and a change of units also
 * posts an UpdateUnits task. The host must be a StreetViewMainActivity, cast in onAttach. The
 * lifecycle order onAttach, onCreateDialog, onResume matters because onCreateDialog binds the
 * views that refreshSelections and the clock loop then use. A shared handler re-posts clockUpdater
 * every second from onCreateDialog until onDismiss removes it.
 */
package app.settings.selnelix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import android.os.Bundle;

import app.weather2.WeatherAction;

import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import logging.ErrorLogger;

public final class GpsInfoDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * Registered once on settingsModel in onResume with the activity as lifecycle owner, so
     * LiveData stops delivering to it when the activity is destroyed.
     */
    public final SelneLixSettingsDialog.SettingsObserver unitsObserver = new SelneLixSettingsDialog.SettingsObserver();

    /**
     * Built with no arguments, so it runs callbacks on the looper of the thread that creates the
     * fragment; clockUpdater is posted and removed through this same instance.
     */
    public final Handler handler = new Handler();

    /**
     * Fills the four sample texts with the current date in both orders and the time in both clock
     * styles, then re-posts itself one second later. The time array is read at indices 2 and 3, so
     * it must hold at least four entries. If any step throws, the catch skips postDelayed and the
     * loop stays stopped until the dialog is built again.
     */
    public final Runnable clockUpdater = new Runnable() {
        @Override
        public final void run() {
            try {
                GpsInfoDialog.this.monthDayText.setText(
                        GpsInfoDialog.this.activity.streetViewRepository.currentDatePair()[0]);
                GpsInfoDialog.this.dayMonthText.setText(
                        GpsInfoDialog.this.activity.streetViewRepository.currentDatePair()[1]);
                GpsInfoDialog.this.time24Text.setText(
                        GpsInfoDialog.this.activity.streetViewRepository.currentTimePairWithOffset()[2]);
                GpsInfoDialog.this.time12Text.setText(
                        GpsInfoDialog.this.activity.streetViewRepository.currentTimePairWithOffset()[3]);
                GpsInfoDialog.this.handler.postDelayed(this, 1000L);
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }
        }
    };

    /**
     * Marked not selected when the dialog is dismissed; null when the fragment is built through
     * the no-argument constructor.
     */
    public final ImageView indicator;

    public StreetViewMainActivity activity;

    /**
     * Task-result LiveData taken from the activity in onResume; while it is null the observer has
     * not been registered.
     */
    public MutableLiveData settingsModel;

    public Dialog dialog;

    /**
     * Units button whose parent background is currently highlighted, or null before the first
     * highlight; animateSelection reverses its background when another button is chosen.
     */
    public Button selectedButton;

    public Button metricButton;

    public Button imperialButton;

    public Button yardsButton;

    public LinearLayout monthDayLayout;

    public LinearLayout dayMonthLayout;

    public LinearLayout time24Layout;

    public LinearLayout time12Layout;

    public LinearLayout tellFriendLayout;

    public TextView monthDayText;

    public TextView dayMonthText;

    public TextView time24Text;

    public TextView time12Text;

    public ImageView monthDayChecked;

    public ImageView dayMonthChecked;

    public ImageView time24Checked;

    public ImageView time12Checked;

    public GpsInfoDialog(ImageView indicator) {
        this.indicator = indicator;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor; this one leaves
     * indicator null.
     */
    public GpsInfoDialog() {
        this(null);
    }

    @Override
    public final void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The cast requires the host to be a StreetViewMainActivity; if it fails, the
            // exception is logged and activity is not set.
            this.activity = (StreetViewMainActivity)context;
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(this.activity);
        // Feature 1 and flag 2 are the platform's no-title feature and dim-behind flag, so the
        // dialog has no title bar and does not darken the screen behind it; color 0 is fully
        // transparent, so only the layout's own background shows.
        this.dialog.requestWindowFeature(1);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.getWindow().clearFlags(2);
        this.dialog.setCancelable(true);
        this.dialog.setContentView(
                com.normerex.smarttools.nova.R.layout.sv_fragment_settings_gps_info);
        // Copying the current attributes first keeps the window's other settings; width -1 and
        // height -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 48 is Gravity.TOP, so the
        // dialog spans the screen width at the top.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(this.dialog.getWindow().getAttributes());
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.gravity = 48;
        this.dialog.getWindow().setAttributes(layoutParams);
        // Cleared so a newly built dialog never reverses the background of a button from an
        // earlier view tree; refreshSelections then highlights the stored units with nothing to
        // reverse.
        this.selectedButton = null;
        // A missing view or a wrong cast throws here and skips the remaining listeners and the
        // clock start, but the dialog is still returned.
        try {
            this.metricButton = (Button)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoMetricLyt);
            this.imperialButton = (Button)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoImperialLyt);
            this.yardsButton = (Button)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoYardsLyt);
            this.monthDayLayout = (LinearLayout)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoDateMonthDayLyt);
            this.dayMonthLayout = (LinearLayout)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoDateDayMonthLyt);
            this.time24Layout = (LinearLayout)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoTime24HourLyt);
            this.time12Layout = (LinearLayout)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoTime12HourLyt);
            this.monthDayText = (TextView)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoDateMonthDayTxt);
            this.dayMonthText = (TextView)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoDateDayMonthTxt);
            this.time24Text = (TextView)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoTime24HourTxt);
            this.time12Text = (TextView)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoTime12HourTxt);
            this.monthDayChecked = (ImageView)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoDateMonthDayChecked);
            this.dayMonthChecked = (ImageView)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoDateDayMonthChecked);
            this.time24Checked = (ImageView)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoTime24HourChecked);
            this.time12Checked = (ImageView)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoTime12HourChecked);
            this.tellFriendLayout = (LinearLayout)this.dialog.findViewById(
                    com.normerex.smarttools.nova.R.id.settingsGPSInfoTellFriendLyt);
            // All eight controls go to onClick, which dispatches on the view id.
            this.metricButton.setOnClickListener(this);
            this.imperialButton.setOnClickListener(this);
            this.yardsButton.setOnClickListener(this);
            this.monthDayLayout.setOnClickListener(this);
            this.dayMonthLayout.setOnClickListener(this);
            this.time24Layout.setOnClickListener(this);
            this.time12Layout.setOnClickListener(this);
            this.tellFriendLayout.setOnClickListener(this);
            // Runs the first clock update right away; the runnable reschedules itself from then
            // on.
            this.handler.post(this.clockUpdater);
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
        }
        return this.dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        try {
            super.onDismiss(dialogInterface);
            // Stops the once-a-second loop so it no longer writes to views of a closed dialog.
            this.handler.removeCallbacks(this.clockUpdater);
            this.indicator.setSelected(false);
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
        }
    }

    @Override
    public final void onClick(View view) {
        // only a change of the units triggers an update
        boolean updateUnits = false;
        try {
            // The clicked view is disabled at once, and the finally block re-enables it 200 ms
            // later even if handling fails, which absorbs repeated taps.
            view.setEnabled(false);
            switch (view.getId()) {
                // Example: with metric highlighted, tapping imperial calls updateSelection(metric,
                // imperial). The ids differ, so imperial's background fades in over 300 ms,
                // metric's snaps back, and selectedButton becomes imperial. The imperial string is
                // then stored and UpdateUnits is posted.
                case com.normerex.smarttools.nova.R.id.settingsGPSInfoMetricLyt:
                    updateUnits = true;
                    updateSelection(this.selectedButton, this.metricButton);
                    this.activity.activityComponent.setUnits(
                            this.activity.getResources().getString(com.normerex.smarttools.nova.R.string.metric));
                    break;
                case com.normerex.smarttools.nova.R.id.settingsGPSInfoImperialLyt:
                    updateUnits = true;
                    updateSelection(this.selectedButton, this.imperialButton);
                    this.activity.activityComponent.setUnits(
                            this.activity.getResources().getString(com.normerex.smarttools.nova.R.string.imperial));
                    break;
                case com.normerex.smarttools.nova.R.id.settingsGPSInfoYardsLyt:
                    updateUnits = true;
                    updateSelection(this.selectedButton, this.yardsButton);
                    this.activity.activityComponent.setUnits(
                            this.activity.getResources().getString(com.normerex.smarttools.nova.R.string.yard));
                    break;
                // Date and time choices only swap the two check marks and store the format string;
                // they post no task.
                case com.normerex.smarttools.nova.R.id.settingsGPSInfoDateDayMonthLyt:
                    // INVISIBLE keeps the check mark's space in the layout.
                    this.monthDayChecked.setVisibility(View.INVISIBLE);
                    this.dayMonthChecked.setVisibility(View.VISIBLE);
                    this.activity.activityComponent.setDateFormat(
                            this.activity.getResources().getString(com.normerex.smarttools.nova.R.string.dayMonthDate));
                    break;
                case com.normerex.smarttools.nova.R.id.settingsGPSInfoDateMonthDayLyt:
                    this.monthDayChecked.setVisibility(View.VISIBLE);
                    this.dayMonthChecked.setVisibility(View.INVISIBLE);
                    this.activity.activityComponent.setDateFormat(
                            this.activity.getResources().getString(com.normerex.smarttools.nova.R.string.monthDayDate));
                    break;
                case com.normerex.smarttools.nova.R.id.settingsGPSInfoTime12HourLyt:
                    this.time24Checked.setVisibility(View.INVISIBLE);
                    this.time12Checked.setVisibility(View.VISIBLE);
                    this.activity.activityComponent.setTimeFormat(
                            this.activity.getResources().getString(com.normerex.smarttools.nova.R.string.hour12Time));
                    break;
                case com.normerex.smarttools.nova.R.id.settingsGPSInfoTime24HourLyt:
                    this.time24Checked.setVisibility(View.VISIBLE);
                    this.time12Checked.setVisibility(View.INVISIBLE);
                    this.activity.activityComponent.setTimeFormat(
                            this.activity.getResources().getString(com.normerex.smarttools.nova.R.string.hour24Time));
                    break;
                // Posts the tell-a-friend task with no argument; updateUnits stays false, so no
                // units task follows.
                case com.normerex.smarttools.nova.R.id.settingsGPSInfoTellFriendLyt:
                    this.activity.postTask(WeatherAction.TellFriend, null);
                    break;
                default:
                    break;
            }
            // Reached only in the three unit cases, after the new units have been stored.
            if (updateUnits)
                this.activity.postTask(WeatherAction.UpdateUnits, null);
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
        } finally {
            (new Handler()).postDelayed(new EnableViewRunnable(view), 200L);
        }
    }

    /**
     * Disables the target button and highlights it only when nothing is highlighted yet or when
     * its id differs from selected's, so choosing the current units again leaves the highlight
     * alone. The button is re-enabled after 600 ms by a handler created on the calling thread,
     * which therefore needs a looper, as the main thread has.
     */
    public final void updateSelection(Button selected, Button button) {
        synchronized (button) {
            try {
                button.setEnabled(false);
                if (selected == null || button.getId() != selected.getId())
                    animateSelection(button);
            } catch (Exception exception) {
                ErrorLogger.getInstance().logException(exception);
            } finally {
                (new Handler()).postDelayed(new EnableButtonRunnable(button), 600L);
            }
            return;
        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            // The null check registers unitsObserver only on the first resume; later resumes only
            // refresh the selections.
            if (this.settingsModel == null) {
                this.settingsModel = (MutableLiveData)this.activity.getTaskResults();
                this.settingsModel.observe(this.activity, this.unitsObserver);
            }
            refreshSelections();
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
        }
    }

    /**
     * Copies the stored settings back into the controls on each resume. A units value that matches
     * neither the metric nor the imperial string selects yards, a date format other than month-day
     * marks day-month, and a time format other than 24-hour marks 12-hour.
     */
    public final void refreshSelections() {
        try {
            Button button1, button2;
            if (this.activity.activityComponent.getUnits()
                    .equals(this.activity
                            .getResources().getString(com.normerex.smarttools.nova.R.string.metric))) {
                button1 = this.selectedButton;
                button2 = this.metricButton;
            } else if (this.activity.activityComponent.getUnits().equals(this.activity
                    .getResources().getString(com.normerex.smarttools.nova.R.string.imperial))) {
                button1 = this.selectedButton;
                button2 = this.imperialButton;
            } else {
                button1 = this.selectedButton;
                button2 = this.yardsButton;
            }
            // On a fresh dialog selectedButton is null, so the stored units' button is animated
            // in; if it already matches the highlighted button, nothing changes.
            updateSelection(button1, button2);
            if (this.activity.activityComponent.getDateFormat()
                    .equals(this.activity
                            .getResources().getString(com.normerex.smarttools.nova.R.string.monthDayDate))) {
                this.monthDayChecked.setVisibility(View.VISIBLE);
                this.dayMonthChecked.setVisibility(View.INVISIBLE);
            } else {
                this.monthDayChecked.setVisibility(View.INVISIBLE);
                this.dayMonthChecked.setVisibility(View.VISIBLE);
            }
            if (this.activity.activityComponent.getTimeFormat()
                    .equals(this.activity
                            .getResources().getString(com.normerex.smarttools.nova.R.string.hour24Time))) {
                this.time24Checked.setVisibility(View.VISIBLE);
                this.time12Checked.setVisibility(View.INVISIBLE);
            } else {
                this.time24Checked.setVisibility(View.INVISIBLE);
                this.time12Checked.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
        }
    }

    /**
     * The view's parent must be a LinearLayout whose background is a TransitionDrawable.
     * startTransition(300) fades that background over 300 ms, and reverseTransition(0) returns the
     * previous button's background at once. If a cast fails, the exception is logged and
     * selectedButton keeps its old value.
     */
    public final void animateSelection(View view) {
        try {
            ((TransitionDrawable)((LinearLayout)view
                    .getParent()).getBackground()).startTransition(300);
            if (this.selectedButton != null)
                ((TransitionDrawable)((LinearLayout)this.selectedButton
                        .getParent()).getBackground()).reverseTransition(0);
            this.selectedButton = (Button)view;
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
        }
    }
}
