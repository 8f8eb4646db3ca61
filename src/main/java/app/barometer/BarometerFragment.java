/*
 * Shows barometric pressure from the device sensor beside the pressure reported for a nearby
 * airport, in one of seven units the user picks, together with a date and clock display. onAttach
 * keeps the host LiActivity and onCreateView inflates and wires the views once. onResume
 * subscribes dataObserver to the activity's task results, starts location updates through a
 * BarometerLocationListener, registers the pressure sensor and starts the one-second clock;
 * onPause and onStop undo the last three. Sensor readings are kept in pressure and airport results
 * in airPortInfo, and each unit change redraws both from those stored values, so unitIndex, the
 * saved preference and the highlighted button must stay in step.
 */
package app.barometer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import broadcast.AdUtils;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.LiActivity;
import com.normerex.smarttools.nova.barometer.LocationTracker;

import util.EventCodeMapper;

import logging.ErrorLogger;

import model.NavEvent;
import model.StationInfo;

/**
 * @description Barometer Fragment
 */

public class BarometerFragment extends Fragment implements View.OnClickListener, SensorEventListener {
    public View rootView;
    public LiActivity liActivity;
    public android.hardware.SensorManager sensorManager;
    public LocationTracker locationTracker;
    /**
     * Last raw sensor value in hPa, 0.0 until the first sensor event; unit switches convert from
     * this value instead of waiting for a new reading.
     */
    public double pressure = 0.0;
    /**
     * Set by the location listener on each fix; the retry button reuses it and ignores taps while
     * it is still null.
     */
    public Location lastLocation;
    public TextView hpaText,kpaText,mmHgText, barText,mBarText,psiText,inHgText,gmtText, localTimeText
            , dateText,sensorPressureText,airPortPressureText,sensorPressureUnitText,airPortPressureUnitText,
            airPortDistanceText;
    public ImageView sensorArrowView, airPortArrowView;
    public LinearLayout sensorInfoLayout, airPortInfoLayout, airPortPressureLayout, airPortErrorLayout;
    /**
     * Selected unit: 0 hPa, 1 kPa, 2 mmHg, 3 bar, 4 mBar, 5 psi, and every converter and
     * highlighter below treats any other value as inHg.
     */
    public int unitIndex;
    /**
     * Result of the last successful airport lookup, null until one arrives; kept so unit changes
     * and event 2 can redraw airport pressure and distance.
     */
    public StationInfo airPortInfo;
    /**
     * Non-null once dataObserver has been attached, which keeps onResume from subscribing the
     * observer a second time.
     */
    public MutableLiveData<NavEvent> observedLiveData;
    /**
     * Gate for airport lookups: the listener posts a lookup only while this is true and clears it,
     * and a failed lookup sets it back to true, so one request is pending at a time.
     */
    public boolean awaitingLocation = true;
    /**
     * Made visible by the listener when a lookup starts and hidden when the result event arrives.
     */
    public ProgressBar progressBar;


    // Observes the events posted through the task scheduler
    public final Observer<NavEvent> dataObserver = new Observer<NavEvent>() {
        @Override
        public final void onChanged(NavEvent event) {
            try {
                // event.type is mapped to a small code; only codes 3, 9 and 2 are handled, and any
                // other code passes through the switch with no effect.
                int eventId = EventCodeMapper.ordinal(event.type);
                switch (eventId) {
                    // Preferences changed somewhere else
                    case 3:
                        Object value = event.payload;
                        if (value instanceof String) {
                            String prefsKey = (String) value;
                            // A payload equal to "nav_barometer", the key setUnit posts with its
                            // own event, is skipped; any other key re-reads the saved unit and
                            // passes the current unitIndex as the one to un-highlight.
                            if (!prefsKey.equals("nav_barometer")) {
                                updateUnitSelection(liActivity.barometerPrefs.getCalibrationShown(),unitIndex);
                            }
                        }
                        break;
                    // Result of the airport lookup
                    case 9:
                        // Hidden before the payload is checked, so the spinner stops on both
                        // success and failure.
                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                        Object payload = event.payload;
                        // A StationInfo payload is a successful lookup; anything else, null
                        // included, is handled as a failure.
                        if (payload instanceof StationInfo) {
                            airPortPressureLayout.setVisibility(LinearLayout.VISIBLE);
                            airPortErrorLayout.setVisibility(LinearLayout.INVISIBLE);
                            StationInfo info = (StationInfo) payload;
                            // Stored before drawing so later unit changes can redraw the airport
                            // values from it.
                            airPortInfo = info;
                            updateAirPortPressure(info.pressure);
                            updateDistance(info.distance);
                            break;
                        } else {
                            // Re-arming the gate lets the next location fix or the retry button
                            // start a new lookup.
                            awaitingLocation = true;
                            airPortPressureLayout.setVisibility(LinearLayout.INVISIBLE);
                            airPortErrorLayout.setVisibility(LinearLayout.VISIBLE);
                            break;
                        }

                        // Redisplay the distance of the last airport
                        case 2:
                            // There is nothing to redraw before the first successful lookup.
                            if (airPortInfo == null) {
                                return;
                            }
                            updateDistance(airPortInfo.distance);
                }
            } catch (Exception ex) {
                // Any failure in the handler is logged here rather than thrown back to the
                // LiveData dispatch.
                ErrorLogger.getInstance().logException(ex);
            }
        }
    };

    // Updates the date, local and GMT time labels every second
    public final Handler handler = new Handler();
    /**
     * Re-posts itself every 1000 ms; if any step throws before postDelayed, the loop stops until
     * the next onResume posts it again.
     */
    public final Runnable clockUpdater = new Runnable() {
        public void run() {
            try {
                String date = liActivity.contextHelper.getDate();
                String weekday = liActivity.contextHelper.getDayNames()[1];
                String[] times = liActivity.contextHelper.getClockTimes();
                dateText.setText(date + " " + weekday);
                localTimeText.setText("Local " + times[1]);
                gmtText.setText("GMT " + times[0]);
                handler.postDelayed(this, 1000L);
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }
        }
    };

    //  Display distance [km] or [mi] to the airport
    public final void updateDistance(float distance)
    {
        try
        {
            // The distance arrives in meters; the saved unit name is compared with the
            // R.string.metric text, and every other name takes the miles branch.
            if (liActivity.barometerPrefs.getUnitName().equals(liActivity.getResources().getString(R.string.metric)))
            {
                // For example, 12345 m becomes 12.345.
                distance = distance / 1000;

                String dist = String.valueOf(distance);
                String unit = "km";
                if (dist.contains("."))
                {
                    int index = dist.indexOf(".");
                    // Meters are printed without a fractional part
                    if (unit.equals("meter"))
                    {
                        dist = dist.substring(0, index);
                    }
                    // Km and miles keep one decimal digit
                    else
                    {
                        // Cutting one character past the dot truncates instead of rounding:
                        // "12.345" becomes "12.3", and 12.39 km would also show as 12.3.
                        dist = dist.substring(0, index+2);
                    }
                }
                airPortDistanceText.setText("Distance " + dist + " " + unit);
            }
            else
            {
                String unit = "mil";
                // Meters to miles: 12345 m times 0.000621371 is 7.6708..., shown as "7.6 mil"
                // after the same one-digit truncation.
                double distanceMiles = distance * 0.000621371;
                String dist = String.valueOf(distanceMiles);
                if (dist.contains("."))
                {
                    int index = dist.indexOf(".");
                    dist = dist.substring(0, index+2);
                }
                airPortDistanceText.setText("Distance " + dist + " " + unit);
            }


        }
        catch (Exception ex)
        {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    // Handle tap events on pressure units, info toggles, and retry airport lookup
    public final void onClick(final View view) {
        try {
            // Disable the view; it is enabled again 200 ms later
            view.setEnabled(false);
            switch (view.getId()) {
                case R.id.barometerAirPortInfo:
                    // Each tap toggles the panel and its arrow together.
                    if (airPortInfoLayout.getVisibility() == View.VISIBLE) {
                        airPortInfoLayout.setVisibility(View.INVISIBLE);
                        airPortArrowView.setVisibility(View.INVISIBLE);
                        break;
                    }
                    airPortInfoLayout.setVisibility(View.VISIBLE);
                    airPortArrowView.setVisibility(View.VISIBLE);
                    break;
                // Each unit button passes its fixed index, as listed at unitIndex, to setUnit.
                case R.id.barometerBar:
                    setUnit(3);
                    break;
                case R.id.barometerHpa:
                    setUnit(0);
                    break;
                case R.id.barometerInHg:
                    setUnit(6);
                    break;
                case R.id.barometerKpa:
                    setUnit(1);
                    break;
                case R.id.barometerMmHg:
                    setUnit(2);
                    break;
                case R.id.barometerMBar:
                    setUnit(4);
                    break;
                case R.id.barometerPsi:
                    setUnit(5);
                    break;
                case R.id.barometerRetryBtn:
                    // Without a fix there is no position to look up, so the tap is ignored; the
                    // return skips the ad broadcast, but the finally block still re-enables the
                    // view.
                    if (lastLocation == null){
                        return;
                    }

                    airPortErrorLayout.setVisibility(LinearLayout.INVISIBLE);
                    // A fresh listener fed the stored fix posts a new lookup only if
                    // awaitingLocation is true, which the failure branch of dataObserver sets;
                    // otherwise it just records the location.
                    BarometerLocationListener scanner = new BarometerLocationListener(this);
                    scanner.onLocationResolved(lastLocation);
                    break;
                case R.id.barometerSensorInfo:
                    if (sensorInfoLayout.getVisibility() == View.VISIBLE) {
                        sensorInfoLayout.setVisibility(View.INVISIBLE);
                        sensorArrowView.setVisibility(View.INVISIBLE);
                        break;
                    }
                    sensorInfoLayout.setVisibility(View.VISIBLE);
                    sensorArrowView.setVisibility(View.VISIBLE);
                    break;
            }
            // Sent after every tap that leaves the switch normally, including taps on ids not
            // listed there.
            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        } finally {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    view.setEnabled(true);
                }
            }, 200L);
        }
    }

    // Locate views and perform initialization
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a second call returns the same view and skips all the
        // view lookups and listener wiring below.
        if (this.rootView == null) {
            try {
                this.rootView = inflater.inflate(R.layout.li_fragment_barometer, container, false);
                this.localTimeText = rootView.findViewById(R.id.barometerLocalTxt);
                this.gmtText = rootView.findViewById(R.id.barometerGmtTxt);
                this.dateText = rootView.findViewById(R.id.barometerDateTxt);
                rootView.findViewById(R.id.barometerSensorInfo).setOnClickListener(this);
                rootView.findViewById(R.id.barometerAirPortInfo).setOnClickListener(this);
                this.sensorInfoLayout = rootView.findViewById(R.id.barometerSensorInfoLyt);
                this.airPortInfoLayout =  rootView.findViewById(R.id.barometerAirPortInfoLyt);
                this.sensorArrowView = rootView.findViewById(R.id.barometerSensorInfoArrow);
                this.airPortArrowView =  rootView.findViewById(R.id.barometerAirPortInfoArrow);
                this.sensorPressureText = rootView.findViewById(R.id.barometerSensorPressureTxt);
                this.airPortPressureText = rootView.findViewById(R.id.barometerAirPortPressureTxt);
                this.sensorPressureUnitText = rootView.findViewById(R.id.barometerSensorPressureUnit);
                this.airPortPressureUnitText = rootView.findViewById(R.id.barometerAirPortPressureUnit);
                this.airPortPressureLayout = rootView.findViewById(R.id.barometerAirPortPressureLyt);
                this.airPortErrorLayout = rootView.findViewById(R.id.barometerAirportErrorLyt);
                rootView.findViewById(R.id.barometerRetryBtn).setOnClickListener(this);
                this.progressBar = rootView.findViewById(R.id.barometerProgressBar);
                this.airPortDistanceText = rootView.findViewById(R.id.barometerAirPortDistance);
                this.hpaText = rootView.findViewById(R.id.barometerHpa);
                this.kpaText = rootView.findViewById(R.id.barometerKpa);
                this.mmHgText = rootView.findViewById(R.id.barometerMmHg);
                this.barText = rootView.findViewById(R.id.barometerBar);
                this.mBarText = rootView.findViewById(R.id.barometerMBar);
                this.psiText = rootView.findViewById(R.id.barometerPsi);
                this.inHgText = rootView.findViewById(R.id.barometerInHg);
                this.hpaText.setOnClickListener(this);
                this.kpaText.setOnClickListener(this);
                this.mmHgText.setOnClickListener(this);
                this.barText.setOnClickListener(this);
                this.mBarText.setOnClickListener(this);
                this.psiText.setOnClickListener(this);
                this.inHgText.setOnClickListener(this);
                // Without a barometer the sensor value shows "0.0"; the toast appears only while
                // the "no_sensor_pressure_shown" preference is false or absent.
                if (!liActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER)) {
                    if (!liActivity.barometerPrefs.store.preferences.getBoolean("no_sensor_pressure_shown", false)) {
                        liActivity.toaster.show();
                    }
                    this.sensorPressureText.setText("0.0");
                }
                // "sensor" is the Context.SENSOR_SERVICE name; onResume, onPause and onStop all
                // use this manager, so it must be set before the fragment resumes.
                this.sensorManager = (android.hardware.SensorManager) liActivity.getSystemService("sensor");
            } catch (Exception ex) {
                ErrorLogger.getInstance().logException(ex);
            }
        }
        return this.rootView;
    }

    // Observe events, start location updates, register the pressure sensor and start the clock
    public final void onResume() {
        try {
            super.onResume();
            // The observer is attached at most once; if the activity has no task scheduler yet,
            // observedLiveData stays null, and the next onResume tries again and re-runs
            // highlightSelectedUnit.
            if (observedLiveData == null) {
                final MutableLiveData<NavEvent> results = liActivity.taskScheduler != null ? liActivity.taskScheduler.results : null;
                observedLiveData = results;
                if (results != null) {
                    // Observing with the activity as LifecycleOwner ties this subscription to the
                    // activity's lifecycle, not the fragment's.
                    results.observe(liActivity, dataObserver);
                }
                highlightSelectedUnit();
            }
            // The tracker and its listener are created once and reused; startUpdates runs on every
            // resume because onPause and onStop stop the updates.
            if (locationTracker == null) {
                locationTracker = new LocationTracker(liActivity);
                locationTracker.callback = new BarometerLocationListener(this);
            }
            locationTracker.startUpdates();
            // Each event delivered at SENSOR_DELAY_NORMAL pacing redraws the sensor value through
            // onSensorChanged.
            sensorManager.registerListener(this,  sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE ), android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
            // post runs the first clock update right away; after that, clockUpdater schedules
            // itself.
            handler.post(clockUpdater);
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    // Hold a reference to the hosting LiActivity
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // The cast requires the host to be a LiActivity; any other host throws ClassCastException
        // here, outside any try block.
        liActivity = (LiActivity) context;
    }

    // Unregister the sensor listener, stop location updates and the clock
    public final void onPause() {
        try {
            super.onPause();
            // Removing clockUpdater ends its self-reposting loop; without this, the labels would
            // keep updating every second while the fragment is not shown.
            sensorManager.unregisterListener(this);
            locationTracker.stopUpdates();
            handler.removeCallbacks(clockUpdater);
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    //  Display barometric pressure from the sensor (hPa, kPa, mmHg, bar, mbar, psi, or inHg).
    public final void onSensorChanged(SensorEvent event) {
        try {
            if ( event.sensor.getType() == Sensor.TYPE_PRESSURE ) {
                // values[0] of a TYPE_PRESSURE event is the pressure in hPa; it is stored first so
                // later unit changes can reuse it.
                final float hPa = event.values[0];
                this.pressure = hPa;
                updateSensorPressure(hPa);
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    // Unregister the sensor listener, stop location updates and the clock
    public final void onStop() {
        try {
            super.onStop();
            // Same teardown as onPause, so it runs a second time when the fragment stops after
            // pausing.
            this.sensorManager.unregisterListener(this);
            this.locationTracker.stopUpdates();
            this.handler.removeCallbacks(this.clockUpdater);
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    // Convert the airport pressure to the selected unit and print it (hPa, kPa, mmHg, bar, mbar, psi, or inHg).
    public final void updateAirPortPressure(double pressureHPa)
    {
        try
        {
            String hPa = null;
            if (unitIndex == 0)
            {
                // Multiplies by the inHg conversion factor per unit, so airport pressure is taken
                // as inHg, e.g. 29.92 inHg times 33.8639 gives 1013.2 hPa.
                hPa = String.valueOf(pressureHPa * 33.8639);
            }
            else if (unitIndex == 1)
            {
                hPa = String.valueOf(pressureHPa * 3.38639);
            }
            else if (unitIndex == 2)
            {
                hPa = String.valueOf(pressureHPa * 25.4);
            }
            else if (unitIndex == 3)
            {
                hPa = String.valueOf(pressureHPa * 0.0338639);
            }
            else if (unitIndex == 4)
            {
                hPa = String.valueOf(pressureHPa * 33.8639);
            }
            else if (unitIndex == 5)
            {
                hPa = String.valueOf(pressureHPa * 0.491154);
            }
            else
            {
                // Any index other than 0 to 5 shows the value unconverted, under the inHg label.
                hPa = String.valueOf(pressureHPa);
            }

            // Truncates to one decimal: 29.92 under psi is 29.92 times 0.491154, or 14.6953...,
            // shown as 14.6.
            if (hPa.contains("."))
            {
                int index = hPa.indexOf("." );
                hPa = hPa.substring(0, index+2 );
            }
            airPortPressureText.setText(hPa);
        }
        catch (Exception ex)
        {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    // Highlight the last selected pressure unit
    public final void highlightSelectedUnit()
    {
        try
        {
            // Loads the saved unit into unitIndex; only the matching button is turned white, and
            // the other buttons keep the color they already have.
            int savedUnit = liActivity.barometerPrefs.getCalibrationShown();
            unitIndex = savedUnit;
            if (unitIndex == 0)
            {
                this.hpaText.setTextColor(liActivity.getResources().getColor(R.color.white));
                this.sensorPressureUnitText.setText("hPa");
                this.airPortPressureUnitText.setText("hPa");
            }
            else if (unitIndex == 1)
            {
                kpaText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("kPa");
                airPortPressureUnitText.setText("kPa");
            }
            else if (unitIndex == 2)
            {
                mmHgText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("mmHg");
                airPortPressureUnitText.setText("mmHg");
            }
            else if (unitIndex == 3)
            {
                barText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("bar");
                airPortPressureUnitText.setText("bar");
            }
            else if (unitIndex == 4)
            {
                mBarText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("mBar");
                airPortPressureUnitText.setText("mBar");
            }
            else if (unitIndex == 5)
            {
                psiText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("psi");
                airPortPressureUnitText.setText("psi");
            }
            else
            {
                inHgText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("inHg");
                airPortPressureUnitText.setText("inHg");
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    // Applies the unit the user selected
    public final void setUnit(int newUnit) {
        try {
            // Saved first, then announced with the "nav_barometer" payload, which dataObserver's
            // key check skips.
            this.liActivity.barometerPrefs.setCalibrationShown(newUnit);
            this.liActivity.postEvent(4, "nav_barometer");
            // this.unitIndex still holds the previous unit here, because updateUnitSelection
            // assigns it only after dimming the old button; if it were updated first, the old
            // button would stay white.
            updateUnitSelection(newUnit, this.unitIndex);
        } catch (Exception ex) {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    //  Calculate the barometric pressure from the sensor and print it (hPa, kPa, mmHg, bar, mbar, psi, or inHg).
    public final void updateSensorPressure(double pressureHPa)
    {
        try
        {
            String hPa = null;
            if (unitIndex == 0)
            {
                // Index 0 shows hPa as given, e.g. 1013.25 shows as 1013.2.
                hPa = String.valueOf(pressureHPa);
            }
            else if (unitIndex == 1)
            {
                hPa = String.valueOf(pressureHPa*0.1);
            }
            else if (unitIndex == 2)
            {
                // For example, 1013.25 hPa times 0.750062 is 760.0003, shown as 760.0 mmHg.
                hPa = String.valueOf(pressureHPa*0.750062);
            }
            else if (unitIndex == 3)
            {
                hPa = String.valueOf(pressureHPa*0.001);
            }
            else if (unitIndex == 4)
            {
                // mBar equals hPa, so the value is shown unchanged.
                hPa = String.valueOf(pressureHPa);
            }
            else if (unitIndex == 5)
            {
                hPa = String.valueOf(pressureHPa*0.0145038);
            }
            else
            {
                // For example, 1013.25 hPa times 0.02953 is 29.921, shown as 29.9 inHg.
                hPa = String.valueOf(pressureHPa*0.02953);
            }

            if (hPa.contains("."))
            {
                int index = hPa.indexOf("." );
                hPa = hPa.substring(0, index+2 );
            }
            sensorPressureText.setText(hPa);
        }
        catch (Exception ex)
        {
            ErrorLogger.getInstance().logException(ex);
        }
    }

    // Un-highlight the previously selected unit +
    // highlight to the newly selected unit + update barometric pressure displays
    public final void updateUnitSelection(int unitIndexDisplay, int unitIndexLast)
    {
        try
        {
            // Dims the previously selected button; an index outside 0 to 5 dims the inHg button.
            if (unitIndexLast == 0)
            {
                hpaText.setTextColor(liActivity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (unitIndexLast == 1)
            {
                kpaText.setTextColor(liActivity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (unitIndexLast == 2)
            {
                mmHgText.setTextColor(liActivity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (unitIndexLast == 3)
            {
                barText.setTextColor(liActivity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (unitIndexLast == 4)
            {
                mBarText.setTextColor(liActivity.getResources().getColor(R.color.nav_icon_clr));
            }
            else if (unitIndexLast == 5)
            {
                psiText.setTextColor(liActivity.getResources().getColor(R.color.nav_icon_clr));
            }
            else
            {
                inHgText.setTextColor(liActivity.getResources().getColor(R.color.nav_icon_clr));
            }

            if (unitIndexDisplay == 0)
            {
                hpaText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("hPa");
                airPortPressureUnitText.setText("hPa");
            }
            else if (unitIndexDisplay == 1)
            {
                kpaText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("kPa");
                airPortPressureUnitText.setText("kPa");
            }
            else if (unitIndexDisplay == 2)
            {
                mmHgText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("mmHg");
                airPortPressureUnitText.setText("mmHg");
            }
            else if (unitIndexDisplay == 3)
            {
                barText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("bar");
                airPortPressureUnitText.setText("bar");
            }
            else if (unitIndexDisplay == 4)
            {
                mBarText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("mBar");
                airPortPressureUnitText.setText("mBar");
            }
            else if (unitIndexDisplay == 5)
            {
                psiText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("psi");
                airPortPressureUnitText.setText("psi");
            }
            else
            {
                inHgText.setTextColor(liActivity.getResources().getColor(R.color.white));
                sensorPressureUnitText.setText("inHg");
                airPortPressureUnitText.setText("inHg");
            }

            // unitIndex changes only after both color updates, and the unit is saved again, which
            // also covers calls from dataObserver.
            unitIndex = unitIndexDisplay;
            liActivity.barometerPrefs.setCalibrationShown(unitIndex);

            // Redraws from the stored raw values, for example 1013.25 hPa switched to psi is
            // 14.696, shown as 14.6; airport pressure is redrawn only after a successful lookup.
            updateSensorPressure(pressure);
            if (airPortInfo != null){
                updateAirPortPressure(airPortInfo.pressure);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.getInstance().logException(ex);
        }
    }
}
