/*
 * Shows a live position screen: coordinate formats, accuracy, altitude and speed for each fix, a
 * clock that ticks every second, and weather for the current fix. LocationUpdateListener,
 * installed in onResume, writes the coordinate texts, calls showLocationDetails and posts a
 * weather task through the host activity. The reply arrives on the activity's task LiveData, and
 * weatherObserver renders it. Both request paths share the weatherRequested flag, so after the
 * first request no other one is posted until a failure reply clears it. onCreateView must have
 * filled the view fields before fixes or replies arrive, since every handler writes to them.
 */
package app.gpsinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import app.settings.selnelix.GpsInfoDialog;
import app.weather2.WeatherAction;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import com.normerex.smarttools.nova.barometer.LocationTracker;

import model.ActionResult;
import app.weather.WeatherData;

import app.image.ImageLoader;

import app.format.CoordinateFormat;

import logging.ErrorLogger;

import java.util.Calendar;

public class GpsInfoFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Start index for the substring cuts in showLocationDetails.
     */
    public static final int zeroValue = 0;
    
    /**
     * Inflated once and reused, so the view lookups and listener wiring in onCreateView happen
     * only the first time.
     */
    public View rootView;
    
    /**
     * Set by onAttach; almost every method reads units, formats, the repository and task posting
     * from it.
     */
    public StreetViewMainActivity activity;

    /**
     * Created on the first settings tap and reused after that.
     */
    public GpsInfoDialog gpsSettingsDialog;

    /**
     * Created once in onResume, then started on each resume and stopped on pause and stop.
     */
    public LocationTracker locator;
    
    public final ImageLoader imageRequester = ImageLoader.getInstance();
    
    /**
     * Latest fix, written by LocationUpdateListener; null until the first fix, and requestWeather
     * and the redisplay case skip work while it is null.
     */
    public Location location;
    
    /**
     * Last successful weather reply, kept so the redisplay case can draw it again without a new
     * request.
     */
    public WeatherData weatherData;
    
    /**
     * Set before a weather task is posted and cleared only by a failed reply, so requestWeather
     * and the location listener post at most one request until an error allows a retry.
     */
    public boolean weatherRequested = false;
    
    /**
     * Fetched from the activity on the first resume; the null check keeps the observer from being
     * registered twice.
     */
    public MutableLiveData<ActionResult> liveData;
    
    public final Observer<ActionResult> weatherObserver = new Observer<ActionResult>() {
        @Override
        public void onChanged(ActionResult updatedValue) {
            try {
                WeatherAction data = updatedValue.action;
                Object obj = updatedValue.data;
                // Branches on the enum's position, not its name, so reordering the WeatherAction
                // constants would send replies to another case; any other action returns without
                // touching the views.
                switch (data.ordinal()) {
                    case 2:
                        // weather request for this screen finished
                        if (!(obj instanceof WeatherData)) {
                            // A reply whose data is not WeatherData counts as a failure: the error
                            // layout with its retry button is shown and the flag is cleared so a
                            // retry or later fix can request again.
                            weatherProgressBar.setVisibility(View.GONE);
                            weatherLayout.setVisibility(View.INVISIBLE);
                            errorLayout.setVisibility(View.VISIBLE);
                            weatherRequested = false;
                            return;
                        }
                        weatherProgressBar.setVisibility(View.GONE);
                        weatherLayout.setVisibility(View.VISIBLE);
                        weatherData = (WeatherData) obj;
                        break;
                    case 8:
                        // redisplay the stored location and weather
                        if (location != null) {
                            showLocationDetails(GpsInfoFragment.this, location);
                        }
                        // Nothing stored yet, so there is no weather to draw below.
                        if (weatherData == null) {
                            return;
                        }
                        break;
                    default:
                        return;
                }

                // The units setting picks the branch; the else branch shows the stored values as
                // they are with the Fahrenheit icon, while the metric branch passes them through
                // convertLinear first.
                boolean metric = activity.activityComponent.getUnits().equals(activity.getResources().getString(R.string.metric));

                if (metric) {
                    imageRequester.load(R.drawable.sv_celsius_icon).into(tempUnitImg);
                    currentTempTxt.setText(String.valueOf(CoordinateFormat.convertLinear(weatherData.temp, -32, 5, 9)));
                    lowTempTxt.setText(CoordinateFormat.convertLinear(weatherData.low, -32, 5, 9)+"°");
                    highTempTxt.setText(CoordinateFormat.convertLinear(weatherData.high, -32, 5, 9)+"°");
                    // Truncates after scaling, e.g. 6.9 mph becomes 11.04 and shows as 11 kmh.
                    windTxt.setText(((int)(weatherData.windSpeed * 1.6)) + " kmh");
                    // Visibility is in metres, shown in whole km (9500 gives 9 km).
                    visibilityTxt.setText((weatherData.visibility / 1000) + " km");
                } else {
                    imageRequester.load(R.drawable.sv_fahrenheit_icon).into(tempUnitImg);
                    currentTempTxt.setText(String.valueOf(weatherData.temp));
                    lowTempTxt.setText(weatherData.low+"°");
                    highTempTxt.setText(weatherData.high+"°");
                    windTxt.setText(weatherData.windSpeed + " mph");
                    // Metres to miles without rounding, e.g. 10000 gives 6.21371 mil.
                    visibilityTxt.setText((weatherData.visibility * 0.000621371) + " mil");
                }
                // Shrinks the last three characters, the unit text such as "kmh" or "mph", to 60%
                // size; each branch above ends in at least three unit characters, so the span
                // start stays non-negative.
                SpannableString spannableWind = new SpannableString(windTxt.getText());
                spannableWind.setSpan(new RelativeSizeSpan(.6f), spannableWind.length() - 3, spannableWind.length(), 0);
                windTxt.setText(spannableWind);

                SpannableString spannableVisibility = new SpannableString(visibilityTxt.getText());
                spannableVisibility.setSpan(new RelativeSizeSpan(.6f), spannableVisibility.length() - 3, spannableVisibility.length(), 0);
                visibilityTxt.setText(spannableVisibility);

                // Sunrise and sunset are multiplied by 1000, seconds to milliseconds, before
                // formatTimeRange; index 0 of its result is used for sunrise and 1 for sunset,
                // matching the argument order.
                Long sunset = weatherData.sunset*1000L;
                Long sunrise = weatherData.sunrise*1000L;
                String[] sunTimes = activity.streetViewRepository.formatTimeRange(sunrise, sunset);
                SpannableString spannableSunSet = new SpannableString(sunTimes[1]);
                // The last two characters of each time are drawn at 70% size.
                spannableSunSet.setSpan(new RelativeSizeSpan(.7f), spannableSunSet.length() - 2, spannableSunSet.length(), 0);
                sunSetTxt.setText(spannableSunSet);

                SpannableString spannableSunRise = new SpannableString(sunTimes[0]);
                spannableSunRise.setSpan(new RelativeSizeSpan(.7f), spannableSunRise.length() - 2, spannableSunRise.length(), 0);
                sunRiseTxt.setText(spannableSunRise);
            } catch (Exception e) {
                // Any exception is logged and the views keep whatever was set before it.
                ErrorLogger.getInstance().log(e);
            }
        }
    };

    /**
     * Fills the accuracy, altitude and speed texts for a fix in the chosen units; it is static and
     * takes the fragment, so both the observer and LocationUpdateListener call it. Location gives
     * metres and metres per second.
     */
    public static void showLocationDetails(GpsInfoFragment fragment, Location location) {
        try {
            // read accuracy, altitude and speed
            int accuracy = (int) location.getAccuracy();
            double alt = location.getAltitude();
            double speed = location.getSpeed();
            String accStr;
            String altStr;
            String speedStr;
            String distanceUnit;
            String speedUnit;
            // Metric keeps metres and turns m/s into km/h, e.g. 5 m/s gives 18.0 KPH.
            if (fragment.activity.activityComponent.getUnits().equals(fragment.activity.getResources().getString(R.string.metric))) {
                accStr = String.valueOf(accuracy);
                altStr = String.valueOf(alt);
                speedStr = String.valueOf(speed * 3.6);
                distanceUnit = "M";
                speedUnit = "KPH";
            } else {
                boolean imperial = fragment.activity.activityComponent.getUnits().equals(fragment.activity.getResources().getString(R.string.imperial));

                if (imperial) {
                    accStr = String.valueOf(accuracy * 3.28084);
                    altStr = String.valueOf(alt * 3.28084);
                    speedStr = String.valueOf(speed * 2.23694);
                    distanceUnit = "FT";
                    speedUnit = "MPH";
                } else {
                    // Any units setting other than metric or imperial falls to yards, e.g. 1 m/s
                    // becomes 3937.01 yards per hour.
                    accStr = String.valueOf(accuracy * 1.09362);
                    altStr = String.valueOf(alt * 1.09362);
                    speedStr = String.valueOf(speed * 3937.01);
                    distanceUnit = "YD";
                    speedUnit = "YD/H";
                }

            }
            // Keeps one digit after the point, e.g. "123.456" becomes "123.4"; accStr is not cut,
            // so a scaled accuracy keeps all its digits.
            altStr = altStr.contains(".") ? altStr.substring(zeroValue, altStr.indexOf(".") + 2) : altStr;
            speedStr = speedStr.contains(".") ? speedStr.substring(zeroValue, speedStr.indexOf(".") + 2) : speedStr;

            // Accuracy carries its unit inline, while altitude and speed get separate unit views.
            fragment.accuracyTxt.setText(accStr + " " + distanceUnit);
            fragment.altitudeTxt.setText(altStr);
            fragment.speedTxt.setText(speedStr);
            fragment.altitudeUnitTxt.setText(distanceUnit);
            fragment.speedUnitTxt.setText(speedUnit);

        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            if (liveData == null) {
                // The cast assumes the activity's task results are a MutableLiveData of
                // ActionResult; observing with the activity as owner ties the subscription to the
                // activity's lifecycle, not the fragment's.
                liveData = (MutableLiveData<ActionResult>) activity.getTaskResults();
                liveData.observe(activity, weatherObserver);
            }
            if(this.locator == null) {
                this.locator = new LocationTracker(this.activity);

                // The listener keeps a reference back to this fragment and writes its views on
                // each fix.
                this.locator.callback = new LocationUpdateListener(this);
            }
            // Restarted on every resume because onPause and onStop remove the updates.
            this.locator.startUpdates();

            // Starts the clock, which then reposts itself each second until onPause or onStop
            // removes it.
            handler.post(clockTicker);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public final void onPause() {
        try {
            super.onPause();
            // Stops fixes and the clock while the screen is hidden; if the locator was never
            // created this throws, is logged, and the clock removal below is skipped.
            this.locator.locationManager.removeUpdates(locator);

            handler.removeCallbacks(clockTicker);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            super.onStop();
            this.locator.locationManager.removeUpdates(locator);

            handler.removeCallbacks(clockTicker);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public final void onAttach(Context ctx) {
        try {
            super.onAttach(ctx);
            // A host that is not a StreetViewMainActivity throws here; the error is logged and
            // activity stays null, so later methods that use it fail.
            activity = (StreetViewMainActivity) ctx;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    
    @Override
    public final void onClick(View v) {
        try {
            // Disabled for the tap and re-enabled 200 ms later in the finally block, so repeated
            // taps in that window are ignored even when the action throws.
            v.setEnabled(false);
            String msg;
            switch (v.getId()) {
                case R.id.gpsInfoRetryBtn:
                    requestWeather();
                    break;
                case R.id.gpsInfoSettingsLyt:
                    // The settings icon is marked selected and handed to the dialog.
                    settingsImg.setSelected(true);
                    if(this.gpsSettingsDialog == null) {
                        this.gpsSettingsDialog = new GpsInfoDialog(settingsImg);
                    }
                    this.gpsSettingsDialog.show(getFragmentManager(), "nav_settings_gps_info");
                    break;
                case R.id.gpsInfoShareLyt:
                    // Share and SMS send the same text, built from what the views currently show.
                    msg = buildShareText();
                    activity.postTask(WeatherAction.Share, msg);
                    break;
                case R.id.gpsInfoSMSLyt:
                    msg = buildShareText();
                    activity.postTask(WeatherAction.SMS, msg);
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        } finally {
            // The no-argument Handler binds to the calling thread's looper, here the one
            // delivering the click.
            new Handler().postDelayed(new ButtonReenabler(v), 200);
        }
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached root without inflating again.
        if (this.rootView == null) {
            try {
                // If inflation or a lookup throws, it is logged; the returned view may then be
                // null, or some fields may stay unset.
                this.rootView = inflater.inflate(R.layout.sv_fragment_gps_info, container, false);
                
                this.localTimeTxt = this.rootView.findViewById(R.id.gpsInfoLocalTxt);
                this.gmtTxt = this.rootView.findViewById(R.id.gpsInfoGmtTxt);
                this.dateTxt = this.rootView.findViewById(R.id.gpsInfoDateTxt);
                this.decDegsTxt = this.rootView.findViewById(R.id.gpsInfodecDegs);
                this.decDegsMicroTxt = this.rootView.findViewById(R.id.gpsInfodecDegsMicro);
                this.decMinsTxt = this.rootView.findViewById(R.id.gpsInfoDecMins);
                this.degMinSecsTxt = this.rootView.findViewById(R.id.gpsInfoDegMinSecs);
                this.decMinsSecsTxt = this.rootView.findViewById(R.id.gpsInfoDecMinsSecs);
                this.utmTxt = this.rootView.findViewById(R.id.gpsInfoUtm);
                this.mgrsTxt = this.rootView.findViewById(R.id.gpsInfoMgrs);
                this.accuracyTxt = this.rootView.findViewById(R.id.gpsInfoAccuracyTxt);
                this.altitudeTxt = this.rootView.findViewById(R.id.gpsInfoAltitudeTxt);
                this.speedTxt = this.rootView.findViewById(R.id.gpsInfoSpeedTxt);
                this.altitudeUnitTxt = this.rootView.findViewById(R.id.gpsInfoAltitudeUnitTxt);
                this.speedUnitTxt = this.rootView.findViewById(R.id.gpsInfoSpeedUnitTxt);
                
                this.currentTempTxt = this.rootView.findViewById(R.id.gpsInfoCurrentTmp);
                this.lowTempTxt = this.rootView.findViewById(R.id.gpsInfoLowTmp);
                this.highTempTxt = this.rootView.findViewById(R.id.gpsInfoHighTmp);
                this.windTxt = this.rootView.findViewById(R.id.gpsInfoWind);
                this.visibilityTxt = this.rootView.findViewById(R.id.gpsInfoVisibility);
                this.sunSetTxt = this.rootView.findViewById(R.id.gpsInfoSunSetTxt);
                this.sunRiseTxt = this.rootView.findViewById(R.id.gpsInfoSunRiseTxt);
                
                
                this.tempUnitImg = this.rootView.findViewById(R.id.gpsInfoTmpUnitImg);
                
                this.weatherLayout = this.rootView.findViewById(R.id.gpsInfoWeatherLyt);
                this.errorLayout = this.rootView.findViewById(R.id.gpsInfoErrorLyt);
                this.weatherProgressBar = this.rootView.findViewById(R.id.gpsInfoWeatherProgressBar);
                ((Button) this.rootView.findViewById(R.id.gpsInfoRetryBtn)).setOnClickListener(this);
                
                this.smsLayout = this.rootView.findViewById(R.id.gpsInfoSMSLyt);
                this.shareLayout = this.rootView.findViewById(R.id.gpsInfoShareLyt);
                this.settingsLayout = this.rootView.findViewById(R.id.gpsInfoSettingsLyt);
                this.settingsImg = this.rootView.findViewById(R.id.gpsInfoSettingsImg);
                this.smsLayout.setOnClickListener(this);
                this.shareLayout.setOnClickListener(this);
                this.settingsLayout.setOnClickListener(this);
                
                // The touch listeners only toggle the pressed look; taps still reach onClick.
                this.smsLayout.setOnTouchListener(this);
                this.shareLayout.setOnTouchListener(this);
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
        }
        return this.rootView;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.gpsInfoSMSLyt:
            case R.id.gpsInfoShareLyt:
                // Masking strips the pointer index bits before comparing; only down and up change
                // the selection, and other actions leave it as it is.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        v.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setSelected(false);
                        break;
                }
                break;
        }
        // Returning false leaves the event unconsumed so the click listener still fires.
        return false;
    }
    
    // ClockTicker
    public final Handler handler = new Handler();
    public final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            try {
                String date;
                String time[];

                // The date format setting picks index 0 of currentDatePair for month-day order and
                // index 1 otherwise.
                if (activity.activityComponent.getDateFormat().equals(activity.getResources().getString(R.string.monthDayDate))) {
                    date = activity.streetViewRepository.currentDatePair()[0];
                } else {
                    date = activity.streetViewRepository.currentDatePair()[1];
                }

                String dayOfWeek = "";
                // The weekday comes from the device's default calendar and time zone.
                switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY: dayOfWeek = "Sun"; break;
                    case Calendar.MONDAY: dayOfWeek = "Mon"; break;
                    case Calendar.TUESDAY: dayOfWeek = "Tue";break;
                    case Calendar.WEDNESDAY: dayOfWeek = "Wed";break;
                    case Calendar.THURSDAY: dayOfWeek = "Thu";break;
                    case Calendar.FRIDAY: dayOfWeek = "Fri";break;
                    case Calendar.SATURDAY: dayOfWeek = "Sat";break;
                }

                time = new String[]{"", ""};
                // The 24-hour format uses entries 0 and 2 of currentTimePairWithOffset, otherwise
                // 1 and 3; the first of each pair goes to the GMT label and the second to Local.
                if (activity.activityComponent.getTimeFormat().equals(activity.getResources().getString(R.string.hour24Time))) {
                    time[0] = activity.streetViewRepository.currentTimePairWithOffset()[0];
                    time[1] = activity.streetViewRepository.currentTimePairWithOffset()[2];
                } else {
                    time[0] = activity.streetViewRepository.currentTimePairWithOffset()[1];
                    time[1] = activity.streetViewRepository.currentTimePairWithOffset()[3];
                }
                dateTxt.setText(dayOfWeek +" "+ date);
                localTimeTxt.setText("Local "+ time[1]);
                gmtTxt.setText("GMT "+ time[0]);

                // Reposts itself one second later; if anything above throws, this line is skipped
                // and the clock stops until the next onResume posts it again.
                handler.postDelayed(this, 1000);
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
        }
    };

    /**
     * Composes the share and SMS message from the texts already on screen plus the raw fix, so it
     * reflects the last rendered state.
     */
    public final String buildShareText() {
        String msg = "";
        try {
            String longDate;
            if (activity.activityComponent.getDateFormat().equals(activity.getResources().getString(R.string.monthDayDate))) {
                longDate = activity.streetViewRepository.currentLongDatePair()[0];
            } else {
                longDate = activity.streetViewRepository.currentLongDatePair()[1];
            }
            msg += "Location: "+ utmTxt.getText() +" UTM\n";
            msg += "Time: "+ gmtTxt.getText() +"  "+ localTimeTxt.getText()+ "\n";
            msg += "Date: "+ longDate +"\n";
            // The unit is lower-cased, e.g. "FT" becomes "ft".
            msg += "Altitude: "+ altitudeTxt.getText() +" "+ altitudeUnitTxt.getText().toString().toLowerCase() +"\n";
            msg += "\n";
            msg += "Google maps link:\n";
            // With no fix yet, location is null and this line throws; the exception is logged and
            // the message is returned without the link, keeping the lines added so far.
            msg += "https://google.com/maps/place/"+ this.location.getLatitude() +","+ this.location.getLongitude();

        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
        return msg;
    }

    /**
     * Retry path for the weather; the same flag guard used by LocationUpdateListener stops a
     * second request while one is pending.
     */
    public final void requestWeather() {
        try {
            if (!weatherRequested && location != null) {
                weatherRequested = true;
                // Hides the error and the old weather and shows the progress bar until the
                // observer's reply swaps them.
                errorLayout.setVisibility(View.GONE);
                weatherLayout.setVisibility(View.INVISIBLE);
                weatherProgressBar.setVisibility(View.VISIBLE);
                // Sends the stored fix unrounded, while LocationUpdateListener sends coordinates
                // cut to six decimals.
                activity.postTask(WeatherAction.GetWeather, new Object[]{location.getLatitude(), location.getLongitude(), WeatherAction.GetWeatherGPSInfoDone});
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
    
    /**
     * Filled by onCreateView; the weather layout, error layout and progress bar are toggled so one
     * of them shows per state.
     */
    public LinearLayout weatherLayout;
    public LinearLayout errorLayout;
    public ProgressBar weatherProgressBar;
    public ImageView tempUnitImg;
    
    public LinearLayout smsLayout;
    public LinearLayout shareLayout;
    public LinearLayout settingsLayout;
    public ImageView settingsImg;
    
    public TextView gmtTxt;
    public TextView localTimeTxt;
    public TextView dateTxt;
    
    public TextView decDegsTxt;
    public TextView decDegsMicroTxt;
    public TextView decMinsTxt;
    public TextView degMinSecsTxt;
    public TextView decMinsSecsTxt;
    public TextView utmTxt;
    public TextView mgrsTxt;
    
    public TextView accuracyTxt;
    public TextView altitudeTxt;
    public TextView speedTxt;
    public TextView altitudeUnitTxt;
    public TextView speedUnitTxt;
    
    public TextView currentTempTxt;
    public TextView lowTempTxt;
    public TextView highTempTxt;
    public TextView windTxt;
    public TextView visibilityTxt;
    public TextView sunSetTxt;
    public TextView  sunRiseTxt;

    /**
     * Re-enables the tapped view when the delayed post in onClick runs it.
     */
    private final static class ButtonReenabler implements Runnable {

        private final View view;

        ButtonReenabler(View v) {
            this.view = v;
        }

        @Override
        public final void run() {
            this.view.setEnabled(true);
        }
    }
}
