/*
 * Shows and calibrates barometric pressure on a settings screen. Pressure sensor events, kept in
 * sensorEvent, and a location feed three texts: the measured pressure, the sea-level pressure with
 * an altitude correction added, and the roller reading. All three are computed in inHg and
 * converted to the unit held in unitIndex. Dragging the roller moves rollerOffset, which shifts
 * all three values; Save freezes sensor input through readingSaved, and Reset brings the offset
 * back to zero. Unit, system and keep-screen-on choices are written to preferences and announced
 * through activity.postEvent, and a LiveData observer reapplies the highlight and values when the
 * mapped event code is 3.
 */
package app.barometer.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import broadcast.AdUtils;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.LiActivity;
import com.normerex.smarttools.nova.barometer.LocationTracker;
import com.normerex.smarttools.nova.barometer.observer.TaskScheduler;
import com.normerex.smarttools.nova.barometer.widgets.RollerView;

import model.NavEvent;

import logging.ErrorLogger;

import util.EventCodeMapper;

public class SettingsFragment extends Fragment implements View.OnClickListener, SensorEventListener {
    /**
     * Total roller adjustment in inHg, added to both the measured and the sea-level pressure. Each
     * drag pixel changes it by 0.01, and resetRoller sets it back to 0.
     */
    public float rollerOffset = 0.0f;

    /**
     * Last x position of the finger on the roller, written by RollerTouchListener on a press and
     * on every move.
     */
    public float touchX = 0.0f;

    /**
     * Selected unit: 0 hPa, 1 kPa, 2 mmHg, 3 bar, 4 mBar, 5 psi, and any other value inHg. Every
     * display method reads it to pick the factor and the label.
     */
    public int unitIndex = 0;

    /**
     * Roller reading in inHg. updateRollerDisplay sets it to the measured value plus the offset,
     * and applyRollerOffset moves it during drags.
     */
    public double rollerPressure = 0.0d;

    /**
     * Set by saveReading and cleared by resetRoller. While it is set, onSensorChanged ignores new
     * readings, so the shown values stay fixed.
     */
    public boolean readingSaved = false;

    // Set until the roller reading has been refreshed after a sea-level reading.
    public boolean rollerNeedsUpdate = true;

    /**
     * Latest nonzero pressure event. The display methods read values[0] from it as hPa.
     */
    public SensorEvent sensorEvent;

    public LiActivity activity;

    public SensorManager sensorManager;

    public LocationTracker locationTracker;

    /**
     * updateAltitudeDisplay returns early while this is null, so the sea-level value waits for a
     * location.
     */
    public Location location;

    public TextView mslPressureText;

    public TextView measuredPressureText;

    public TextView rollerPressureText;

    public RollerView rollerView;

    /**
     * Visible until the first full reading; updateAltitudeDisplay then hides it and shows
     * sensorInfoLayout.
     */
    public LinearLayout waitLayout;

    public LinearLayout sensorInfoLayout;

    public TextView refAltitudeText;

    /**
     * Taken from the activity's task scheduler in onResume. While it stays null, the next resume
     * tries again.
     */
    public MutableLiveData<NavEvent> navEvents;

    /**
     * Inflated once and kept, so onCreateView returns the same view on later calls and never binds
     * the listeners again.
     */
    public View rootView = null;

    public TextView hpaLabel;

    public TextView kpaLabel;

    public TextView mmHgLabel;

    public TextView barLabel;
    public TextView mBarLabel;
    public TextView psiLabel;
    public TextView inHgLabel;
    public CheckBox screenCheckBox;
    public Button metricButton;
    public Button imperialButton;

    /**
     * Registered in onResume against the activity's lifecycle. It redraws this screen in response
     * to events posted elsewhere.
     */
    public final Observer<NavEvent> navObserver = new Observer<NavEvent>() {
        @Override // androidx.lifecycle.Observer
        public final void onChanged(NavEvent navEvent) {
            try {
                // Only events whose type maps to 3 are acted on; every other event is ignored.
                if (EventCodeMapper.map(navEvent.type) == 3) {
                    Object obj = navEvent.payload;
                    SettingsFragment settingsFragment = SettingsFragment.this;
                    if (obj instanceof String) {
                        String unitName = (String) obj;
                        // "nav_settings" is the payload selectUnit posts after it has already
                        // moved the highlight itself. So only other string payloads re-read the
                        // stored unit and apply it.
                        if (!unitName.equals("nav_settings")) {
                            settingsFragment.updateUnitHighlight(settingsFragment.activity.barometerPrefs.getCalibrationShown(), settingsFragment.unitIndex);
                        }
                    }
                    // Values are redrawn only once a reading exists, because every display method
                    // reads sensorEvent.values.
                    if (settingsFragment.sensorEvent != null) {
                        settingsFragment.updatePressureDisplay();
                        settingsFragment.updateAltitudeDisplay();
                        settingsFragment.updateRollerDisplay();
                    }
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }
        }
    };

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a LiActivity, since any other context throws ClassCastException here.
        // Every preference, scheduler and postEvent access goes through this field.
        this.activity = (LiActivity) context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            // Disabling the clicked view blocks repeated taps until the delayed re-enable below.
            view.setEnabled(false);
            // Ids with no case do nothing here and still reach the broadcast below.
            switch (view.getId()) {
                case R.id.settingsBackLyt:
                    this.activity.onBackPressed();
                    break;
                case R.id.settingsBar:
                    selectUnit(3);
                    break;
                case R.id.settingsHpa:
                    selectUnit(0);
                    break;
                case R.id.settingsImperialBtn:
                    setUnit(this.activity.getResources().getString(R.string.imperial));
                    break;
                case R.id.settingsInHg:
                    selectUnit(6);
                    break;
                case R.id.settingsKpa:
                    selectUnit(1);
                    break;
                case R.id.settingsMBar:
                    selectUnit(4);
                    break;
                case R.id.settingsMetricBtn:
                    setUnit(this.activity.getResources().getString(R.string.metric));
                    break;
                case R.id.settingsMmHg:
                    selectUnit(2);
                    break;
                case R.id.settingsOkBtn:
                    saveReading();
                    break;
                case R.id.settingsPsi:
                    selectUnit(5);
                    break;
                case R.id.settingsResetBtn:
                    resetRoller();
                    break;
                case R.id.settingsScreenCBox:
                    toggleKeepScreenOn();
                    break;
            }
            // Sent after every click that did not throw, including the back button and unmatched
            // ids.
            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        } finally {
            // The view is re-enabled shortly after every click, whatever happened above.
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    view.setEnabled(true);
                }
            }, 200L);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            try {
                this.rootView = inflater.inflate(R.layout.li_fragment_settings, container, false);
                ((LinearLayout) this.rootView.findViewById(R.id.settingsBackLyt)).setOnClickListener(this);
                this.hpaLabel = (TextView) this.rootView.findViewById(R.id.settingsHpa);
                this.kpaLabel = (TextView) this.rootView.findViewById(R.id.settingsKpa);
                this.mmHgLabel = (TextView) this.rootView.findViewById(R.id.settingsMmHg);
                this.barLabel = (TextView) this.rootView.findViewById(R.id.settingsBar);
                this.mBarLabel = (TextView) this.rootView.findViewById(R.id.settingsMBar);
                this.psiLabel = (TextView) this.rootView.findViewById(R.id.settingsPsi);
                this.inHgLabel = (TextView) this.rootView.findViewById(R.id.settingsInHg);
                this.screenCheckBox = (CheckBox) this.rootView.findViewById(R.id.settingsScreenCBox);
                this.metricButton = (Button) this.rootView.findViewById(R.id.settingsMetricBtn);
                this.imperialButton = (Button) this.rootView.findViewById(R.id.settingsImperialBtn);
                this.hpaLabel.setOnClickListener(this);
                this.kpaLabel.setOnClickListener(this);
                this.mmHgLabel.setOnClickListener(this);
                this.barLabel.setOnClickListener(this);
                this.mBarLabel.setOnClickListener(this);
                this.psiLabel.setOnClickListener(this);
                this.inHgLabel.setOnClickListener(this);
                this.screenCheckBox.setOnClickListener(this);
                this.metricButton.setOnClickListener(this);
                this.imperialButton.setOnClickListener(this);
                this.waitLayout = (LinearLayout) this.rootView.findViewById(R.id.barometerWaitLyt);
                this.sensorInfoLayout = (LinearLayout) this.rootView.findViewById(R.id.barometerSensorInfoLyt);
                this.refAltitudeText = (TextView) this.rootView.findViewById(R.id.settingsRefAltitude);
                this.mslPressureText = (TextView) this.rootView.findViewById(R.id.settingsMSLPressure);
                this.measuredPressureText = (TextView) this.rootView.findViewById(R.id.settingsMeasuredPressure);
                this.rollerPressureText = (TextView) this.rootView.findViewById(R.id.settingsRollerPressure);
                ((Button) this.rootView.findViewById(R.id.settingsResetBtn)).setOnClickListener(this);
                ((Button) this.rootView.findViewById(R.id.settingsOkBtn)).setOnClickListener(this);
                // The notice is shown when the device lacks the barometer feature and the
                // no_sensor_pressure_shown flag is false. This class reads that flag but never
                // writes it.
                if (!this.activity.getPackageManager().hasSystemFeature("android.hardware.sensor.barometer") && !this.activity.barometerPrefs.store.preferences.getBoolean("no_sensor_pressure_shown", false)) {
                    this.activity.toaster.show();
                }
                this.sensorManager = (SensorManager) this.activity.getSystemService("sensor");
            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }
        }
        return this.rootView;
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        try {
            super.onPause();
            // Unregistering stops onSensorChanged until onResume registers again; onStop does the
            // same.
            this.sensorManager.unregisterListener(this);
            this.locationTracker.stopUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        try {
            super.onResume();
            // The observer and the roller touch listener are attached once, on the first resume
            // that finds the task scheduler.
            // Later resumes only restart the sensor and location updates.
            if (this.navEvents == null) {
                // The scheduler may still be null here. In that case navEvents stays null, and
                // this whole block, including refreshUnitColors, runs again on the next resume.
                TaskScheduler taskScheduler = this.activity.taskScheduler;
                MutableLiveData<NavEvent> navLiveData = null;
                if(taskScheduler!=null) {
                    navLiveData = taskScheduler.results;
                }
                this.navEvents = navLiveData;
                if (navLiveData != null) {
                    navLiveData.observe(this.activity, this.navObserver);
                }

                refreshUnitColors();
                try {
                    // The null check keeps a second RollerTouchListener from being attached when
                    // this block repeats.
                    if (this.rollerView == null) {
                        this.rollerView = (RollerView) this.rootView.findViewById(R.id.settingsRollerView);
                        this.rollerView.setOnTouchListener(new RollerTouchListener(this));
                    }
                }
                catch (Exception e) {
                    ErrorLogger.getInstance().b(e);
                }
            }
            // One tracker is created per fragment and then reused; its callback is an
            // AltitudeListener bound to this fragment.
            if (this.locationTracker == null) {
                LocationTracker tracker = new LocationTracker(this.activity);
                this.locationTracker = tracker;
                tracker.callback = new AltitudeListener(this);
            }
            SensorManager sensorManager = this.sensorManager;
            // Type 6 is the pressure sensor and rate 3 is the normal delay. Registration is
            // repeated on every resume because onPause and onStop unregister.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(6), 3);
            this.locationTracker.startUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        try {
            // After Save, readingSaved stops events from replacing sensorEvent, which freezes the
            // measured and sea-level values.
            if (sensorEvent.sensor.getType() != 6 || this.readingSaved) {
                return;
            }
            // A reading of exactly 0 is dropped, so the previous event and its values stay on
            // screen.
            if (sensorEvent.values[0] == 0.0f) {
                return;
            }
            this.sensorEvent = sensorEvent;
            // The roller text is not redrawn here; updateAltitudeDisplay refreshes it only while
            // rollerNeedsUpdate is set.
            updatePressureDisplay();
            updateAltitudeDisplay();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        try {
            super.onStop();
            this.sensorManager.unregisterListener(this);
            this.locationTracker.stopUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Loads the stored unit into unitIndex and turns only that unit's label white, leaving the
     * other labels as they are. An index outside 0 to 5 highlights inHg. It then syncs the
     * checkbox and the system buttons from preferences.
     */
    public final void refreshUnitColors() {
        try {
            int unit = this.activity.barometerPrefs.getCalibrationShown();
            this.unitIndex = unit;
            if (unit == 0) {
                this.hpaLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (unit == 1) {
                this.kpaLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (unit == 2) {
                this.mmHgLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (unit == 3) {
                this.barLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (unit == 4) {
                this.mBarLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (unit == 5) {
                this.psiLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else {
                this.inHgLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            if (this.activity.barometerPrefs.store.preferences.getBoolean("screen_shown", false)) {
                this.screenCheckBox.setChecked(true);
            }
            else {
                this.screenCheckBox.setChecked(false);
            }
            // Any unit name other than the metric string highlights the imperial button.
            if (this.activity.barometerPrefs.getUnitName().equals(this.activity.getResources().getString(R.string.metric))) {
                this.metricButton.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.imperialButton.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            else {
                this.metricButton.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
                this.imperialButton.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Stores the unit before calling updateUnitHighlight, which still receives the old unitIndex
     * so it can dim that label. For example, moving from hPa to psi dims hPa (0), whitens psi (5)
     * and leaves unitIndex at 5.
     */
    public final void selectUnit(int unit) {
        try {
            this.activity.barometerPrefs.setCalibrationShown(unit);
            this.activity.postEvent(4, "nav_settings");
            updateUnitHighlight(unit, this.unitIndex);
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Any string other than the metric resource counts as imperial for the button colours.
     */
    public final void setUnit(String str) {
        try {
            if (str.equals(this.activity.getResources().getString(R.string.metric))) {
                this.metricButton.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.imperialButton.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            else {
                this.metricButton.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
                this.imperialButton.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            // Writes the chosen string under unit_shown and posts event 3. The measured and
            // sea-level values are redrawn only when a reading exists; the roller text is not
            // redrawn here.
            this.activity.barometerPrefs.store.editor.putString("unit_shown", str).apply();
            this.activity.postEvent(3, null);
            if (this.sensorEvent != null) {
                updatePressureDisplay();
                updateAltitudeDisplay();
            }
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Dims the label for currUnit first, then whitens newUnitPref, so when both indices are equal
     * the label ends highlighted. Indices outside 0 to 5 fall to inHg in both steps. It then saves
     * newUnitPref both to unitIndex and to the stored preference.
     */
    public final void updateUnitHighlight(int newUnitPref, int currUnit) {
        try {
            if (currUnit == 0) {
                this.hpaLabel.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (currUnit == 1) {
                this.kpaLabel.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (currUnit == 2) {
                this.mmHgLabel.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (currUnit == 3) {
                this.barLabel.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (currUnit == 4) {
                this.mBarLabel.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (currUnit == 5) {
                this.psiLabel.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            else {
                this.inHgLabel.setTextColor(this.activity.getResources().getColor(R.color.nav_icon_clr));
            }
            if (newUnitPref == 0) {
                this.hpaLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (newUnitPref == 1) {
                this.kpaLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (newUnitPref == 2) {
                this.mmHgLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (newUnitPref == 3) {
                this.barLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (newUnitPref == 4) {
                this.mBarLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else if (newUnitPref == 5) {
                this.psiLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            else {
                this.inHgLabel.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            this.unitIndex = newUnitPref;
            this.activity.barometerPrefs.setCalibrationShown(newUnitPref);
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    // Moves the roller reading by step / 100 inHg and shows it in the selected unit.
    public static void applyRollerOffset(SettingsFragment fragment, float step) {
        String unitLabel;
        String value;
        String shown;
        try {
            double current = fragment.rollerPressure;
            // Example: a step of 50 gives 0.5 inHg, shown as 0.5 × 33.8639 = 16.93195, or "16.9
            // hPa".
            float delta = step / 100.0f;
            // rollerPressure and rollerOffset move by the same delta. rollerPressure is what this
            // method shows, while rollerOffset is what the other display methods add.
            double updated = current + delta;
            fragment.rollerPressure = updated;
            fragment.rollerOffset += delta;
            // At 30 inHg, hPa and mBar both give 1015.917, kPa gives 101.5917, mmHg gives 762.0,
            // bar gives 1.015917, psi gives 14.73462, and inHg shows 30.0.
            int unit = fragment.unitIndex;
            if (unit == 0) {
                value = String.valueOf(updated * 33.8639d);
                unitLabel = "hPa";
            }
            else if (unit == 1) {
                value = String.valueOf(updated * 3.38639d);
                unitLabel = "kPa";
            }
            else if (unit == 2) {
                value = String.valueOf(updated * 25.4d);
                unitLabel = "mmHg";
            }
            else if (unit == 3) {
                value = String.valueOf(updated * 0.0338639d);
                unitLabel = "bar";
            }
            else if (unit == 4) {
                value = String.valueOf(updated * 33.8639d);
                unitLabel = "mBar";
            }
            else if (unit == 5) {
                value = String.valueOf(updated * 0.491154d);
                unitLabel = "psi";
            }
            else {
                value = String.valueOf(updated);
                unitLabel = "inHg";
            }
            // Cuts to one decimal without rounding: "16.93195" becomes "16.9". A value in
            // exponent form such as "1.0E-4" shows as "1.0".
            if (value.contains(".")) {
                shown = value.substring(0, value.indexOf(".") + 2);
            }
            else {
                shown = value;
            }
            fragment.rollerPressureText.setText(shown + " " + unitLabel);
            // While a reading is saved, sensor events no longer trigger redraws, so the sea-level
            // text is refreshed here to include the new offset. The measured text is not
            // refreshed.
            if (fragment.readingSaved) {
                fragment.updateAltitudeDisplay();
            }
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void resetRoller() {
        try {
            // After a 30 px drag to the right the offset is -0.3, so the roller is stepped by -30.
            // This undoes the accumulated drag before the offset returns to 0.
            this.rollerView.setStep(this.rollerOffset * 100.0f);
            this.rollerView.invalidate();
            this.rollerOffset = 0.0f;
            // The next updateAltitudeDisplay call will refresh the roller text and rollerPressure
            // from the sensor. Clearing readingSaved lets sensor events through again.
            this.rollerNeedsUpdate = true;
            this.readingSaved = false;
            this.activity.postEvent(1, "Reset");
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void saveReading() {
        try {
            // Set first so that no later event replaces the reading. The measured text is then
            // redrawn with the current offset.
            this.readingSaved = true;
            updatePressureDisplay();
            this.activity.postEvent(1, "Saved");
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void toggleKeepScreenOn() {
        try {
            // The new state comes from the stored flag, not from the checkbox's own toggle, and
            // the checkbox is forced to match it before event 2 is posted.
            boolean isKeepOn = this.activity.barometerPrefs.store.preferences.getBoolean("screen_shown", false);
            this.screenCheckBox.setChecked(!isKeepOn);
            this.activity.barometerPrefs.store.editor.putBoolean("screen_shown", !isKeepOn).apply();
            this.activity.postEvent(2, null);
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    // Sea-level pressure: measured pressure plus an altitude correction and the roller offset.
    public final void updateAltitudeDisplay() {
        String unitLabel;
        String value;
        String shown;
        try {
            SensorEvent sensorEvent = this.sensorEvent;
            if (sensorEvent == null || this.location == null) {
                return;
            }
            // The values appear only once both a reading and a location exist.
            if (this.waitLayout.getVisibility() != View.INVISIBLE) {
                this.waitLayout.setVisibility(View.INVISIBLE);
            }
            if (this.sensorInfoLayout.getVisibility() != View.VISIBLE) {
                this.sensorInfoLayout.setVisibility(View.VISIBLE);
            }
            // Trace with zero offset: a sensor value of 1000 and an altitude of 120 give 29.53 +
            // 0.393701 = 29.923701 inHg, or about 1013.333 in hPa, shown as "1013.3 hPa".
            double altitude = this.location.getAltitude();
            // Multiplying by 0.02953 gives inHg despite the variable name; 1000 becomes 29.53.
            float pressureMb = (float) (sensorEvent.values[0] * 0.02953d);
            // The altitude is divided by 12 and scaled by 0.0393701; 120 gives 0.393701.
            double seaLevelOffset = (altitude / 12.0d) * 0.0393701d;

            double pressureInInches = pressureMb + seaLevelOffset;
            double seaLevelPressure = pressureInInches + this.rollerOffset;
            int unit = this.unitIndex;
            if (unit == 0) {
                value = String.valueOf(seaLevelPressure * 33.8639d);
                unitLabel = "hPa";
            }
            else if (unit == 1) {
                value = String.valueOf(seaLevelPressure * 3.38639d);
                unitLabel = "kPa";
            }
            else if (unit == 2) {
                value = String.valueOf(seaLevelPressure * 25.4d);
                unitLabel = "mmHg";
            }
            else if (unit == 3) {
                value = String.valueOf(seaLevelPressure * 0.0338639d);
                unitLabel = "bar";
            }
            else if (unit == 4) {
                value = String.valueOf(seaLevelPressure * 33.8639d);
                unitLabel = "mBar";
            }
            else if (unit == 5) {
                value = String.valueOf(seaLevelPressure * 0.491154d);
                unitLabel = "psi";
            }
            else {
                value = String.valueOf(seaLevelPressure);
                unitLabel = "inHg";
            }
            if (value.contains(".")) {
                shown = value.substring(0, value.indexOf(".") + 2);
            }
            else {
                shown = value;
            }
            this.mslPressureText.setText(shown + " " + unitLabel);
            // Only the first call after a start or reset refreshes the roller from the reading, so
            // later sensor updates leave a dragged roller value alone.
            if (this.rollerNeedsUpdate) {
                this.rollerNeedsUpdate = false;
                updateRollerDisplay();
            }
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    // The sensor value is converted to inHg (0.02953 per hPa) before the unit conversion.
    public final void updatePressureDisplay() {
        String unitLabel;
        String value;
        String shown;
        try {
            // Expects sensorEvent to be set; every caller except saveReading checks for it first.
            SensorEvent sensorEvent = this.sensorEvent;
            float pressureMb = (float) (sensorEvent.values[0] * 0.02953d);
            // Example: 1013.25 becomes 29.921273 inHg. With an offset of 0.5 that is 30.421273,
            // which in hPa is about 1030.18 and is shown truncated as "1030.1 hPa".
            float pressureInInches = pressureMb + this.rollerOffset;
            int unit = this.unitIndex;
            if (unit == 0) {
                value = String.valueOf(pressureInInches * 33.8639d);
                unitLabel = "hPa";
            }
            else if (unit == 1) {
                value = String.valueOf(pressureInInches * 3.38639d);
                unitLabel = "kPa";
            }
            else if (unit == 2) {
                value = String.valueOf(pressureInInches * 25.4d);
                unitLabel = "mmHg";
            }
            else if (unit == 3) {
                value = String.valueOf(pressureInInches * 0.0338639d);
                unitLabel = "bar";
            }
            else if (unit == 4) {
                value = String.valueOf(pressureInInches * 33.8639d);
                unitLabel = "mBar";
            }
            else if (unit == 5) {
                value = String.valueOf(pressureInInches * 0.491154d);
                unitLabel = "psi";
            }
            else {
                value = String.valueOf(pressureInInches);
                unitLabel = "inHg";
            }
            if (value.contains(".")) {
                shown = value.substring(0, value.indexOf(".") + 2);
            }
            else {
                shown = value;
            }
            this.measuredPressureText.setText(shown + " " + unitLabel);
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Computes the same value as the measured pressure, but also stores it in rollerPressure, so
     * later drags start from it. Called by navObserver and once for each time rollerNeedsUpdate is
     * set.
     */
    public final void updateRollerDisplay() {
        String unitLabel;
        String value;
        String shown;
        try {
            SensorEvent sensorEvent = this.sensorEvent;
            float pressureMb = (float) (sensorEvent.values[0] * 0.02953d);
            float pressureInInches = pressureMb + this.rollerOffset;
            double pressure = pressureInInches;
            this.rollerPressure = pressure;
            int unit = this.unitIndex;
            if (unit == 0) {
                value = String.valueOf(pressure * 33.8639d);
                unitLabel = "hPa";
            }
            else if (unit == 1) {
                value = String.valueOf(pressure * 3.38639d);
                unitLabel = "kPa";
            }
            else if (unit == 2) {
                value = String.valueOf(pressure * 25.4d);
                unitLabel = "mmHg";
            }
            else if (unit == 3) {
                value = String.valueOf(pressure * 0.0338639d);
                unitLabel = "bar";
            }
            else if (unit == 4) {
                value = String.valueOf(pressure * 33.8639d);
                unitLabel = "mBar";
            }
            else if (unit == 5) {
                value = String.valueOf(pressure * 0.491154d);
                unitLabel = "psi";
            }
            else {
                // This branch prints the float rather than the widened double, so its digits come
                // from the float's string form before the one-decimal cut.
                value = String.valueOf(pressureInInches);
                unitLabel = "inHg";
            }
            if (value.contains(".")) {
                shown = value.substring(0, value.indexOf(".") + 2);
            }
            else {
                shown = value;
            }
            this.rollerPressureText.setText(shown + " " + unitLabel);
        }
        catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }
}
