/*
 * Ties each control on the settings screen to a field of the shared AppSettings object. Listeners
 * set in onCreate write a control's new value into AppSettings as soon as it changes. onResume
 * copies the stored values back into the controls each time the screen is shown. onPause calls
 * save on every exit.
 */
package com.normerex.smarttools.nova.gpscamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.listeners.NavigationClickListener;

import com.normerex.smarttools.nova.R;

import common.AppSettings;

import databinding.GcActivitySettingsBinding;

import app.listeners2.ShowAddressSwitchListener;
import app.listeners2.ShowCoordinatesSwitchListener;
import app.listeners2.ShowDateSwitchListener;
import app.listeners2.ToggleSwitchListener;

public final class SettingsActivity extends AppCompatActivity {
    public GcActivitySettingsBinding binding;
    /**
     * The order must match AppSettings.coordinateType. There are seven entries, so an index
     * outside 0..6 throws.
     */
    public static final String[] COORD_FORMATS = new String[]{"Dec Degs", "Dec Degs Micro", "Dec Mins", "Deg Min Secs", "Dec Mins Secs", "UTM", "MGRS, USNG"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GcActivitySettingsBinding it = DataBindingUtil.setContentView(this, R.layout.gc_activity_settings);
        this.binding = it;

        it.backButton.setOnClickListener(new NavigationClickListener(2, this));

        it = this.binding;

        // The selector position is stored as the format type unchanged, and onResume feeds the
        // same number back, so both sides use one numbering.
        it.dateFormatSelector.setOnChangeListener(position -> AppSettings.getInstance().dateFormatType = position);

        it = this.binding;

        it.timeFormatSelector.setOnChangeListener(position -> AppSettings.getInstance().timeFormatType = position);

        it = this.binding;

        it.northSelector.setOnChangeListener(new ToggleSwitchListener());

        it = this.binding;

        it.dateSwitch.setOnCheckedChangeListener(new ShowDateSwitchListener());

        it = this.binding;

        it.gmtSwitch.setOnCheckedChangeListener((button, checked) -> AppSettings.getInstance().gmtTimeVisible = checked);

        it = this.binding;

        it.coordinatesSwitch.setOnCheckedChangeListener(new ShowCoordinatesSwitchListener());

        it = this.binding;

        it.timeSwitch.setOnCheckedChangeListener((button, checked) -> AppSettings.getInstance().timeVisible = checked);

        it = this.binding;

        it.addressSwitch.setOnCheckedChangeListener(new ShowAddressSwitchListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        GcActivitySettingsBinding it = this.binding;

        // The stored type indexes COORD_FORMATS directly, so a value of 5 shows "UTM". Because
        // this runs on every resume, the label is updated when the user returns from the activity
        // that btnSelectCoordClick opens.
        it.coordFormatText.setText(COORD_FORMATS[AppSettings.getInstance().coordinateType]);

        it = this.binding;

        // True north selects position 0, and magnetic north position 1.
        it.northSelector.setCheckedPosition(!AppSettings.getInstance().trueNorth ? 1 : 0);

        it = this.binding;

        it.dateFormatSelector.setCheckedPosition(AppSettings.getInstance().dateFormatType);

        it = this.binding;

        it.timeFormatSelector.setCheckedPosition(AppSettings.getInstance().timeFormatType);

        it = this.binding;

        // Setting a checked state here can fire the listener attached in onCreate. The lambda
        // listeners then just store the value AppSettings already holds.
        it.addressSwitch.setChecked(AppSettings.getInstance().addressVisible);

        it = this.binding;

        it.timeSwitch.setChecked(AppSettings.getInstance().timeVisible);

        it = this.binding;

        it.coordinatesSwitch.setChecked(AppSettings.getInstance().coordinatesVisible);

        it = this.binding;

        it.gmtSwitch.setChecked(AppSettings.getInstance().gmtTimeVisible);

        it = this.binding;

        it.dateSwitch.setChecked(AppSettings.getInstance().dateVisible);
    }

    public final void btnSelectCoordClick(View view) {
        Context it = view != null ? view.getContext() : null;
        it.startActivity(new Intent(it, DisplayingCoordinatesActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();

        // This runs before DisplayingCoordinatesActivity or the previous screen takes over, so
        // values changed here are saved on each exit.
        AppSettings.getInstance().save();
    }
}
