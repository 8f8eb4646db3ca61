/*
 * Runs a GPS speedometer screen that turns fused location fixes into a needle angle, speed
 * readouts, trip statistics, map updates and speed alarms, with compass and weather panels beside
 * it. onCreate binds the views, wires the click listeners and builds a GoogleApiClient. onStart
 * connects that client, onConnected starts updates and a settings check, and every fix then flows
 * through onLocationChanged into updateSpeedDisplay and updateAverageAndAccuracy. Trip data
 * (distance, path, top speed, stop time) grows only while trackingMode is 1, and the alarm
 * switches and limits go to and from shared preferences. A one-shot layout listener sizes the
 * gauge before the first speed is drawn, and the lifecycle methods keep or drop location updates
 * depending on trackingMode and the alarm switches.
 */
package com.normerex.smarttools.nova.speedometer;

import app.tools.AppState;
import app.tools.SoundPlayer;
import app.tools.TrueNorthCompassListener;
import app.tools.UnitConverter;

import app.weather.WeatherData;
import app.weather.WeatherListener;
import app.weather.WeatherManager;

import app.speedometer.OrientationListener;
import app.speedometer.RotateLayoutListener;
import app.speedometer.SpeedMapFragment;
import app.speedometer.StartUpdatesResultCallback;
import app.speedometer.StopUpdatesResultCallback;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import com.google.android.gms.common.ConnectionResult;


import androidx.core.content.ContextCompat;

import app.listeners2.TabSwitchClickListener;

import app.listeners.ActionClickListener;
import app.listeners.ActionMenuClickListener;
import app.listeners.DialogActionClickListener;
import listeners.LibraryTabClickListener;
import listeners.MagneticNorthClickListener;
import app.listeners.MultiActionClickListener;
import app.listeners.RefreshClickListener;
import app.listeners.SaveClickListener;
import app.listeners.SecondaryClickListener;
import app.listeners.ShareActionClickListener;
import app.listeners.ShareClickListener;
import listeners.StartClickListener;
import app.listeners.ToggleSelectionClickListener;
import listeners.TrueNorthClickListener;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.speedometer.widgets.GaugeView;
import com.normerex.smarttools.nova.speedometer.widgets.LimitTopLineView;
import com.normerex.smarttools.nova.speedometer.widgets.SpeedLimitView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SpeedometerMainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback {
    public static final int NO_FLAGS = 0;
    public FirebaseAnalytics firebaseAnalytics;
    public Boolean isPermissionDenied = false;
    /**
     * Starts at 3. onPause, onStop, updateTimeText and updateAverageAndAccuracy branch on whether
     * it is still 3, while onLocationChanged adds trip data only when it is 1.
     */
    public int trackingMode = 3;
    /**
     * Built once in onCreate and connected in onStart. onStop disconnects it only while
     * trackingMode is 3, and stopLocationUpdates and onResume check isConnected before using it.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Wraps locationRequest so onConnected can ask the settings API whether the device can satisfy
     * it; the answer arrives in onResult.
     */
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * Most recent fix, or null until the first arrives. updateSpeedDisplay then shows zero speed,
     * and updateAverageAndAccuracy returns without touching any view.
     */
    public Location lastLocation;
    public LocationRequest locationRequest;
    /**
     * Flipped between 0 and 1 by blinkRunnable; 0 shows the active dot and 1 the inactive one, so
     * the dot blinks once per two ticks.
     */
    public int blinkState;
    public TrueNorthCompassListener compassHelper;
    public OrientationListener orientationHelper;
    public SpeedLimitView speedLimitView;
    public LimitTopLineView limitTopLineView;

    // views
    public View landRootLayout;
    public View landLayout;
    public int currentRotation;
    public ImageView trackTabButton;
    public ImageView compassTabButton;
    public ImageView weatherTabButton;
    public View trackLayout;
    public View compassLayout;
    public View weatherLayout;
    public ImageView bikeButton;
    public ImageView carButton;
    public ImageView metricButton;
    public ImageView imperialButton;
    public ImageView speedLimitButton;
    public TextView trackingStateText;
    public ImageView startButton;
    public ImageView endButton;
    public View speedometerLayout;
    public ImageView speedometerImage;
    public GaugeView gaugeView;

    public FrameLayout fragmentContainer;
    public TextView startTimeText;
    public TextView timeElapsedText;
    public TextView distanceText;
    public TextView avgSpeedText;
    public TextView maxSpeedText;
    public TextView altitudeText;

    /**
     * Landscape copies of the trip readouts. Every trip value is written to both the portrait and
     * the landscape view, so whichever layout is showing stays current.
     */
    public TextView landStartTimeText;
    public TextView landTimeElapsedText;
    public TextView landDistanceText;
    public TextView landAvgSpeedText;
    public TextView landMaxSpeedText;
    public TextView landAltitudeText;

    public TextView speedText;
    public View hudSpeedContainer;
    public TextView hudSpeedText;
    public TextView latitudeText;
    public TextView longitudeText;
    public TextView gpsCourseText;
    public ImageView trueNorthButton;
    public ImageView magneticNorthButton;

    public TextView cityText;
    public TextView dateText;
    public TextView tempText;
    public TextView tempTypeText;
    public TextView highTempText;
    public TextView lowTempText;
    public TextView conditionText;
    public TextView windText;
    public TextView visibilityText;
    public TextView sunriseSunsetText;
    public ImageView celsiusButton;
    public ImageView fahrenheitButton;

    // state
    public int lastState = -1;
    /**
     * Total milliseconds spent at zero speed while tracking. onLocationChanged adds a stop's
     * length only when movement resumes, so a stop still in progress is not counted yet.
     */
    public long pausedTimeMillis = 0;
    /**
     * Wall-clock start of the current stop, or 0 while moving. 0 also means "no stop open", so a
     * stop is opened only once however many zero-speed fixes follow.
     */
    public long stoppedSinceMillis = 0;
    public long elapsedTimeMillis = 0;
    /**
     * Highest Location.getSpeed seen while trackingMode is 1, kept in meters per second and
     * converted to km/h or mph only when displayed.
     */
    public double topSpeed = 0;
    /**
     * Meters travelled, summed from Location.distanceBetween over consecutive fixes whose
     * coordinates differ.
     */
    public double totalDistance = 0;
    /**
     * Last point appended to pathPoints. Null means the next tracked fix seeds the path without
     * adding any distance.
     */
    public LatLng lastLatLng;
    public final ArrayList<LatLng> pathPoints = new ArrayList<>();
    /**
     * Top of the dial scale in the current unit, set by updateSpeedLimits to 260 or 130 for the
     * car and 104 or 52 for the bike. At 0 every speed is capped to 0, so the needle stays at the
     * 49° start.
     */
    public int maxGaugeSpeed = 0;
    /**
     * Alarm switches and limits, loaded by applySpeedAlarms and stored by saveSpeedAlarms. The
     * limits are compared with the speed after conversion to km/h or mph, so they are in the
     * displayed unit.
     */
    public boolean alarmLowEnabled = false;
    public boolean alarmHighEnabled = false;
    public int lowSpeedLimit = 0;
    public int highSpeedLimit = 0;
    /**
     * Map fragment added in onCreate. onLocationChanged and blinkRunnable write straight into its
     * fields, so it has to exist before the first fix or tick reaches them.
     */
    public SpeedMapFragment mainFragment;
    /**
     * Reposts blinkRunnable every second; onDestroy removes its pending callbacks so no tick runs
     * after the activity is gone.
     */
    public final Handler handler = new Handler();
    public boolean backPressedOnce = false;
    /**
     * Ticks once per second: it blinks the tracking dot and rewrites the elapsed time, taken from
     * AppState, on the portrait, landscape and map views.
     */
    public final Runnable blinkRunnable = new Runnable() {
        @Override
        public final void run() {
            // Alternates 0, 1, 0, 1, so each drawable stays on screen for one second.
            blinkState = (blinkState + 1) % 2;
            trackingStateText.setCompoundDrawablesWithIntrinsicBounds(blinkState == 0 ?
                    R.drawable.sm_dot_active : R.drawable.sm_dot_in_active, 0, 0, 0);
            timeElapsedText.setText(AppState.getInstance().formatElapsed());
            landTimeElapsedText.setText(AppState.getInstance().formatElapsed());
            mainFragment.timeView.setText(AppState.getInstance().formatElapsed());
            // Reposts itself, so once started it keeps ticking until onDestroy calls
            // removeCallbacks on the same handler.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Registered with WeatherManager at the end of onCreate and removed in onDestroy. Fills the
     * weather panel from WeatherData, choosing Celsius or Fahrenheit and metric or imperial units
     * from AppState.
     */
    public final WeatherListener weatherListener = new WeatherListener() {
        @Override
        public final void onWeatherLoaded(WeatherData weather) {
            cityText.setText(weather.city);
            // Formats the date as weekday, day and short month in the US locale, for example "Tue,
            // 4 Jun".
            dateText.setText(String.format(Locale.US, "%s", new SimpleDateFormat("EEE, d MMM", Locale.US).format(weather.date)));
            conditionText.setText(weather.condition);

            // Stays empty when windDirection does not parse as an integer. The exception is only
            // printed, and the wind line is then shown without a direction.
            String windDir = "";
            try {
                // Puts the UnitConverter direction label before the raw degree value, as "DIR.:
                // <label> <degrees>°".
                windDir = String.format(Locale.US, "DIR.: %s %s°", UnitConverter.getCompassDirection(Integer.parseInt(weather.windDirection)), weather.windDirection);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The sunrise and sunset values are multiplied by 1000 before being passed to Date,
            // which reads milliseconds, so they are taken to be seconds since the epoch.
            Long sunriseMillis = weather.sunrise * 1000L;
            Long sunsetMillis = weather.sunset * 1000L;
            Date sunriseDate = new Date(sunriseMillis);
            Date sunsetDate = new Date(sunsetMillis);
            // Formatted with the device's default locale, unlike the US-locale formats used
            // elsewhere in this listener.
            String sunriseTime = new SimpleDateFormat("h:mm a").format(sunriseDate);
            String sunsetTime = new SimpleDateFormat("h:mm a").format(sunsetDate);
            sunriseSunsetText.setText(String.format(Locale.US, "SUNRISE: %s   SUNSET: %s", sunriseTime, sunsetTime));

            // The Celsius branch converts the received values with (F − 32) × 5 / 9 and rounds.
            // For example, 68 becomes 36 × 5 / 9 = 20, shown as "20°".
            if (AppState.getInstance().celsius) {
                tempTypeText.setText("C");
                try {
                    tempText.setText(String.format(Locale.US, "%d°", Math.round((weather.temp - 32) * 5 / 9.0d)));
                    lowTempText.setText(String.format(Locale.US, "L %d°", Math.round((weather.low - 32) * 5 / 9.0d)));
                    highTempText.setText(String.format(Locale.US, "H %d°", Math.round((weather.high - 32) * 5 / 9.0d)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tempTypeText.setText("F");
                // In Fahrenheit the values are printed as received, with no rounding or
                // conversion.
                tempText.setText(String.format(Locale.US, "%s°", weather.temp));
                lowTempText.setText(String.format(Locale.US, "L %s°", weather.low));
                highTempText.setText(String.format(Locale.US, "H %s°", weather.high));
            }

            try {
                if (AppState.getInstance().metric) {
                    // Wind speed is multiplied by 1.609344 to turn mph into km/h; 10 mph is shown
                    // as "16.1 km/h".
                    windText.setText(String.format(Locale.US, "WIND: %.1f km/h    %s", weather.windSpeed * 1.609344, windDir));
                    visibilityText.setText(String.format(Locale.US, "VISIBILITY: %.2f km", UnitConverter.metersToKilometers(weather.visibility)));
                } else {
                    windText.setText(String.format(Locale.US, "WIND: %s mph    %s", weather.windSpeed, windDir));
                    // Visibility is in meters here: 16093 m × 0.000621371 ≈ 10.00, shown as "10.00
                    // mil". The metric branch uses metersToKilometers instead.
                    visibilityText.setText(String.format(Locale.US, "VISIBILITY: %.2f mil", weather.visibility * 0.000621371));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public final void onFailure() {
        }
    };

    /**
     * Logs the error code of a failed connection.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the error code; the activity makes no retry here, and onStart is the only
        // place that connects the client.
        Log.i("SpeedoDev", "Connection failed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_main);
        // Kept in a public field for the listener classes; this class does not log any events
        // itself.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        AppState.getInstance();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        AppState.getInstance();
        AppState.getInstance();

        // Binds every view the listeners and update methods use. All lookups must finish before
        // any listener or update below reads these fields.
        speedLimitButton = findViewById(R.id.btnSpeedLimit);

        bikeButton = findViewById(R.id.btnBike);
        carButton = findViewById(R.id.btnCar);
        imperialButton = findViewById(R.id.btnImperial);
        metricButton = findViewById(R.id.btnMetric);
        trackingStateText = findViewById(R.id.btnTrackingState);
        startButton = findViewById(R.id.btnStart);
        endButton = findViewById(R.id.btnEnd);
        speedometerLayout = findViewById(R.id.laySpeedometer);
        speedometerImage = findViewById(R.id.imgSpeedometer);

        gaugeView = findViewById(R.id.gaugeView);

        trackTabButton = findViewById(R.id.btnTabTrack);
        compassTabButton = findViewById(R.id.btnTabCompass);
        weatherTabButton = findViewById(R.id.btnTabWeather);

        trackLayout = findViewById(R.id.layTrack);
        compassLayout = findViewById(R.id.layCompass);
        weatherLayout = findViewById(R.id.layWeather);

        fragmentContainer = findViewById(R.id.fragContainer);

        startTimeText = findViewById(R.id.txtStartTime);
        timeElapsedText = findViewById(R.id.txtTimeElapsed);
        distanceText = findViewById(R.id.txtDistance);
        avgSpeedText = findViewById(R.id.txtAvgSpeed);
        maxSpeedText = findViewById(R.id.txtMaxSpeed);
        altitudeText = findViewById(R.id.txtAltitude);

        landRootLayout = findViewById(R.id.layLandRoot);
        landLayout = findViewById(R.id.layLand);

        landStartTimeText = findViewById(R.id.txtStartTime1);
        landTimeElapsedText = findViewById(R.id.txtTimeElapsed1);
        landDistanceText = findViewById(R.id.txtDistance1);
        landAvgSpeedText = findViewById(R.id.txtAvgSpeed1);
        landMaxSpeedText = findViewById(R.id.txtMaxSpeed1);
        landAltitudeText = findViewById(R.id.txtAltitude1);

        speedText = findViewById(R.id.txtSpeed);
        hudSpeedContainer = findViewById(R.id.txtHudSpeedContainer);
        hudSpeedText = findViewById(R.id.txtHudSpeed);
        latitudeText = findViewById(R.id.txtLat);
        longitudeText = findViewById(R.id.txtLng);
        gpsCourseText = findViewById(R.id.txtGPSCourse);

        trueNorthButton = findViewById(R.id.btnTrueNorth);
        magneticNorthButton = findViewById(R.id.btnMagneticNorth);

        cityText = findViewById(R.id.txtCity);
        dateText = findViewById(R.id.txtDate);
        tempText = findViewById(R.id.txtTemp);
        tempTypeText = findViewById(R.id.txtTempType);
        highTempText = findViewById(R.id.txtHigh);
        lowTempText = findViewById(R.id.txtLow);
        conditionText = findViewById(R.id.txtCondition);
        windText = findViewById(R.id.txtSpeedDir);
        visibilityText = findViewById(R.id.txtVisibility);
        sunriseSunsetText = findViewById(R.id.txtSunriseSunset);
        celsiusButton = findViewById(R.id.btnCelsius);
        fahrenheitButton = findViewById(R.id.btnFaren);
        speedLimitView = findViewById(R.id.speedLimitView);
        limitTopLineView = findViewById(R.id.topLine);

        // Lets RotateLayoutListener react to layout passes of the landscape root; it receives this
        // activity and works on its public fields.
        landRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RotateLayoutListener(this));

        // Created here; onResume enables it only when it can detect orientation, and onPause
        // disables it.
        orientationHelper = new OrientationListener(this, this);

        // Each button gets a listener built with this activity. The integer arguments are passed
        // as they stand, and the listeners act through the public fields and methods of this
        // class.
        startButton.setOnClickListener(new StartClickListener(2, this));

        endButton.setOnClickListener(new MultiActionClickListener(5, this));

        findViewById(R.id.btnHud).setOnClickListener(new SecondaryClickListener(5, this));

        findViewById(R.id.btnMap).setOnClickListener(new DialogActionClickListener(5, this));

        findViewById(R.id.btnTabLibrary).setOnClickListener(new LibraryTabClickListener(5, this));

        trackTabButton.setOnClickListener(new ShareActionClickListener(3, this));

        compassTabButton.setOnClickListener(new TabSwitchClickListener(this, 1));

        weatherTabButton.setOnClickListener(new app.listeners2.MultiActionClickListener(2, this));

        celsiusButton.setOnClickListener(new app.listeners2.ActionClickListener(2, this));

        fahrenheitButton.setOnClickListener(new ActionClickListener(4, this));

        trueNorthButton.setOnClickListener(new TrueNorthClickListener(3, this));

        magneticNorthButton.setOnClickListener(new MagneticNorthClickListener(4, this));

        bikeButton.setOnClickListener(new ToggleSelectionClickListener(4, this));

        carButton.setOnClickListener(new ActionMenuClickListener(4, this));

        metricButton.setOnClickListener(new ShareClickListener(4, this));

        imperialButton.setOnClickListener(new SaveClickListener(4, this));

        speedLimitButton.setOnClickListener(new RefreshClickListener(4, this));
        // Sets maxGaugeSpeed and the dial image before the first layout, so the layout callback's
        // updateSpeedDisplay already caps speed against the right scale.
        updateSpeedLimits();
        speedLimitView.setMainActivity(this);

        // Each pair of buttons reflects one AppState flag and its negation, so exactly one button
        // of each pair starts out selected.
        trackTabButton.setSelected(true);
        trueNorthButton.setSelected(AppState.getInstance().trueNorthEnabled);
        magneticNorthButton.setSelected(!AppState.getInstance().trueNorthEnabled);
        celsiusButton.setSelected(AppState.getInstance().celsius);
        fahrenheitButton.setSelected(!AppState.getInstance().celsius);
        bikeButton.setSelected(AppState.getInstance().bike);
        carButton.setSelected(!AppState.getInstance().bike);
        metricButton.setSelected(AppState.getInstance().metric);
        imperialButton.setSelected(!AppState.getInstance().metric);

        // Flips the HUD speed container vertically by scaling Y with −1.
        hudSpeedContainer.setScaleY(-1);

        // The compass helper draws into the compass image and heading text assigned here; its
        // sensors are registered in onResume and unregistered in onPause.
        compassHelper = new TrueNorthCompassListener(this);
        compassHelper.compassImage = findViewById(R.id.compass);
        compassHelper.headingText = findViewById(R.id.txtHeading);

        // Adds the map fragment to fragContainer. The commit is scheduled rather than run at once,
        // so the fragment's views are not ready inside onCreate.
        mainFragment = new SpeedMapFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragContainer, mainFragment, null);
        ft.commit();

        // Runs once, after the first layout, when real view sizes exist. It fits the speedometer
        // above the tab bar, configures the gauge and positions the speed-limit panel.
        fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Removes itself first, so later layout passes neither shrink the dial again nor
                // move the panel.
                fragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Parks the map container one width to the right, off screen. onBackPressed treats
                // an X of 0 as the map being open.
                fragmentContainer.setX(fragmentContainer.getWidth());

                int offsetX = 0;

                int speedometerBottom = speedometerLayout.getTop() + speedometerLayout.getHeight();

                // When the dial's bottom overlaps the tab bar, everything is scaled down. Example:
                // with a 600×600 image and a tab top 60 px above the dial's bottom, delta is 60,
                // the new height is 540, the ratio is 0.9, the new width is 540 and offsetX is 30.
                if (speedometerBottom > findViewById(R.id.layTab).getTop()) {
                    int delta = speedometerBottom - findViewById(R.id.layTab).getTop();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedometerImage.getLayoutParams();
                    int originalHeight = speedometerImage.getHeight();
                    int originalWidth = speedometerImage.getWidth();
                    int newHeight = originalHeight - delta;

                    // One ratio, taken from the height loss, is applied to the width and to every
                    // button and gauge part, so the proportions of the dial stay the same.
                    float ratio = ((float) newHeight / (float) originalHeight);
                    int newWidth = (int) (originalWidth * ratio);

                    params.height = newHeight;
                    params.width = newWidth;
                    speedometerImage.setLayoutParams(params);
                    // Half of the width lost; used later to move the limit line sideways by the
                    // same amount as the shrunken image.
                    offsetX = Math.abs(originalWidth - newWidth) / 2;

                    bikeButton.setScaleX(ratio);
                    bikeButton.setScaleY(ratio);
                    carButton.setScaleX(ratio);
                    carButton.setScaleY(ratio);
                    speedLimitButton.setScaleX(ratio);
                    speedLimitButton.setScaleY(ratio);
                    findViewById(R.id.btnMap).setScaleX(ratio);
                    findViewById(R.id.btnMap).setScaleY(ratio);

                    // The gauge diameter follows the new image width, so needle geometry matches
                    // the drawn dial.
                    gaugeView.setDiameter(newWidth);

                    // shrink the gauge's inner views to the reduced dial size
                    RelativeLayout.LayoutParams dialParams = (RelativeLayout.LayoutParams) gaugeView.dialImage.getLayoutParams();
                    dialParams.width = (int) (dialParams.width * ratio);
                    dialParams.height = (int) (dialParams.height * ratio);
                    gaugeView.dialImage.setLayoutParams(dialParams);
                    RelativeLayout.LayoutParams needleParams = (RelativeLayout.LayoutParams) gaugeView.needleImage.getLayoutParams();
                    needleParams.width = (int) (needleParams.width * ratio);
                    needleParams.height = (int) (needleParams.height * ratio);
                    gaugeView.needleImage.setLayoutParams(needleParams);
                    RelativeLayout.LayoutParams hubParams = (RelativeLayout.LayoutParams) gaugeView.hubImage.getLayoutParams();
                    hubParams.width = (int) (hubParams.width * ratio);
                    hubParams.height = (int) (hubParams.height * ratio);
                    gaugeView.hubImage.setLayoutParams(hubParams);
                    // The rotation center is taken from the scaled hub size, half its width and
                    // height.
                    gaugeView.centerX = hubParams.width / 2;
                    gaugeView.centerY = hubParams.height / 2;
                    gaugeView.speedLabel.setScaleX(ratio);
                    gaugeView.speedLabel.setScaleY(ratio);
                    gaugeView.accuracyLabel.setScaleX(ratio);
                    gaugeView.accuracyLabel.setScaleY(ratio);
                    gaugeView.accuracyLevelView.setScaleX(ratio);
                    gaugeView.accuracyLevelView.setScaleY(ratio);
                    gaugeView.signalView.setScaleX(ratio);
                    gaugeView.signalView.setScaleY(ratio);
                } else {
                    // No overlap, so delta is zero or negative. The layout moves down by half the
                    // gap: with the dial bottom at 900 and the tab top at 1000, delta is −100 and
                    // the layout moves 50 px down.
                    int delta = speedometerBottom - findViewById(R.id.layTab).getTop();
                    speedometerLayout.setY(speedometerLayout.getY() + Math.abs(delta) / 2);
                    gaugeView.setDiameter(speedometerImage.getWidth());
                    gaugeView.centerX = gaugeView.dialImage.getWidth() / 2;
                    gaugeView.centerY = gaugeView.dialImage.getHeight() / 2;
                    gaugeView.needleCenterX = gaugeView.needleImage.getWidth() / 2;
                    gaugeView.needleCenterY = gaugeView.needleImage.getHeight() / 2;
                }

                // The sweep runs from 49° to 310°. The formulas in updateSpeedDisplay map every
                // full scale to 49 + 260 = 309°, and the limit markers add 1, reaching 310 at
                // most.
                gaugeView.startAngle = 49.0f;
                gaugeView.endAngle = 310.0f;
                // All three needles start at the zero position; applySpeedAlarms below moves the
                // limit needles to the stored limits.
                gaugeView.setCurrentAngle(49);
                gaugeView.setLowCurrentAngle(49);
                gaugeView.setHighCurrentAngle(49);
                gaugeView.needleAnimationMillis = 500;
                gaugeView.limitAnimationMillis = 500;
                // Draws the current speed once sizes are known. applySpeedAlarms must come after
                // the angle reset above, or the limit needles would be put back to 49°.
                updateSpeedDisplay();
                applySpeedAlarms();
                // Puts the speed-limit panel 2 dp below the bottom of the speed-limit button, in
                // the parent's coordinates, since the button's Y is relative to speedometerLayout.
                speedLimitView.setY(AppState.dpToPx(2.0f) + (speedometerLayout.getY() + (speedLimitButton.getY() + speedLimitButton.getHeight())));
                // Stretches the panel from that Y down to the bottom of rootLayout.
                speedLimitView.getLayoutParams().height = (int) (findViewById(R.id.rootLayout).getHeight() - speedLimitView.getY());
                // The top line lies over the speed-limit button, moved by offsetX when the image
                // was shrunk, and matches the button's width.
                limitTopLineView.lineX = speedLimitButton.getX() + offsetX;
                limitTopLineView.lineWidth = speedLimitButton.getWidth();
                limitTopLineView.invalidate();
                limitTopLineView.setY(speedometerLayout.getY() + (speedLimitButton.getY() + speedLimitButton.getHeight()) - AppState.dpToPx(6.0f));
            }
        });

        // Builds a GoogleApiClient that requests the LocationServices API.
        synchronized (this) {
            Log.i("SpeedoDev", "Building GoogleApiClient");

            // Registers this activity for both connect and failure callbacks and adds only the
            // LocationServices API.
            GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(this);
            apiBuilder.addConnectionCallbacks(this);
            apiBuilder.addOnConnectionFailedListener(this);
            apiBuilder.addApi(LocationServices.API);

            googleApiClient = apiBuilder.build();
        }

        // Requests high-accuracy fixes with no minimum displacement. The interval values are in
        // milliseconds, so updates are asked for as often as the provider will give them.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10L);
        locationRequest.setSmallestDisplacement(0f);
        locationRequest.setFastestInterval(5L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> requests = new ArrayList<>();
        // locationRequest was just assigned, so the list always holds exactly this one request.
        if (locationRequest != null) {
            requests.add(locationRequest);
        }
        locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();
        // From here on, weather results reach weatherListener; onDestroy removes it again.
        WeatherManager.getInstance().listeners.add(weatherListener);
    }

    /**
     * Runs when connected to the Google API client.
     */
    @Override
    public final void onConnected(Bundle connectionHint) {

        Log.i("SpeedoDev", "Connected to GoogleApiClient");
        // Updates are requested on every connect; requestLocationUpdates returns silently while no
        // location permission is granted.
        requestLocationUpdates();

        // The last-known fix and the settings check run only while no fix has been seen, so a
        // reconnect after fixes have arrived skips them.
        if (lastLocation == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Returns without a settings check when neither fine nor coarse location
                // permission is granted.
                return;
            }
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // Its result is delivered to onResult, which may request updates again or show the
            // settings dialog.
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest)
                    .setResultCallback(this);
            // Feeds the cached fix through the normal path so the display fills at once;
            // onLocationChanged returns immediately if the cache was empty.
            onLocationChanged(lastLocation);
        }
    }

    /**
     * Examines the location settings result and determines if location settings are
     * adequate. If they are not, begins the process of presenting a location
     * settings dialog to the user.
     */
    @Override
    public final void onResult(Result locationSettings) {
        // The only result callback registered with this activity comes from checkLocationSettings,
        // which makes this cast hold.
        Status status = ((LocationSettingsResult) locationSettings).getStatus();
        switch (status.getStatusCode()) {
            // Requests updates again now that the settings are known to satisfy the request.
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i("SpeedoDev", "All location settings are satisfied.");
                requestLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i("SpeedoDev",
                        "Location settings are not satisfied. Show the user a dialog to"
                                + "upgrade location settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException e) {
                    Log.i("SpeedoDev", "PendingIntent unable to execute request.");
                }
                break;
            // Other status codes fall through without action.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i("SpeedoDev", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the blink ticks and location updates and drops the weather listener, so nothing
        // writes into this activity's views after destruction.
        handler.removeCallbacks(blinkRunnable);
        stopLocationUpdates();
        WeatherManager.getInstance().listeners.remove(weatherListener);
    }

    @Override
    public final void onLocationChanged(Location l) {
        // A null fix, as onConnected can pass, changes nothing.
        if (l == null) {
            return;
        }

        lastLocation = l;

        // Rebuilds the geomagnetic field in AppState from each fix's position, altitude and the
        // current time.
        AppState.getInstance().geomagneticField = new GeomagneticField(
                (float) l.getLatitude(),
                (float) l.getLongitude(),
                (float) l.getAltitude(),
                System.currentTimeMillis());

        // Path, distance and stop time are recorded only while trackingMode is 1; in other modes
        // the fix only updates displays.
        if (trackingMode == 1) {
            LatLng curLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

            if (lastLatLng != null) {
                // A fix with the same coordinates as the last point adds neither distance nor a
                // duplicate path point.
                if (lastLatLng.latitude != curLatLng.latitude || lastLatLng.longitude != curLatLng.longitude) {
                    float[] results = new float[1];
                    // distanceBetween writes meters into results[0]; two fixes about 0.0001° of
                    // latitude apart add roughly 11 m.
                    Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                            lastLatLng.latitude, lastLatLng.longitude,
                            results);
                    totalDistance += results[0];
                    lastLatLng = curLatLng;
                    pathPoints.add(curLatLng);
                }
            } else {
                // The first tracked fix starts the path without adding distance.
                pathPoints.add(curLatLng);
                lastLatLng = curLatLng;
            }

            // accumulate the time spent standing still
            if (lastLocation.getSpeed() == 0) {
                if (stoppedSinceMillis == 0) {
                    stoppedSinceMillis = System.currentTimeMillis();
                }
            } else {
                if (stoppedSinceMillis > 0) {
                    pausedTimeMillis += (System.currentTimeMillis() - stoppedSinceMillis);
                    stoppedSinceMillis = 0;
                }
            }
        }

        // Top speed is raw meters per second and updates only while trackingMode is 1.
        if (trackingMode == 1 && topSpeed < l.getSpeed()) {
            topSpeed = l.getSpeed();
        }

        // Every fix is handed to WeatherManager; results come back through weatherListener.
        WeatherManager.getInstance().fetchWeather(l);

        // The speed display comes first so the gauge and alarms react before the trip statistics
        // are recomputed.
        updateSpeedDisplay();
        updateAverageAndAccuracy();

        mainFragment.lastLocation = l;
        mainFragment.updateCoordinates();
        // addressIdle is cleared before the lookup starts, so a second lookup is not started while
        // this flag stays false.
        if (mainFragment.lastLocation != null && mainFragment.addressIdle) {
            mainFragment.addressIdle = false;
            mainFragment.new AddressLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Double[]{mainFragment.lastLocation.getLatitude(), mainFragment.lastLocation.getLongitude()});
        }
        mainFragment.updateLocation(l);
        // Centers the map only until the fragment reports itself centered.
        if (!mainFragment.centered) {
            mainFragment.centerOnLocation();
        }

        SpannableString spanString = new SpannableString("LAT:" + UnitConverter.formatLatitude(l.getLatitude()));
        // Shrinks the 4-character "LAT:" prefix to 76% so the number stands out; the longitude
        // line below does the same with "LON:".
        spanString.setSpan(new RelativeSizeSpan(0.76f), 0, 4, 33);
        latitudeText.setText(spanString);

        spanString = new SpannableString("LON:" + UnitConverter.formatLongitude(l.getLongitude()));
        spanString.setSpan(new RelativeSizeSpan(0.76f), 0, 4, 33);
        longitudeText.setText(spanString);

        // A bearing of 87.25 gives "COURSE 87.3°GPS", with the 6-character "COURSE" and the
        // trailing "GPS" shrunk to 65%.
        String formatted = String.format(Locale.US, " %.1f°", l.getBearing());
        spanString = new SpannableString("COURSE" + formatted + "GPS");
        spanString.setSpan(new RelativeSizeSpan(0.65f), 0, 6, 33);
        spanString.setSpan(new RelativeSizeSpan(0.65f), spanString.length() - 3, spanString.length(), 33);
        gpsCourseText.setText(spanString);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Compass sensors run only while the activity is in the foreground; onResume registers
        // them again.
        compassHelper.sensorManager.unregisterListener(compassHelper);

        orientationHelper.disable();
        // Location updates stop in the background only when trackingMode is 3 and both alarms are
        // off, so an active trip or an alarm keeps receiving fixes after the screen is left.
        if (googleApiClient != null && googleApiClient.isConnected() && trackingMode == 3
                && !alarmLowEnabled && !alarmHighEnabled) {
            stopLocationUpdates();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Registers the accelerometer and magnetometer at the same rate, both feeding
        // compassHelper.
        compassHelper.sensorManager.registerListener(compassHelper, compassHelper.accelerometer, 1);
        compassHelper.sensorManager.registerListener(compassHelper, compassHelper.magnetometer, 1);

        if (orientationHelper.canDetectOrientation()) {
            orientationHelper.enable();
        }
        // Resume location updates while the client is connected.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            requestLocationUpdates();
        }

        // Marks the gauge active again each time the activity resumes.
        gaugeView.active = true;
    }

    public final void updateTimeText() {
        // The start time is shown only when trackingMode is not 3.
        if (this.trackingMode != 3) {
            String first = "";
            String second = "";
            if (AppState.getInstance().metric) {
                // Metric shows 24-hour time with no suffix, so second stays empty and the span
                // below covers zero characters.
                first = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(AppState.getInstance().startTime));
            } else {
                // Imperial uses 12-hour time. "02:15:30 PM" splits into "02:15:30" and "PM", and
                // the suffix is shrunk to 74%.
                String[] parts = new SimpleDateFormat("hh:mm:ss a", Locale.US).format(new Date(AppState.getInstance().startTime)).split(" ");
                if (parts.length > 1) {
                    first = parts[0];
                    second = parts[1];
                }
            }
            SpannableString timeString = new SpannableString(String.format(Locale.US, "%s %s", first, second));
            timeString.setSpan(new RelativeSizeSpan(0.74f), timeString.length() - second.length(), timeString.length(), 33);

            startTimeText.setText(timeString);
            landStartTimeText.setText(timeString);
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    public final void stopLocationUpdates() {
        // Skipped when the client is missing or disconnected; the result goes to
        // StopUpdatesResultCallback.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
                    .setResultCallback(new StopUpdatesResultCallback(this));
        }
    }

    /**
     * Converts the last fix's speed to the display unit, writes it to the gauge, main and HUD
     * texts, turns the needle and drives both alarm sounds.
     */
    public final void updateSpeedDisplay() {
        double speed = 0f;
        if (lastLocation != null) {
            speed = lastLocation.getSpeed();
        }
        if (AppState.getInstance().metric) {
            speed = UnitConverter.metersPerSecondToKmh(speed);
        } else {
            speed = UnitConverter.metersPerSecondToMph(speed);
        }
        String unit = AppState.getInstance().metric ? "KM/H" : "MPH";
        // The same text is built three times because each view shrinks the unit suffix by its own
        // factor: 62.5%, 50% and 51.57%.
        SpannableString spanString = new SpannableString(String.format(Locale.US, "%.1f%s", speed, unit));
        spanString.setSpan(new RelativeSizeSpan(0.625f), spanString.length() - unit.length(), spanString.length(), 33);
        gaugeView.setSpeed(spanString);
        spanString = new SpannableString(String.format(Locale.US, "%.1f%s", speed, unit));
        spanString.setSpan(new RelativeSizeSpan(0.5f), spanString.length() - unit.length(), spanString.length(), 33);
        speedText.setText(spanString);

        spanString = new SpannableString(String.format(Locale.US, "%.1f%s", speed, unit));
        spanString.setSpan(new RelativeSizeSpan(0.5157f), spanString.length() - unit.length(), spanString.length(), 33);
        hudSpeedText.setText(spanString);

        // Capping at maxGaugeSpeed keeps the needle within 309°; the alarms below also compare
        // this capped value.
        double cappedSpeed = speed > maxGaugeSpeed ? maxGaugeSpeed : speed;

        float angle = 0f;

        // The angle is 49 plus speed times 1 for a metric car, 2.5 for a metric bike, 2 for an
        // imperial car and 5 for an imperial bike. For example, 100 km/h in a car gives 149°, and
        // 20 mph on a bike gives 149°.
        if (AppState.getInstance().metric) {
            if (!AppState.getInstance().bike) {
                angle = (float) (49 + cappedSpeed);
            } else {
                angle = (float) (49 + (2.5 * cappedSpeed));
            }
        } else {
            double multiplier = AppState.getInstance().bike ? 5 : 2;
            angle = (float) (49 + (multiplier * cappedSpeed));
        }

        gaugeView.setCurrentAngle(angle);

        // alarm while driving below the low limit
        if (alarmLowEnabled && cappedSpeed < lowSpeedLimit && cappedSpeed != 0) {
            SoundPlayer lowPlayer = SoundPlayer.getInstance();
            // loaded marks a stream as playing. It is set before play, so repeated fixes under the
            // limit do not start overlapping streams.
            if (!lowPlayer.loaded) {
                lowPlayer.loaded = true;
                lowPlayer.streamCount = lowPlayer.soundPool.play(lowPlayer.soundId, 1.0f, 1.0f, 1, 1, 1.0f);
            }
            // Returns early so the high-alarm check never runs while the low alarm condition
            // holds.
            return;
        }
        // Stops any stream still marked as playing before the high limit is checked.
        SoundPlayer soundPlayer = SoundPlayer.getInstance();
        if (soundPlayer.loaded) {
            soundPlayer.loaded = false;
            soundPlayer.soundPool.stop(soundPlayer.streamCount);
        }

        // alarm while driving above the high limit
        if (alarmHighEnabled && cappedSpeed > highSpeedLimit) {
            // All alarm sounds share one SoundPlayer singleton, so low and high alarms play the
            // same sound and share one loaded flag and stream id.
            SoundPlayer highPlayer = SoundPlayer.getInstance();
            if (!highPlayer.loaded) {
                highPlayer.loaded = true;
                highPlayer.streamCount = highPlayer.soundPool.play(highPlayer.soundId, 1.0f, 1.0f, 1, 1, 1.0f);
            }
        } else {
            SoundPlayer highPlayer = SoundPlayer.getInstance();
            if (highPlayer.loaded) {
                highPlayer.loaded = false;
                highPlayer.soundPool.stop(highPlayer.streamCount);
            }
        }
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. 3,725,000 ms is 3725 s: h =
     * 1, m = 62 − 60 = 2 and s = 3725 − 120 − 3600 = 5, giving "01:02:05".
     */
    public static String formatElapsed(long millis) {
        long totalSeconds = millis / 1000;
        long h = totalSeconds / 3600;
        // Minutes are the total minutes less the whole hours. Hours are never wrapped, so 100
        // hours prints as "100".
        long m = (long) (((double) (totalSeconds / 60)) - (((double) h) * 60.0d));
        long s = (totalSeconds - (m * 60)) - (3600 * h);
        return String.format(Locale.US, "%s:%s:%s", String.format(Locale.US, "%s%d", (h < 10) ? "0" : "", h), String.format(Locale.US, "%s%d", (m < 10) ? "0" : "", m), String.format(Locale.US, "%s%d", s < 10 ? "0" : "", s));
    }

    /**
     * Callback that fires when the location settings dialog is dismissed.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the code 1 passed to startResolutionForResult in onResult. Other request codes
        // are only handled by the superclass.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i("SpeedoDev", "User agreed to make required location settings changes.");
                    requestLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i("SpeedoDev", "User chose not to make required location settings changes.");
                    break;
            }
        }
    }

    /**
     * Called when the Activity becomes visible.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // Connects only when not already connected; onConnected then requests updates.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    /**
     * Disconnects the API client while tracking mode is idle.
     */
    @Override
    public final void onStop() {
        super.onStop();
        // While trackingMode is not 3 the client stays connected in the background, so an active
        // trip keeps its connection.
        if (trackingMode == 3) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Runs when the GoogleApiClient connection is suspended.
     */
    @Override
    public final void onConnectionSuspended(int flag) {
        Log.i("SpeedoDev", "Connection suspended");
    }

    /**
     * Sets the scale's top speed and the dial image for the current vehicle and unit. The limit
     * angles depend on both, so they are recomputed at the end.
     */
    public final void updateSpeedLimits() {
        int imageResource = R.drawable.sm_car_mph;
        if (AppState.getInstance().bike) {
            maxGaugeSpeed = AppState.getInstance().metric ? 104 : 52;
            imageResource = AppState.getInstance().metric ? R.drawable.sm_bike_kmh : R.drawable.sm_bike_mph;
        } else {
            maxGaugeSpeed = AppState.getInstance().metric ? 260 : 130;
            imageResource = AppState.getInstance().metric ? R.drawable.sm_car_kmh : R.drawable.sm_car_mph;
        }
        speedometerImage.setImageResource(imageResource);

        updateLowAngle();
        updateHighAngle();
    }

    public final void updateHighAngle() {
        // A limit above the scale is pinned to maxGaugeSpeed. A 120 km/h car limit maps to 49 +
        // 120 = 169, and the marker is drawn at 170, 1° past the matching needle angle.
        int cappedHighSpeed = highSpeedLimit > maxGaugeSpeed ? maxGaugeSpeed : highSpeedLimit;

        float angle = 0f;

        if (AppState.getInstance().metric) {
            angle = (float) (49 + (AppState.getInstance().bike ? cappedHighSpeed * 2.5f : cappedHighSpeed));
        } else {
            angle = (float) (49 + (AppState.getInstance().bike ? cappedHighSpeed * 5 : cappedHighSpeed * 2));
        }
        gaugeView.setHighCurrentAngle(angle + 1);
    }

    public final void updateLowAngle() {
        // Uses the same mapping as updateHighAngle. A 30 mph bike limit gives 49 + 150 = 199, set
        // as 200.
        int cappedLowSpeed = lowSpeedLimit > maxGaugeSpeed ? maxGaugeSpeed : lowSpeedLimit;

        float angle;
        if (AppState.getInstance().metric) {
            angle = (float) (49 + (AppState.getInstance().bike ? cappedLowSpeed * 2.5f : cappedLowSpeed));
        } else {
            angle = (float) (49 + (AppState.getInstance().bike ? cappedLowSpeed * 5 : cappedLowSpeed * 2));
        }
        gaugeView.setLowCurrentAngle(angle + 1);
    }

    /** Stores the two alarm switches and limits in the speedometer's preferences. */
    public final void saveSpeedAlarms() {
        // Must use the same file name and keys as applySpeedAlarms. apply() writes in the
        // background, so the values are not yet on disk when this method returns.
        getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).edit()
                .putBoolean("alarmLowEnabled", alarmLowEnabled)
                .putBoolean("alarmHighEnabled", alarmHighEnabled)
                .putInt("lowSpeedLimit", lowSpeedLimit)
                .putInt("highSpeedLimit", highSpeedLimit)
                .apply();
    }

    /**
     * Reads the stored alarms back, moves the limit markers and needles to them and hands them to
     * the speed limit panel, so that it opens and closes on them.
     */
    public final void applySpeedAlarms() {
        // The missing-key defaults are both alarms off and both limits 0, which is the state a
        // fresh install starts in.
        SharedPreferences preferences = getSharedPreferences("SpeedometerTM2", MODE_PRIVATE);
        alarmLowEnabled = preferences.getBoolean("alarmLowEnabled", false);
        alarmHighEnabled = preferences.getBoolean("alarmHighEnabled", false);
        lowSpeedLimit = preferences.getInt("lowSpeedLimit", 0);
        highSpeedLimit = preferences.getInt("highSpeedLimit", 0);
        // Copies the limits and switch states into the speed-limit panel so it shows the stored
        // values.
        speedLimitView.lowSpeed = lowSpeedLimit;
        speedLimitView.highSpeed = highSpeedLimit;
        speedLimitView.lowSwitch.setSelected(alarmLowEnabled);
        speedLimitView.highSwitch.setSelected(alarmHighEnabled);
        // Limit needles are visible only for enabled alarms, and are moved to the stored limits
        // below.
        gaugeView.setLowNeedleVisibility(alarmLowEnabled);
        gaugeView.setHighNeedleVisibility(alarmHighEnabled);
        updateLowAngle();
        updateHighAngle();
    }

    public final void requestLocationUpdates() {
        // Returns when neither fine nor coarse location permission is granted; no permission
        // request is made here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // An earlier denial, recorded in isPermissionDenied, also blocks the request.
        if (isPermissionDenied) {
            return;
        }
        // Any exception from the request is logged and printed instead of being thrown; success or
        // failure of a started request goes to StartUpdatesResultCallback.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    locationRequest, this).setResultCallback(new StartUpdatesResultCallback(this));
        } catch (Exception e) {
            Log.d("SpeedoDev", "exeption =  " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Updates average speed, the accuracy bars and text, distance, top speed and altitude from
     * lastLocation and the trip fields.
     */
    public final void updateAverageAndAccuracy() {
        if (lastLocation == null) {
            return;
        }

        double averageSpeed = 0f;
        if (trackingMode != 3) {
            // Elapsed hours come from AppState. Example: 5000 m in 0.25 h gives 5 km / 0.25 = 20.0
            // KM/H.
            float hours = (float) AppState.getInstance().getElapsedHours();
            if (AppState.getInstance().metric) {
                double distanceKm = UnitConverter.metersToKilometers(totalDistance);
                // Zero elapsed hours leave the average at 0 instead of dividing by zero.
                if (hours != 0.0f) {
                    averageSpeed = distanceKm / hours;
                }
                avgSpeedText.setText(String.format(Locale.US, "%.1f KM/H", averageSpeed));
                landAvgSpeedText.setText(String.format(Locale.US, "%.1f KM/H", averageSpeed));
            } else {
                double distanceMiles = UnitConverter.metersToMiles(totalDistance);
                if (hours != 0.0f) {
                    averageSpeed = distanceMiles / hours;
                }
                avgSpeedText.setText(String.format(Locale.US, "%.1f MPH", averageSpeed));
                landAvgSpeedText.setText(String.format(Locale.US, "%.1f MPH", averageSpeed));
            }
        } else {
            // While trackingMode is 3 the average is fixed at zero in the current unit.
            String str = "0.0 MPH";
            if (AppState.getInstance().metric) {
                str = "0.0 KM/H";
            }
            avgSpeedText.setText(str);
            landAvgSpeedText.setText(str);
        }

        double accuracy = lastLocation.getAccuracy();
        GaugeView view = gaugeView;
        int i = 0;
        // Smaller accuracy radius means more bars: up to 10 m gives 5, up to 20 m 4, up to 25 m 3,
        // up to 35 m 2, up to 50 m 1, and over 50 m 0. A 22 m fix shows 3.
        if (accuracy <= 10) {
            i = 5;
        } else {
            if (accuracy <= 20) {
                i = 4;
            } else {
                if (accuracy <= 25) {
                    i = 3;
                } else {
                    if (accuracy <= 35) {
                        i = 2;
                    } else {
                        if (accuracy <= 50) {
                            i = 1;
                        }
                    }
                }
            }
        }
        view.setAccuracyLevel(i);

        // Altitude comes from the fix in meters; the text drops the fraction by casting to int.
        double altitude = lastLocation.getAltitude();
        if (AppState.getInstance().metric) {
            double distanceKm = UnitConverter.metersToKilometers(totalDistance);
            distanceText.setText(String.format(Locale.US, "%.2f KM", distanceKm));
            landDistanceText.setText(String.format(Locale.US, "%.2f KM", distanceKm));
            maxSpeedText.setText(String.format(Locale.US, "%.1f KM/H", UnitConverter.metersPerSecondToKmh(topSpeed)));
            landMaxSpeedText.setText(String.format(Locale.US, "%.1f KM/H", UnitConverter.metersPerSecondToKmh(topSpeed)));
            altitudeText.setText(String.format(Locale.US, "%d METER", (int) altitude));
            landAltitudeText.setText(String.format(Locale.US, "%d METER", (int) altitude));
            // The singular unit is used only when the accuracy is exactly 1.
            gaugeView.setAccuracy(accuracy == 1 ? String.format(Locale.US, "ACCUR. +/-%.2f METER", accuracy) :
                    String.format(Locale.US, "ACCUR. +/-%.2f METERS", accuracy));
        } else {
            double distanceMiles = UnitConverter.metersToMiles(totalDistance);
            distanceText.setText(String.format(Locale.US, "%.2f MIL", distanceMiles));
            landDistanceText.setText(String.format(Locale.US, "%.2f MIL", distanceMiles));
            maxSpeedText.setText(String.format(Locale.US, "%.1f MPH", UnitConverter.metersPerSecondToMph(topSpeed)));
            landMaxSpeedText.setText(String.format(Locale.US, "%.1f MPH", UnitConverter.metersPerSecondToMph(topSpeed)));
            // Meters times 3.2808399 gives feet, truncated; 100 m shows as "328 FEET".
            int altitudeFeet = (int) (altitude * 3.2808399);
            altitudeText.setText(String.format(Locale.US, "%d FEET", altitudeFeet));
            landAltitudeText.setText(String.format(Locale.US, "%d FEET", altitudeFeet));
            // The radius is converted the same way; exactly 1 foot uses the singular wording.
            double accuracyFeet = accuracy * 3.2808399;
            gaugeView.setAccuracy(accuracyFeet == 1 ? String.format(Locale.US, "ACCUR. +/-%.2f FOOT", accuracyFeet) :
                    String.format(Locale.US, "ACCUR. +/-%.2f FEET", accuracyFeet));
        }
    }

    @Override
    public final void onBackPressed() {
        // First back press with the map open slides it off screen over 300 ms, back to the X set
        // in the layout callback.
        if (fragmentContainer.getX() == 0) {
            fragmentContainer.animate().x(fragmentContainer.getWidth()).setDuration(300);
            return;
        }
        // An open speed-limit panel closes together with its top line before any exit prompt.
        if (speedLimitView.getVisibility() == View.VISIBLE) {
            speedLimitView.setVisibility(View.GONE);
            limitTopLineView.setVisibility(View.GONE);
            return;
        }
        // With the flag already set, this press finishes the activity.
        if (backPressedOnce) {
            finish();
            return;
        }
        // Arms exit: while the flag stays set, the next press that gets past the checks above
        // calls finish; a task is posted to run 2000 ms later.
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new androidx.activity.b_2(this, 4), 2000);
    }
}
