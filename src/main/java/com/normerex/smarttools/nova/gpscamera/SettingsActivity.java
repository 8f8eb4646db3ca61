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

import listeners.AltitudeCheckListener;
import listeners.FormatChangeListener;
import listeners.GridChangeListener;
import listeners.LocationCheckListener;
import listeners.OverlayCheckListener;
import listeners.PositionChangeListener;
import listeners.TimeCheckListener;
import listeners.WatermarkCheckListener;

public final class SettingsActivity extends AppCompatActivity {
    public GcActivitySettingsBinding binding;
    /**
     * The order must match AppSettings.coordFormatIndex. There are seven entries, so an index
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

        it.positionSelector.setOnChangeListener(new PositionChangeListener());

        it = this.binding;

        it.formatSelector.setOnChangeListener(new FormatChangeListener());

        it = this.binding;

        it.gridSelector.setOnChangeListener(new GridChangeListener());

        it = this.binding;

        it.overlaySwitch.setOnCheckedChangeListener(new OverlayCheckListener());

        it = this.binding;

        it.watermarkSwitch.setOnCheckedChangeListener(new WatermarkCheckListener());

        it = this.binding;

        it.locationSwitch.setOnCheckedChangeListener(new LocationCheckListener());

        it = this.binding;

        it.timeSwitch.setOnCheckedChangeListener(new TimeCheckListener());

        it = this.binding;

        it.altitudeSwitch.setOnCheckedChangeListener(new AltitudeCheckListener());
    }

    @Override
    public void onResume() {
        // Values are re-read on every resume, so a format picked in DisplayingCoordinatesActivity
        // shows on return.
        super.onResume();
        GcActivitySettingsBinding it = this.binding;

        it.coordFormatText.setText(COORD_FORMATS[AppSettings.getInstance().coordinateType]);

        it = this.binding;

        // latLonFirst true selects position 0, and false selects position 1.
        it.positionSelector.setCheckedPosition(!AppSettings.getInstance().latLonFirst ? 1 : 0);

        it = this.binding;

        it.gridSelector.setCheckedPosition(AppSettings.getInstance().gridIndex);

        it = this.binding;

        it.formatSelector.setCheckedPosition(AppSettings.getInstance().gridIndex);

        it = this.binding;

        it.altitudeSwitch.setChecked(AppSettings.getInstance().altitudeEnabled);

        it = this.binding;

        it.timeSwitch.setChecked(AppSettings.getInstance().timeEnabled);

        it = this.binding;

        it.locationSwitch.setChecked(AppSettings.getInstance().locationEnabled);

        it = this.binding;

        it.watermarkSwitch.setChecked(AppSettings.getInstance().watermarkEnabled);

        it = this.binding;

        it.overlaySwitch.setChecked(AppSettings.getInstance().overlayEnabled);
    }

    public final void btnSelectCoordClick(View view) {
        Context it = view != null ? view.getContext() : null;
        it.startActivity(new Intent(it, DisplayingCoordinatesActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Settings are saved on every pause, so changes persist when leaving to another screen or
        // closing.
        AppSettings.getInstance().save();
    }
}
