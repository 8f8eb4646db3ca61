/*
 * Runs a full-screen camera screen that shows a GL-filtered live preview with compass, road, grid,
 * clock, coordinate and address overlays, and saves photos from it. onCreate binds the views,
 * restores per-camera and overlay settings from the "Binoculars" preferences, and builds the
 * location client and the orientation listener. Each onResume creates a fresh preview view,
 * reopens the camera, rebuilds the filter chain and starts the clock, sensors and location
 * updates; onPause undoes all of that and writes the settings back. Location fixes land in
 * lastLocation and flow into updateLocationInfo, which formats the coordinates and starts at most
 * one AddressLookupTask at a time. The zoom and exposure sliders add deltas to zoomLevel and
 * exposurePercent, which applyZoom and applyExposure then map onto camera parameters.
 */
package com.normerex.smarttools.nova.gpscamera;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.o;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gpscamera.utils.CameraGridView;
import com.normerex.smarttools.nova.gpscamera.widgets.RotateImageViewN;
import com.normerex.smarttools.nova.gpscamera.widgets.RoundedRotateImageView;
import com.normerex.smarttools.nova.gpscamera.widgets.StartPointSeekBar;
import com.normerex.smarttools.nova.gpscamera.widgets.TextViewWithFont;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.billing2.UiRunnable;
import app.listeners2.AutoFocusListener;
import app.listeners2.DelayedRunnable;
import app.listeners2.FlashCallback;
import app.listeners2.LogEventLoader;
import app.listeners2.SettingsResultCallback;
import app.listeners2.TapToFocusListener;

import broadcast.AdUtils;

import callbacks.LabelFormatter;

import geo.CoordinateValue;

import gpu.CameraPreviewView;
import gpu.GlRenderer;
import gpu.MatrixUpdate;
import gpu.NavigationViewModel;
import gpu.ShaderFilter;

import grid.CoordinateConverter;
import grid.CoordinatePairFormatter;

import com.nostra13.universalimageloader.core.ImageLoader;


import selection.SelectionModel;

import whitebalance.WhiteBalanceAdapter;
import whitebalance.WhiteBalanceClickListener;
import whitebalance.WhiteBalanceDialog;
import whitebalance.WhiteBalanceItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is its own click, sensor, API-client connection, location and settings-result
 * callback. The SeekBar callbacks further down are empty, because both sliders report through
 * StartPointSeekBar's own listener instead.
 */
public class GpsCameraMainActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,
        SensorEventListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ResultCallback {

    // Main camera surface view
    public CameraPreviewView cameraPreview;
    // Camera actions viewholder
    public common.CameraHolder cameraHolder;
    // Zoom seekbar
    public StartPointSeekBar zoomSlider;
    // Exposure seekbar
    public StartPointSeekBar lightSlider;
    // Grid view
    public CameraGridView cameraGrid;
    // Permission info layout
    public View infoLayout;
    // on/off auto-focus layout
    public View autoFocusDoneView;
    // Compass controller
    public common.CompassController compassController;
    // Compass image
    public ImageView compassImage;
    // Course text
    public TextView courseText;
    // On/off autofocus indicator
    public TextViewWithFont focusButton;
    // On/off road view indicator
    public View roadButton;
    // On/off compass view indicator
    public ImageView compassButton;
    // Capture settings toggle button
    public ImageView settingsButton;
    // Exposure value text next to exposure slider
    public TextView exposureText;
    // Exposure value in percentage
    public float exposurePercent;
    // Info text shown when a permission is denied
    public TextView infoText;
    // Zoom value above zoom slider
    public TextView zoomText;
    // Light mode settings(auto, cloudy, daylight, etc.)
    public ImageView lightModeImage;
    // Container for light mode values list presented by ListView
    public RelativeLayout dialogContainer;
    // Flash animation upon image capture
    public View flashOverlay;
    // Root layout of the activity
    public RelativeLayout rootLayout;
    // Focus rectangle in the center of screen
    public ImageView focusImage;
    // Road image displayed over camera view
    public ImageView roadImage;
    // Compass layout
    public ViewGroup compassLayout;
    // Camera settings(flash) layout
    public View flashButton;
    // Bottom bar
    public View bottomBar;
    // Exposure, zoom, display modes settings container
    public View bottomViews;
    // On/off flash label next to flash icon
    public TextViewWithFont flashLabel;
    // Sensor events manager
    public SensorManager sensorManager;
    // State of the camera flash
    public boolean flashOn;
    // Flash indicator rotating as view rotates
    public RotateImageViewN flashIcon;
    // Grid button on bottom panel to control camera grid view
    public View gridButton;
    // Capture image button
    public ImageView captureButton;
    // Last captured image preview
    public RoundedRotateImageView galleryImage;
    // Switch camera button on bottom panel
    public RotateImageViewN switchCameraButton;
    // Address from coordinates text
    public TextView addressText;
    // Coordinate and time labels
    public TextView latText, lngText, gmtTimeText, localTimeText, dateText, lngLabel, latLabel;
    // Info and top settings indicator
    public ViewGroup infoSettingsLayout;
    // Landscape icon
    public ImageView landImage;
    // Bottom panel of the screen with capture and navigate buttons
    public ViewGroup captureLayout;
    // Height of main camera view
    public int screenHeight;
    // Width of the main camera view
    public int screenWidth;
    // Current device rotation degrees(0, 90, 270).
    public int rotationDegrees = 0;
    // orientation event listener to keep track of device orientation.
    public OrientationEventListener orientationListener;
    // Used to check device has flash
    public boolean hasFlash;
    // Current zoom scale
    public float zoomScale = 1f;
    // Zoom slider accumulated delta
    public float zoomDelta;
    // Grid display state
    public boolean showGrid = true;

    /**
     * A new Handler is made in each onResume and clockUpdater is posted on it. onPause removes
     * callbacks through this field, so it relies on onResume having run first, which the activity
     * lifecycle guarantees.
     */
    public Handler handler;

    public final Handler focusHandler = new Handler();

    /**
     * The default accelerometer is registered at UI rate in onResume and unregistered in onPause;
     * its readings go to onSensorChanged.
     */
    public Sensor accelerometer;

    /**
     * This flag is false until the first accelerometer reading arrives, so that first reading can
     * seed lastX/Y/Z and produce zero deltas.
     */
    public boolean sensorInitialized;

    /**
     * These hold the previous accelerometer sample. onSensorChanged computes each axis delta
     * against them, then overwrites them.
     */
    public float lastX, lastY, lastZ;
    /**
     * The first back press sets this flag, and onBackPressed then only lets the activity close
     * while it is true.
     */
    public boolean exitPending = false;
    /**
     * A new renderer is created on every onResume. Until the first one exists, applyZoom skips
     * pushing the matrix and only updates the label.
     */
    public GlRenderer renderer;
    /**
     * Format for UTC time
     */
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public final SimpleDateFormat utcTimeFormat =
            new SimpleDateFormat("HH:mm:ss", Locale.US);
    // localTimeFormat format for local time
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public final SimpleDateFormat localTimeFormat =
            new SimpleDateFormat("HH:mm:ss", Locale.US);
    // dateFormat format for date
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public final SimpleDateFormat dateFormat =
            new SimpleDateFormat("MM.dd.yyyy", Locale.US);
    // day format(Monday, Tuesday, etc.)
    @SuppressLint("SimpleDateFormat")
    @NonNull
    public final SimpleDateFormat dayFormat =
            new SimpleDateFormat("EEEE", Locale.US);
    /**
     * GeoData API client
     */
    public GoogleApiClient apiClient;
    /**
     * Location updates request configuration
     */
    public LocationRequest locationRequest;
    /**
     * GeoData settings client request configuration object
     */
    public LocationSettingsRequest settingsRequest;
    /**
     * Geocoder for fetching address from coordinates
     */
    public Geocoder geocoder;

    /**
     * These positions start at (0,0) and are replaced after the first layout pass. The orientation
     * listener animates back to them when the device returns to portrait. initialLightPos pairs
     * the x of lightModeImage with the y of dialogContainer.
     */
    public PointF initialBottomPos = new PointF(), initialInfoPos = new PointF(), initialLightPos = new PointF();
    /**
     * Each second this redraws the date, local time and GMT time rows. It rereads the visibility
     * flags from AppSettings on every tick, so a change in settings shows up within a second.
     */
    public final Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            Date now = new Date();
            if (common.AppSettings.getInstance().dateVisible) {
                dateText.setVisibility(View.VISIBLE);
                // The result is the upper-cased weekday name, a space, and then the date in the
                // pattern chosen in onResume.
                String date = String.format("%s %s",
                        dayFormat.format(now).toUpperCase(Locale.US),
                        dateFormat.format(now));
                dateText.setText(date);
            } else {
                dateText.setVisibility(View.GONE);
            }
            if (common.AppSettings.getInstance().timeVisible) {
                localTimeText.setVisibility(View.VISIBLE);
                String localTime = String.format("LOCAL %s", localTimeFormat.format(now));
                localTimeText.setText(localTime);
            } else {
                localTimeText.setVisibility(View.GONE);
            }

            if (common.AppSettings.getInstance().gmtTimeVisible) {
                gmtTimeText.setVisibility(View.VISIBLE);
                String utcTime = String.format("GMT %s", utcTimeFormat.format(now));
                gmtTimeText.setText(utcTime);
            } else {
                gmtTimeText.setVisibility(View.GONE);
            }
            // The runnable posts itself again, so the clock keeps ticking until onPause removes it
            // from the handler.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Photos capture
     */
    public final void capturePhoto() {
        // Without the storage permission, this asks for it with request code 100 and saves nothing
        // now. onRequestPermissionsResult picks up that same code.
        boolean granted = true;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 100);
            granted = false;
        }

        if (granted) {
            // With no open camera, for example after a failed open in onResume, the capture is
            // silently dropped.
            if (cameraHolder.camera == null) {
                return;
            }
            System.currentTimeMillis();
            try {
                final String FOCUS_MODE_CONTINUOUS_PICTURE = "continuous-picture";
                // In continuous-picture mode the camera is already focusing, so the photo is saved
                // right away. Otherwise an autofocus pass runs first, and AutoFocusListener is
                // handed its completion.
                if (cameraHolder.camera.getParameters().getFocusMode().equals(FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    savePhoto();
                } else {
                    Camera.AutoFocusCallback myAutoFocusCallback = new AutoFocusListener(this);
                    cameraHolder.camera.autoFocus(myAutoFocusCallback);
                }
            } catch (Exception ex) {
                // If reading the parameters or starting autofocus throws, the photo is still
                // saved, just without a focus pass.
                savePhoto();
            }
        }
    }

    public void btnTurnOn_Click(View v) {
        // The permission panel is hidden first, and then the system's app-details settings page
        // for this package opens so the user can grant a denied permission there.
        infoLayout.setVisibility(View.GONE);
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(settingsIntent);
    }

    //=== Life cycle ===

    /**
     * Occurs when camera capture activity starts.
     *
     * @param savedInstanceState Saved instance of the activity configuration
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gc_activity_main);

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;

        // Height is derived from width at a 16:9 ratio, not read from the display. For example, a
        // width of 1080 px gives 1080*16/9 = 1920 px. setupPreview sizes the preview with these
        // two values.
        screenHeight = screenWidth * 16 / 9;

        // Preferences of the rate app dialog
        SharedPreferences prefApp = getSharedPreferences("com.vecto.gpscamera", 0);
        // Get boolean value if we should show the rate app dialog to the user
        boolean dontshowagain = prefApp.getBoolean("dontshowagain", false);
        // Show the popup to user if they haven't opted out
        if (!dontshowagain) {
            SharedPreferences.Editor editor = prefApp.edit();
            // Number of app launches
            long launch_count = prefApp.getLong("launch_count", 0) + 1;
            // While the user has not opted out, the launch counter goes up once per onCreate. That
            // includes activity re-creation, such as after a configuration change.
            editor.putLong("launch_count", launch_count);
            // Date on which first app launch occured
            Long date_firstLaunch = prefApp.getLong("date_firstlaunch", 0);
            // A stored value of 0 means no first-launch time has been recorded yet, so the current
            // time is stored once and kept from then on.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }
            // Wait for at least 3 application launches
            // And wait for three days
            if (launch_count >= 3 && System.currentTimeMillis() >= date_firstLaunch + (72 * 60 * 60 * 1000)) {
                // Create the dialog here
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Rate Gps Camera Stamp.Night mode camera and zoom")
                        .setMessage(String.format("If you enjoy using %s, please take a moment to rate it. Thanks for your support!", "Gps Camera Stamp.Night mode camera and zoom"))
                        .setPositiveButton(String.format("Rate %s", "Gps Camera Stamp.Night mode camera and zoom"), new common.RatePositiveListener(this, editor))
                        .setNeutralButton("Remind me later", new common.DismissOnClickListener())
                        .setNegativeButton("No, thanks", new common.DontShowAgainListener(editor)).create().show();
            }
            // show() does not block, so this apply saves the counter and first-launch time
            // immediately. The positive and negative button listeners were given this same editor
            // for their own writes.
            editor.apply();
        }

        // Init views
        cameraGrid = (CameraGridView) findViewById(R.id.cameraGrid);
        zoomSlider = (StartPointSeekBar) findViewById(R.id.zoomSlider);
        lightSlider = (StartPointSeekBar) findViewById(R.id.lightSlider);
        infoLayout = findViewById(R.id.layInfo);
        autoFocusDoneView = findViewById(R.id.autofocuseDoneView);
        compassImage = (ImageView) findViewById(R.id.imgCompass);
        courseText = (TextView) findViewById(R.id.txtCourse);
        focusButton = (TextViewWithFont) findViewById(R.id.focusBtn);
        roadButton = findViewById(R.id.roadBtn);
        compassButton = (ImageView) findViewById(R.id.compassBtn);
        settingsButton = (ImageView) findViewById(R.id.btnSettings);
        exposureText = (TextView) findViewById(R.id.txtExposure);
        infoText = (TextView) findViewById(R.id.txtInfo);
        zoomText = (TextView) findViewById(R.id.txtZoom);
        lightModeImage = (ImageView) findViewById(R.id.txtLightMode);
        dialogContainer = (RelativeLayout) findViewById(R.id.dialogContainer);
        flashOverlay = findViewById(R.id.viewAnim);
        rootLayout = (RelativeLayout) findViewById(R.id.layRoot);
        focusImage = (ImageView) findViewById(R.id.imgFocus);
        roadImage = (ImageView) findViewById(R.id.road);
        compassLayout = (ViewGroup) findViewById(R.id.layCompass);
        flashButton = findViewById(R.id.flashBtn);
        bottomBar = findViewById(R.id.bottomBar);
        bottomViews = findViewById(R.id.bottomViews);
        flashLabel = (TextViewWithFont) findViewById(R.id.txtFlash);
        flashIcon = (RotateImageViewN) findViewById(R.id.flashIcon);
        gridButton = findViewById(R.id.btnGrid);
        captureButton = (ImageView) findViewById(R.id.btnCapture);
        galleryImage = (RoundedRotateImageView) findViewById(R.id.imgGallery);
        switchCameraButton = (RotateImageViewN) findViewById(R.id.btnSwitchCamera);
        addressText = (TextView) findViewById(R.id.txtAddress);
        latText = (TextView) findViewById(R.id.txtLat);
        lngText = (TextView) findViewById(R.id.txtLng);
        gmtTimeText = (TextView) findViewById(R.id.txtGMTTime);
        localTimeText = (TextView) findViewById(R.id.txtTime);
        dateText = (TextView) findViewById(R.id.txtDate);
        lngText = (TextView) findViewById(R.id.txtLng);
        latLabel = (TextView) findViewById(R.id.lblLat);
        lngLabel = (TextView) findViewById(R.id.lblLng);
        infoSettingsLayout = (ViewGroup) findViewById(R.id.layInfoSettings);
        landImage = (ImageView) findViewById(R.id.imgLand);
        captureLayout = (ViewGroup) findViewById(R.id.captureLayout);
        // This one-shot listener removes itself and copies the left edge and width of
        // lightModeImage onto dialogContainer. The white-balance list then opens directly beneath
        // that icon.
        lightModeImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                lightModeImage.removeOnLayoutChangeListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogContainer.getLayoutParams();
                params.leftMargin = left;
                params.width = right - left;
                dialogContainer.requestLayout();
            }
        });
        // Every one of these views routes to onClick, which branches on the view id.
        lightModeImage.setOnClickListener(this);
        gridButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        galleryImage.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        roadButton.setOnClickListener(this);
        compassButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        // The compass controller is given the compass image and heading text it draws into. Its
        // sensor listeners are registered in onResume and removed in onPause.
        compassController = new common.CompassController(this);
        // Bind compass views to the controller
        compassController.compassImage = compassImage;
        compassController.headingText = courseText;
        compassController.active = true;
        // Init the geocoder
        geocoder = new Geocoder(this, Locale.getDefault());
        synchronized (this) {
            Log.i("GpsCamLog", "Building GoogleApiClient");

            // Building the client here only registers this activity for callbacks. The connection
            // itself opens in onStart and closes in onStop.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);

            apiClient = builder.build();
        }

        locationRequest = new LocationRequest();
        // Updates are requested every 10 s, but are accepted as often as every 5 s, at
        // high-accuracy priority. The same object is reused by startLocationUpdates.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        final ArrayList<LocationRequest> arrayList;

        arrayList = new ArrayList<LocationRequest>();
        if (locationRequest != null) {
            arrayList.add(locationRequest);
        }
        // The settings request wraps the same location request. onConnected checks it, and the
        // outcome arrives in onResult.
        settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(arrayList).build();

        // Store initial location of views
        switchCameraButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                switchCameraButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initialBottomPos = new PointF(bottomViews.getX(), bottomViews.getY());
                initialInfoPos = new PointF(infoSettingsLayout.getX(), infoSettingsLayout.getY());
                initialLightPos = new PointF(lightModeImage.getX(), dialogContainer.getY());
            }
        });
        // Init accelerometer for auto-focus
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // The holder is created before the camera-count check below. It also receives the restored
        // camera id, white balances and exposures later in onCreate, before onResume opens the
        // camera.
        cameraHolder = new common.CameraHolder(this);
        // Switch camera settings button handler
        switchCameraButton.setOnClickListener(this);
        // With fewer than two cameras there is nothing to switch to. The button is made INVISIBLE
        // rather than GONE, so it still takes up its layout space.
        if (cameraHolder.cameraCount < 2) {
            switchCameraButton.setVisibility(View.INVISIBLE);
        }
        // Init orientation listener
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings with no reliable orientation, such as a device lying flat, are ignored,
                // and the current layout stays as it is.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }

                // Raw degrees are sorted into buckets. 315–44 and 135–224 both count as upright
                // (0), 45–134 gives 90, and 225–314 gives 270. For example, 100 maps to 90, and
                // 200 maps to 0.
                if (orientation >= 315 || orientation < 45) {
                    rotationDegrees = 0;
                } else {
                    if (orientation < 135) {
                        rotationDegrees = 90;
                    } else if (orientation < 225) {
                        rotationDegrees = 0;
                    } else {
                        rotationDegrees = 270;
                    }
                }

                // If the gallery thumbnail already targets this bucket, nothing has changed.
                // Returning here avoids restarting every animation on each sensor tick.
                if (rotationDegrees == galleryImage.getTargetDegree()) {
                    return;
                }
                // This converts the bucket into a view rotation: 270 becomes +90, 90 becomes -90,
                // and 0 stays 0. The switch and landscape branches below key off this signed
                // value.
                int degree = rotationDegrees == 270 ? 90 : -rotationDegrees;

                int compassX = 0;
                int compassY = 0;
                // The compass is shifted by half its size so it stays in place once rotated. For
                // example, a 200-wide, 100-tall layout at +90 moves to x = -50 and y = -100.
                switch (degree) {
                    case 90:
                        compassX = -compassLayout.getHeight() / 2;
                        compassY = -compassLayout.getWidth() / 2;
                        break;
                    case 0:
                        compassX = 0;
                        compassY = 0;
                        break;
                    case -90:
                        compassX = compassLayout.getHeight() / 2;
                        compassY = -compassLayout.getWidth() / 2;
                        break;
                    default:
                        break;
                }

                // Every rotation and translation uses the same 300 ms duration, so all the
                // overlays turn together. Each animator is passed to LabelFormatter.track.
                LabelFormatter.track(bottomViews.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(dialogContainer.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(focusButton.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(roadButton.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(compassButton.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(roadImage.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(compassLayout.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(infoSettingsLayout.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(compassLayout.animate().translationY(compassY).setDuration(300));
                LabelFormatter.track(compassLayout.animate().translationX(compassX).setDuration(300));
                LabelFormatter.track(autoFocusDoneView.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(flashLabel.animate().rotation(degree).setDuration(300));
                LabelFormatter.track(flashLabel.animate().rotation(degree).setDuration(300));
                // The rotating image widgets take the 0/90/270 bucket itself rather than the
                // signed degree. galleryImage's target is also what the early-return check above
                // compares against.
                galleryImage.setDegree(rotationDegrees);
                flashIcon.setDegree(rotationDegrees);
                switchCameraButton.setDegree(rotationDegrees);

                if (degree == 90) {
                    LabelFormatter.track(bottomViews.animate().x(bottomViews.getHeight() / 2 + -bottomViews.getWidth() / 2).setDuration(300));
                    // The landscape y is centred in the preview area above the bottom bar and then
                    // offset by a fixed 75 px. For example, with a 1920 preview, a 200 panel and a
                    // 300 bar: (1920-200-300)/2+75 = 785.
                    LabelFormatter.track(bottomViews.animate().y((cameraPreview.getHeight() - bottomViews.getHeight() - bottomBar.getHeight()) / 2 + 75).setDuration(300));
                    LabelFormatter.track(infoSettingsLayout.animate().x(cameraPreview.getWidth() / 2 - infoSettingsLayout.getHeight() / 2).setDuration(300));
                    LabelFormatter.track(infoSettingsLayout.animate().y((cameraPreview.getHeight() - infoSettingsLayout.getHeight() - bottomBar.getHeight()) / 2 - 45).setDuration(300));
                    LabelFormatter.track(dialogContainer.animate().x(-dialogContainer.getWidth() / 2 + dialogContainer.getHeight()).setDuration(300));
                    // densityDpi/160*8 converts 8 dp to pixels, which is 24 px at 480 dpi. With
                    // initialLightPos.x = 300, the target y is (-300-24)/2 = -162. This animator
                    // is started directly with a linear interpolator instead of going through
                    // track.
                    dialogContainer.animate().y((-initialLightPos.x - getResources().getDisplayMetrics().densityDpi / 160.0f * 8) / 2).setDuration(300).setInterpolator(new LinearInterpolator()).start();
                } else if (degree == -90) {
                    LabelFormatter.track(bottomViews.animate().x(cameraPreview.getWidth() - bottomViews.getWidth() / 2 - bottomViews.getHeight() / 2).setDuration(300));
                    LabelFormatter.track(bottomViews.animate().y((cameraPreview.getHeight() - bottomViews.getHeight() - bottomBar.getHeight()) / 2 + 75).setDuration(300));
                    LabelFormatter.track(infoSettingsLayout.animate().x(-cameraPreview.getWidth() / 2 + infoSettingsLayout.getHeight() / 2).setDuration(300));
                    LabelFormatter.track(infoSettingsLayout.animate().y((cameraPreview.getHeight() - infoSettingsLayout.getHeight() - bottomBar.getHeight()) / 2 - 45).setDuration(300));
                    LabelFormatter.track(dialogContainer.animate().x(cameraPreview.getWidth() - dialogContainer.getWidth() / 2 - dialogContainer.getHeight()).setDuration(300));
                    dialogContainer.animate().y((-initialLightPos.x - getResources().getDisplayMetrics().densityDpi / 160.0f * 8) / 2).setDuration(300).setInterpolator(new LinearInterpolator()).start();
                } else {
                    // Back in portrait, every moved panel returns to the position captured after
                    // the first layout.
                    LabelFormatter.track(bottomViews.animate().x(initialBottomPos.x).setDuration(300));
                    LabelFormatter.track(bottomViews.animate().y(initialBottomPos.y).setDuration(300));
                    LabelFormatter.track(infoSettingsLayout.animate().x(initialInfoPos.x).setDuration(300));
                    LabelFormatter.track(infoSettingsLayout.animate().y(initialInfoPos.y).setDuration(300));
                    LabelFormatter.track(dialogContainer.animate().x(initialLightPos.x).setDuration(300));
                    dialogContainer.animate().y(initialLightPos.y).setDuration(300).setInterpolator(new LinearInterpolator()).start();
                }
            }
        };

        // The flash feature is checked once. onClick uses it to refuse the flash toggle, with a
        // toast, on devices that have none.
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Apply user value of zoom on slider change
        zoomSlider.setOnSeekBarChangeListener(new StartPointSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(double value) {
                // Zoom up to 35x
                if (zoomDelta >= 1 && zoomDelta <= 35) {
                    // zoomDelta only grows while it already lies within 1..35.
                    zoomDelta += value;
                }

                // The slider reports a delta, and each 100 units equal 1x. For example, 2.0 plus a
                // value of 50 gives 2.5, and any result is then clamped to the 1..35 range.
                zoomLevel += (float) value / 100;
                if (zoomLevel > 35) {
                    zoomLevel = 35;
                }
                if (zoomLevel < 1) {
                    zoomLevel = 1;
                }
                // zoomScale starts out as the full level. applyZoom then replaces it with the GL
                // scale left over after hardware zoom, as long as the camera supports zoom.
                zoomScale = zoomLevel;
                applyZoom();
            }

            @Override
            public void onTrackingStopped() {

            }
        });
        // Apply user value of exposure on slider change
        lightSlider.setOnSeekBarChangeListener(new StartPointSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(double value) {
                // Each 10 slider units move exposure by 1 percentage point. For example, a value
                // of 25 adds 2.5. Steps are taken only while there is room in that direction, and
                // the result is then clamped to 0..100.
                if (value > 0) {
                    if (exposurePercent < 100) {
                        exposurePercent += value / 10;
                    }
                }
                if (value < 0) {
                    if (exposurePercent > 0) {
                        exposurePercent -= -value / 10;
                    }
                }
                if (exposurePercent > 100)
                    exposurePercent = 100;
                if (exposurePercent < 0)
                    exposurePercent = 0;
                applyExposure();
            }

            @Override
            public void onTrackingStopped() {

            }
        });

        final String PREFERENCE_NAME = "Binoculars";

        //read the preference.
        showGrid = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getBoolean("show_grid", true);
        zoomLevel = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getFloat("currentZoom", 1);
        zoomScale = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getFloat("currentScale", 1);
        autoFocusEnabled = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getBoolean("autoFocusEnabled", true);
        roadEnabled = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getBoolean("roadEnabled", true);
        compassEnabled = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getBoolean("compassEnabled", true);
        // White balance and exposure are stored per camera, under keys 0 and 1. Both keys are
        // always filled here, with "" and 0 as defaults, so onPause can read both.
        cameraHolder.whiteBalances.put(0, getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getString("currentWhiteBalanceCam0", ""));
        cameraHolder.whiteBalances.put(1, getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getString("currentWhiteBalanceCam1", ""));
        cameraHolder.exposures.put(0, getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getInt("currentExposureCam0", (0)));
        cameraHolder.exposures.put(1, getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getInt("currentExposureCam1", (0)));
        cameraHolder.cameraId = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getInt("currentCameraId", (0));

        // The grid button's selected state is the inverse of showGrid, so a selected button means
        // the grid is hidden.
        gridButton.setSelected(!showGrid);

        focusButton.setText(autoFocusEnabled ? "ON" : "OFF");

        if (autoFocusEnabled) {
            // With autofocus on, DelayedRunnable with code 0 runs one second after creation. With
            // it off, the autofocus indicator is hidden from the start.
            new Handler().postDelayed(new DelayedRunnable(0, this), 1000L);
        } else {
            autoFocusDoneView.setVisibility(View.GONE);
        }

        cameraGrid.setShowOnlyTarget(showGrid);
    }


    /**
     * Occurs when camera capture activity pauses.
     */
    @Override
    public final void onPause() {
        super.onPause();

        // Stops the self-reposting clock. Without this, the runnable would keep running while
        // paused, and onResume would add a second chain.
        handler.removeCallbacks(clockUpdater);

        // remove location updates
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new SettingsResultCallback(this));
        }
        // Stop compass sensor updates
        compassController.sensorManager.unregisterListener(compassController);
        // Turn off flash if on
        turnOffFlash();
        sensorManager.unregisterListener(this);
        // Release and destroy camera surface
        if (cameraHolder.camera != null) {
            // The preview callback is detached before release. Nulling the field afterward makes
            // every camera-dependent path see that no camera is open.
            cameraHolder.camera.setPreviewCallback(null);
            cameraHolder.camera.release();
            cameraHolder.camera = null;
        }
        if (cameraPreview != null) {
            // The GL view is paused and the preview removed from the layout. onResume's
            // setupPreview adds a new one at index 0, so removing it here keeps previews from
            // piling up.
            cameraPreview.glView.onPause();
            rootLayout.removeView(cameraPreview);
        }
        // Stop tracking orientation changes
        orientationListener.disable();
        // Save all camera settings
        final String PREFERENCE_NAME = "Binoculars";

        // Zoom level and preview scale each go through their own editor into "Binoculars",
        // matching the keys that onCreate reads.
        float zoom = zoomLevel;

        SharedPreferences.Editor editor = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).edit();

        editor.putFloat("currentZoom", zoom);

        editor.apply();

        float scale = zoomScale;

        SharedPreferences.Editor editor1 = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).edit();

        editor1.putFloat("currentScale", scale);

        editor1.apply();

        common.PrefUtils.saveBoolean(this, "autoFocusEnabled", autoFocusEnabled);
        common.PrefUtils.saveBoolean(this, "show_grid", showGrid);
        common.PrefUtils.saveBoolean(this, "roadEnabled", roadEnabled);
        common.PrefUtils.saveBoolean(this, "compassEnabled", compassEnabled);

        // A white balance is written only when the holder has one for that camera. An existing
        // stored value is never erased by a null.
        String whiteBalanceCam0 = cameraHolder.whiteBalances.get(0);

        SharedPreferences.Editor editor2 = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).edit();

        if (whiteBalanceCam0 != null) {
            editor2.putString("currentWhiteBalanceCam0", whiteBalanceCam0);
        }
        editor2.apply();

        String whiteBalanceCam1 = cameraHolder.whiteBalances.get(1);

        SharedPreferences.Editor editor3 = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).edit();

        if (whiteBalanceCam1 != null) {
            editor3.putString("currentWhiteBalanceCam1", whiteBalanceCam1);
        }
        editor3.apply();

        // Exposures and the active camera id are saved through PrefUtils. onCreate reads them back
        // from "Binoculars" before the next camera open.
        common.PrefUtils.saveInt(cameraHolder.exposures.get(0), this, "currentExposureCam0");
        common.PrefUtils.saveInt(cameraHolder.exposures.get(1), this, "currentExposureCam1");
        common.PrefUtils.saveInt(cameraHolder.cameraId, this, "currentCameraId");
    }

    /**
     * Occurs when camera capture activity resumes.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Hide focus indicator
        focusImage.setVisibility(View.GONE);

        // Formats are reapplied on every resume so that changes made in SettingsActivity take
        // effect. Type 0 gives 24-hour time and month-first dates; any other value gives 12-hour
        // time with AM/PM and day-first dates.
        dateFormat.applyPattern(common.AppSettings.getInstance().dateFormatType == 0 ? "MM.dd.yyyy" : "dd.MM.yyyy");
        localTimeFormat.applyPattern(common.AppSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");

        utcTimeFormat.applyPattern(common.AppSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        // Only the GMT format is pinned to UTC. The local format keeps the device's default time
        // zone.
        utcTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        handler = new Handler();
        handler.post(clockUpdater);

        try {
            // The preview view is created and handed to the holder before the camera opens. If
            // either step throws, a long toast is shown and the rest of resume is skipped: no
            // sensors, filters or location restart.
            setupPreview();
            // Open camera capture
            cameraHolder.openCamera();
        } catch (Exception ex) {
            Toast.makeText(this, "Failed to open the camera", (1)).show();

            return;
        }
        // Keeps track whether camera supports light modes(cloudy, sunny, etc.)
        boolean whiteBalanceSupported = false;
        // Show or hide white balance settings icon for current camera capabilities
        if (cameraHolder.camera != null) {
            try {
                Camera.Parameters parameters = cameraHolder.camera.getParameters();

                List<String> whiteBalances = parameters.getSupportedWhiteBalance();
                // The light-mode icon is shown only when the camera lists at least one
                // white-balance mode. Any error reading the parameters hides it.
                if (whiteBalances != null && !whiteBalances.isEmpty()) {
                    whiteBalanceSupported = true;
                }
            } catch (Exception ex) {
                whiteBalanceSupported = false;
            }
        }
        // On/off camera light settings
        lightModeImage.setVisibility(whiteBalanceSupported ? View.VISIBLE : View.GONE);

        syncExposureSlider();
        // Configure frame processor's filters chain
        LinkedList filtersList = new LinkedList<>();
        renderer = new GlRenderer();
        filtersList.add(renderer);
        filtersList.add(new ShaderFilter());
        // Start generating gl textures for living camera feed
        NavigationViewModel filterChain = new NavigationViewModel(filtersList);
        cameraPreview.setFilter(filterChain);
        // Runs after the new renderer exists, so the zoom restored from preferences reaches both
        // the camera and the GL scale.
        applyZoom();
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

        // Start compass sensor updates
        common.CompassController compass = compassController;
        SensorManager compassSensorManager = compass.sensorManager;
        // The compass listens to both accelerometer and magnetometer at game rate, while this
        // activity's own accelerometer listener uses the slower UI rate.
        compassSensorManager.registerListener(compass, compass.accelerometer, SensorManager.SENSOR_DELAY_GAME);
        compassSensorManager.registerListener(compass, compass.magnetometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);

        // On resume, updates restart only if an earlier request has completed (locationReady) and
        // the client is still connected. The first start comes from onConnected instead.
        if (apiClient != null && apiClient.isConnected()) {
            if (locationReady) {
                startLocationUpdates();
            }
        }

        // Refreshes the gallery thumbnail without the capture-flash animation, then asks the photo
        // repository to refresh.
        updateLastPhoto(false);
        common.PhotoRepository.getInstance().refresh();

        // Redraws the coordinates and address from the last known fix, if one exists, without
        // waiting for a new update.
        updateLocationInfo();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Connecting starts the chain onConnected → startLocationUpdates. onStop disconnects to
        // balance it.
        apiClient.connect();
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    public void onClick(View v) {
        int i = (v.getId());

        if (i == R.id.btnCapture) {
            // Capture photo
            capturePhoto();
        } else if (i == R.id.btnGrid) {
            // Turn grid on/off
            showGrid = !showGrid;
            gridButton.setSelected(!showGrid);
            cameraGrid.setShowOnlyTarget(showGrid);
            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } else if (i == R.id.btnSwitchCamera) {
            // Switch camera capture
            if (cameraHolder.camera != null) {
                // The torch is switched off while the old camera is still held, since turnOffFlash
                // needs that camera's parameters.
                if (flashOn) {
                    turnOffFlash();
                }

                int cameraCount = cameraHolder.cameraCount;
                if (cameraCount > 1) {
                    if (cameraHolder.camera != null) {
                        cameraHolder.camera.setPreviewCallback(null);
                        cameraHolder.camera.release();
                        cameraHolder.camera = null;
                    }
                    // The camera id cycles through every camera. With two cameras it goes 0 → 1 →
                    // 0. The old camera is released first so the next one can open.
                    cameraHolder.cameraId = (cameraHolder.cameraId + 1) % cameraCount;
                    cameraHolder.openCamera();
                }

                // After the switch, zoom is reapplied, white-balance support is rechecked, and the
                // exposure label is recomputed for the newly opened camera.
                applyZoom();
                boolean whiteBalanceFound = false;
                if (cameraHolder.camera != null) {
                    try {
                        Camera.Parameters parameters = cameraHolder.camera.getParameters();
                        List<String> whiteBalances = parameters.getSupportedWhiteBalance();
                        if (whiteBalances != null && !whiteBalances.isEmpty()) {
                            whiteBalanceFound = true;
                        }
                    } catch (Exception ex) {
                        whiteBalanceFound = false;
                    }
                }
                // On/off camera light settings
                lightModeImage.setVisibility(whiteBalanceFound ? View.VISIBLE : View.GONE);
                syncExposureSlider();
            }
        } else if (i == R.id.flashBtn) {
            // Checks whether camera hardware has flash
            if (!hasFlash) {
                Toast.makeText(NVApplication.instance, "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT).show();
                return;
            }
            // On/Off flash settings for current state
            if (flashOn) {
                flashButton.setSelected(false);
                turnOffFlash();
            } else {
                flashButton.setSelected(true);
                if (!flashOn) {
                    try {
                        Camera.Parameters parameters = cameraHolder.camera.getParameters();

                        final String FLASH_MODE_TORCH = "torch";

                        // Torch mode keeps the LED lit continuously. flashOn and the label change
                        // only after setParameters succeeds.
                        parameters.setFlashMode(FLASH_MODE_TORCH);
                        cameraHolder.camera.setParameters(parameters);
                        flashOn = true;
                        // Reflect flash state in the label next to flash icon
                        flashLabel.setSelected(true);
                        flashLabel.setText("ON");
                    } catch (Exception ex) {
                    }
                }
            }
            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } else if (i == R.id.focusBtn) {
            // Turn on-off auto-focus
            autoFocusEnabled = !autoFocusEnabled;
            final String ON = "ON";
            focusButton.setText(autoFocusEnabled ? ON : "OFF");
            if (autoFocusEnabled) {
                autoFocusDoneView.setVisibility(View.VISIBLE);
            } else {
                autoFocusDoneView.setVisibility(View.GONE);
            }
            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } else if (i == R.id.roadBtn) {
            // Turn on-off road viewing
            roadEnabled = !roadEnabled;
            if (roadEnabled) {
                roadImage.setVisibility(View.VISIBLE);
            } else {
                roadImage.setVisibility(View.GONE);
            }
            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } else if (i == R.id.compassBtn) {
            // Turn on-off compass view
            compassEnabled = !compassEnabled;
            if (compassEnabled) {
                compassLayout.setVisibility(View.VISIBLE);
            } else {
                compassLayout.setVisibility(View.GONE);
            }
            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } else if (i == R.id.imgGallery) {
            // Open gallery of taken photos
            Intent intent = new Intent(GpsCameraMainActivity.this, GalleryActivity.class);
            startActivity(intent);

            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } else if (i == R.id.txtLightMode) {
            // On second click, hide the dialogContainer dialog
            if (dialogContainer.getChildCount() > 0) {
                dialogContainer.removeAllViews();
                lightModeImage.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // Else, create new listview for dialogContainer dialog
                // And attach listeners to notify about user settings
                if (cameraHolder.camera != null) {
                    int selectedColor = 0xFF24292D;
                    lightModeImage.setBackgroundColor(selectedColor);
                    Camera.Parameters parameters;
                    try {
                        parameters = cameraHolder.camera.getParameters();
                    } catch (Exception ex) {
                        return;
                    }

                    List<String> whiteBalances = parameters.getSupportedWhiteBalance();

                    String currentWhiteBalance = parameters.getWhiteBalance();
                    if (whiteBalances != null && !whiteBalances.isEmpty()) {
                        ArrayList<WhiteBalanceItem> items = new ArrayList<>();
                        for (String whiteBalanceAvl : whiteBalances) {
                            // Camera white-balance values are matched to string resources by
                            // replacing '-' with '_'. For example, "cloudy-daylight" looks up
                            // "cloudy_daylight". When no such resource exists (id 0), the raw
                            // value is shown.
                            int resId = getResources().getIdentifier(whiteBalanceAvl.replace('-', '_'), "string", getPackageName());
                            if (resId == 0) {
                                items.add(new WhiteBalanceItem(whiteBalanceAvl, whiteBalanceAvl));
                            } else {
                                items.add(new WhiteBalanceItem(whiteBalanceAvl, getResources().getString(resId)));
                            }
                        }
                        // The preselected row is the index of the current mode in the supported
                        // list. indexOf gives -1 if that mode is not listed.
                        SelectionModel selectionModel = new SelectionModel(whiteBalances.indexOf(currentWhiteBalance), items);
                        WhiteBalanceDialog whiteBalanceDialog = new WhiteBalanceDialog();

                        RelativeLayout layout = dialogContainer;
                        ListView listView = new ListView(NVApplication.instance);

                        final int dividerColor = 0xFF999999;
                        listView.setDivider(new ColorDrawable(dividerColor));

                        // The divider is about 1 dp, computed from xdpi/160. For example, an xdpi
                        // of 320 gives a 2 px divider.
                        int size = Math.round(NVApplication.instance.getResources().getDisplayMetrics().xdpi / 160 * 1);
                        listView.setDividerHeight(size);
                        int parseColor = Color.parseColor("#262319");
                        listView.setBackgroundColor(parseColor);
                        // Bind list values with the dialog
                        WhiteBalanceAdapter adapter = new WhiteBalanceAdapter(NVApplication.instance, selectionModel);
                        listView.setAdapter(adapter);
                        WhiteBalanceClickListener clickListener = new WhiteBalanceClickListener(whiteBalanceDialog, selectionModel, layout);
                        listView.setOnItemClickListener(clickListener);
                        layout.addView(listView);
                        // Apply the selected white balance to the camera
                        whiteBalanceDialog.selectionCallback = new FlashCallback(GpsCameraMainActivity.this, parameters);
                    }
                }
            }
        } else if (i == R.id.btnSettings) {
            startActivity(new Intent(GpsCameraMainActivity.this, SettingsActivity.class));
        }
    }

    /**
     * Receives sensor events listener for camera autofocus
     *
     * @param event Sensor events on the device
     */
    @Override
    public final void onSensorChanged(@NonNull SensorEvent event) {
        // New sensor values
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // First values reading
        if (!sensorInitialized) {
            // The first reading copies itself into the last values, so the first deltas are zero
            // instead of the distance from 0,0,0.
            lastX = x;
            lastY = y;
            lastZ = z;
            // sensors activated
            sensorInitialized = true;
        }
        // Values differences
        float deltaX = Math.abs(lastX - x);
        float deltaY = Math.abs(lastY - y);
        float deltaZ = Math.abs(lastZ - z);

        if (autoFocusEnabled) {
            float threshold = (float) 0.5;
            // An axis counts as moved when it changes by more than 0.5 since the previous sample.
            if (deltaX > threshold || deltaY > threshold || deltaZ > threshold) {
                new Date().getTime();
            }
        }

        // The current sample becomes the baseline for the next event's deltas.
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Saves a photo of the current preview.
     */
    public final void savePhoto() {
        // The album is the folder_name string, and each file is named from the current time in
        // milliseconds plus ".jpg".
        String albumName = getString(R.string.folder_name);

        String fileName = System.currentTimeMillis() + ".jpg";

        CameraPreviewView preview = cameraPreview;

        String saveAlbumName = getString(R.string.folder_name);

        String saveFileName = System.currentTimeMillis() + ".jpg";

        LogEventLoader callback = new LogEventLoader(this, albumName, fileName);
        // SavePhotoTask is an inner class of the preview view and runs as an AsyncTask.
        // LogEventLoader gets the activity, album and file name as its completion callback.
        preview.new SavePhotoTask(saveAlbumName, saveFileName, callback).execute(new Void[0]);
    }

    /**
     * Adds the camera preview to the root layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupPreview() {
        cameraPreview = new CameraPreviewView(this);
        // The view is inserted at index 0 so it sits beneath every overlay in the root layout,
        // sized to the 16:9 dimensions computed in onCreate.
        rootLayout.addView(cameraPreview, 0, new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        cameraHolder.previewView = cameraPreview;
        // Touches on the preview go to TapToFocusListener.
        cameraHolder.previewView.setOnTouchListener(new TapToFocusListener(this));
    }

    /**
     * Animates the flash on capture image, refreshes gallery image.
     *
     * @param addAnim do animate flash screen
     */
    public final void updateLastPhoto(boolean addAnim) {
        common.PhotoRepository photoRepository = common.PhotoRepository.getInstance();

        int photoCount = photoRepository.size();
        // The newest photo is taken to be the last in the repository. When getFileUri returns
        // null, the thumbnail is left as it was.
        int lastPhotoIndex = photoCount - 1;
        String mediaPath = photoRepository.getFileUri(lastPhotoIndex);

        if (mediaPath != null) {
            ImageLoader.getInstance().displayImage(mediaPath, galleryImage);
        }

        if (addAnim) {
            // On capture, the overlay ramps to full opacity over 200 ms and snaps back to
            // transparent when the animation ends, giving a white flash.
            flashOverlay.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            flashOverlay.setAlpha(0.0f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                    })
                    .start();
        }
    }

    /* Reverse geocoding is long-running and synchronous.
     * Run it on a background thread.
     * Pass the current location to this method to get
     * the address.
     */
    public final class AddressLookupTask extends AsyncTask<Double, Void, String> {

        @Override
        public final String doInBackground(Double... params) {
            // An empty string is the single "no address" result. It is returned when offline,
            // after an I/O error, or when no match is found, and onPostExecute checks for it.
            String errorMessage = "";
            List<Address> addresses = null;

            // Check network connectivity
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // The geocoder is called only with an active or connecting network. Offline, the
            // lookup returns at once without calling it.
            boolean hasConnection = netInfo != null && netInfo.isConnectedOrConnecting();
            if (hasConnection) {
                try {
                    // The parameters are latitude then longitude, in that order, as
                    // updateLocationInfo passes them, with at most one result requested.
                    addresses = geocoder.getFromLocation(
                            params[0],
                            params[1],
                            // Get only single address
                            1);
                } catch (IOException ioException) {
                    // Catch network or other I/O problems
                    ioException.printStackTrace();
                }
            }

            if (addresses != null && addresses.size() != 0) {
                // Fetch address line(contains also coordinates)
                Address address = addresses.get(0);
                String addressLine = address.getAddressLine(0);
                String adminArea = address.getAdminArea();
                String locality = address.getLocality();
                String countryName = address.getCountryName();
                String postalCode = address.getPostalCode();

                String fullAddress = "";
                // The geocoder's first address line is used unless it is missing, empty or
                // "Unnamed Road". In that case, admin area, locality, country and postal code are
                // joined instead.
                if (addressLine == null || addressLine.length() <= 0
                        || addressLine.contentEquals("Unnamed Road")) {
                    // Build address line on a row
                    if (adminArea != null && adminArea.length() > 0) {
                        fullAddress += adminArea + ", ";
                    }
                    if (locality != null && locality.length() > 0) {
                        fullAddress += locality;
                        fullAddress += ", ";
                    }
                    if (countryName != null && countryName.length() > 0) {
                        fullAddress += countryName;
                        fullAddress += ", ";
                    }
                    if (postalCode != null && postalCode.length() > 0) {
                        fullAddress += postalCode;
                        fullAddress += ", ";
                    }
                    // Remove last comma
                    int length = fullAddress.length();
                    if (length > 0) {
                        // Every part is appended with ", ", so a non-empty result always ends with
                        // those two characters. For example, "Region, City, " becomes "Region,
                        // City".
                        fullAddress = fullAddress.substring(0, length - 2);
                    }
                } else {
                    fullAddress = addressLine;
                }
                return fullAddress;
            }
            return errorMessage;
        }

        @Override
        public final void onPostExecute(String addressLine) {
            super.onPostExecute(addressLine);
            // Clearing the busy state here lets the next location update start a new lookup.
            // updateLocationInfo sets the flag to false before starting one.
            needsAddress = true;
            if (addressText != null) {
                // An empty result keeps any address already shown. The row is hidden only when it
                // has never displayed text.
                if (addressLine.length() <= 0) {
                    // Hide address if current it empty
                    if (addressText.getText().length() == 0) {
                        addressText.setVisibility(View.GONE);
                    }
                } else {
                    addressText.setText(addressLine);
                    addressText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Applies the current zoom level to the camera and to the preview scale.
     */
    public final void applyZoom() {
        // Every camera error, including a null camera, is swallowed here, so the GL scale and zoom
        // label below are still updated.
        try {
            Camera.Parameters params = cameraHolder.camera.getParameters();

            if (params.isZoomSupported()) {
                List<Integer> zoomRatios = params.getZoomRatios();
                // A missing or empty ratio list is replaced with a single 100 (1.0x), so the
                // search below always has an index.
                if (zoomRatios == null || zoomRatios.size() == 0) {
                    zoomRatios = new ArrayList<Integer>();
                    zoomRatios.add(100);
                }
                // Find the zoom index whose ratio range contains the zoom level
                int z = 0;
                // Ratios are percentages. The loop picks the first index z where zoomLevel lies
                // between ratio[z] and ratio[z+1], or the last index if none fits. For example,
                // with [100,150,200,300], 1.7 gives z=1, and 5 gives z=3.
                while (true) {
                    if (z >= zoomRatios.size() - 1) {
                        z = zoomRatios.size() - 1;
                        break;
                    }
                    int minZoom = zoomRatios.get(z);

                    double minDigitalZoom = (double) minZoom / 100;
                    int MaxZoom = zoomRatios.get(z + 1);

                    double maxDigitalZoom = (double) MaxZoom / 100;

                    if (minDigitalZoom <= zoomLevel && zoomLevel <= maxDigitalZoom) {
                        break;
                    }
                    z++;
                }

                int cameraZoom = params.getZoom();
                // Camera parameters are written only when the hardware zoom index actually
                // changes, so small slider moves within one interval cost nothing.
                if (cameraZoom != z) {
                    params.setZoom(z);
                    cameraHolder.camera.setParameters(params);
                }

                // Inside the hardware range, the preview is not scaled, and the camera sits at the
                // interval's lower ratio. Past the last ratio, the GL scale covers the rest. For
                // example, 5 / 3.0 gives about 1.67 on top of 3x.
                if (z < zoomRatios.size() - 1) {
                    zoomScale = 1;
                } else {
                    int MaxZoom = zoomRatios.get(z);

                    float maxDigitalZoom = (float) MaxZoom / 100;

                    zoomScale = zoomLevel / maxDigitalZoom;
                }
            }
        } catch (Exception ex) {
        }
        float[] transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
        // A uniform scale matrix is built. It is stored on the renderer and queued as a
        // MatrixUpdate for the renderer's texture, so the change is applied from the renderer's
        // event queue.
        Matrix.scaleM(transformMatrix, 0, zoomScale, zoomScale, zoomScale);
        if (renderer != null) {
            renderer.transformMatrix = transformMatrix;
            renderer.queueEvent(new MatrixUpdate(renderer.textureId, transformMatrix));
        }
        // The label shows the requested level with one decimal, such as "2.5x", not the hardware
        // ratio in use.
        zoomText.setText(String.format(Locale.US, "%.1fx", zoomLevel));
    }

    /**
     * Reflect the new exposure in CameraParams
     */
    public final void applyExposure() {
        exposureText.setText(String.format(Locale.US, "%d%%", (int) exposurePercent));
        try {
            Camera.Parameters parameters = cameraHolder.camera.getParameters();
            int minExposure = parameters.getMinExposureCompensation();
            int maxExposure = parameters.getMaxExposureCompensation();
            int currExposure = parameters.getExposureCompensation();
            // The percentage is mapped onto the camera's compensation range. For example, with min
            // -12 and max 12 the range is 23. Then 50% gives -0.5, which truncates to 0 and
            // becomes 1; 0% gives -12; and 100% gives 11, which becomes 12.
            float exposureRange = Math.abs(maxExposure - minExposure - 1);
            int exposureNew = (int) ((exposurePercent / 100f) * exposureRange + minExposure);
            // Values above -1 are shifted up by one, so truncated results of 0 and up become 1 and
            // up, while negative values stay as they are.
            exposureNew = (exposureNew > -1 ? exposureNew + 1 : exposureNew);
            // Reflect new exposure in CameraParams
            if (currExposure != exposureNew) {
                if (exposureNew != 0) {
                    parameters.setExposureCompensation(exposureNew);

                    // The new value is recorded for the active camera id, so syncExposureSlider
                    // and onPause use it for that camera.
                    cameraHolder.exposures.put(cameraHolder.cameraId, exposureNew);
                    cameraHolder.camera.setParameters(parameters);
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void updateLocationInfo() {
        // Until a first fix or last-known location exists, the overlays are left untouched.
        if (lastLocation != null) {
            try {
                // A GeomagneticField is built from the fix's latitude, longitude and altitude at
                // the current time and stored in AppSettings as declinationField. Errors are only
                // printed.
                common.AppSettings.getInstance().declinationField =
                        new GeomagneticField((float) lastLocation.getLatitude(),
                                (float) lastLocation.getLongitude(),
                                (float) lastLocation.getAltitude(),
                                System.currentTimeMillis());
            } catch (Exception e){
                e.printStackTrace();
            }

            // Show coordinates
            if (common.AppSettings.getInstance().coordinatesVisible) {
                // Show lat on separate row
                latLabel.setVisibility(View.VISIBLE);
                lngLabel.setVisibility(View.VISIBLE);

                latText.setVisibility(View.VISIBLE);
                lngText.setVisibility(View.VISIBLE);
                // Set latitude label by default. We can change it based on settings.
                latLabel.setText("Latitude");
                lngLabel.setVisibility(View.VISIBLE);
                lngText.setVisibility(View.VISIBLE);

                // coordinateType picks the notation. Type 0 is decimal degrees with six places;
                // for example, 12.3456789 shows as "12.345679°". Types 5 and 6 put one combined
                // string in the latitude row and hide the longitude row.
                switch (common.AppSettings.getInstance().coordinateType) {
                    case 0:
                        // Locale.US keeps the decimal point a dot whatever the device locale is.
                        latText.setText(String.format(Locale.US, "%.6f°", lastLocation.getLatitude()));
                        lngText.setText(String.format(Locale.US, "%.6f°", lastLocation.getLongitude()));
                        break;
                    case 1:
                        latText.setText(o.c(lastLocation.getLatitude(), true));
                        lngText.setText(o.c(lastLocation.getLongitude(), false));
                        break;
                    case 2:
                        latText.setText(o.h(lastLocation.getLatitude(), true));
                        lngText.setText(o.h(lastLocation.getLongitude(), false));
                        break;
                    case 3:
                        latText.setText(o.j(lastLocation.getLatitude(), true));
                        lngText.setText(o.j(lastLocation.getLongitude(), false));
                        break;
                    case 4:
                        latText.setText(o.f(lastLocation.getLatitude(), true));
                        lngText.setText(o.f(lastLocation.getLongitude(), false));
                        break;
                    case 5:
                        // The UTM string is built from latitude and longitude together, and the
                        // row label changes to "UTM".
                        latText.setText(CoordinatePairFormatter.format(CoordinateValue.of(lastLocation.getLatitude()), CoordinateValue.of(lastLocation.getLongitude())).toString());
                        lngText.setText("");
                        lngLabel.setVisibility(View.GONE);
                        lngText.setVisibility(View.GONE);
                        latLabel.setText("UTM");
                        break;
                    case 6:
                        // The converter's text for the pair fills the single row, which is
                        // labelled "MGRS, USNG".
                        latText.setText(CoordinateConverter.convert(CoordinateValue.of(lastLocation.getLatitude()), CoordinateValue.of(lastLocation.getLongitude())).text);
                        lngText.setText("");
                        lngLabel.setVisibility(View.GONE);
                        lngText.setVisibility(View.GONE);
                        latLabel.setText("MGRS, USNG");
                        break;
                    default:
                        break;
                }
            } else {
                lngText.setVisibility(View.GONE);
                latText.setVisibility(View.GONE);
                lngLabel.setVisibility(View.GONE);
                latLabel.setVisibility(View.GONE);
            }

            // Query app location address
            if (common.AppSettings.getInstance().addressVisible) {
                addressText.setVisibility(View.VISIBLE);
                // The flag is cleared before the task starts, so location updates arriving during
                // a lookup do not start a second one. The task runs on the thread pool rather than
                // the default serial AsyncTask executor.
                if (needsAddress) {
                    needsAddress = false;
                    new AddressLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            lastLocation.getLatitude(),
                            lastLocation.getLongitude());
                }
            } else {
                addressText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Represents the state of the zoom level
     */
    public float zoomLevel = 1;

    /**
     * Start updating user location if they granted permission
     */
    public final void startLocationUpdates() {
        // Either fine or coarse location permission is enough. Without both, this returns silently
        // and no request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(@NonNull Result result) {

                    // Any result of the request, whatever its status, sets locationReady. onResume
                    // relies on that flag to restart updates.
                    locationReady = true;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reset camera flash state if flash is on.
     */
    public final void turnOffFlash() {
        // This does nothing unless flashOn is set. If setting the parameters throws, flashOn and
        // the label stay as they were.
        if (flashOn) {
            try {
                Camera.Parameters parameters = cameraHolder.camera.getParameters();

                final String FLASH_MODE_OFF = "off";

                parameters.setFlashMode(FLASH_MODE_OFF);
                cameraHolder.camera.setParameters(parameters);
                flashOn = false;
                flashLabel.setSelected(false);
                flashLabel.setText("OFF");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Reset exposure state on user setting change
     */
    public final void syncExposureSlider() {
        // Camera device has exposure settings ?
        boolean exposureSet = false;

        if (cameraHolder.camera != null) {
            try {
                Camera.Parameters parameters = cameraHolder.camera.getParameters();

                int minExposure = parameters.getMinExposureCompensation();

                int maxExposure = parameters.getMaxExposureCompensation();

                // A camera is treated as having exposure control only when its minimum and maximum
                // compensation are both non-zero.
                if (minExposure != 0 && maxExposure != 0) {
                    exposureSet = true;
                }
            } catch (Exception ex) {
                exposureSet = false;
            }
        }
        if (exposureSet) {
            Camera.Parameters parameters = cameraHolder.camera.getParameters();
            // Stored exposure for the current camera
            int exposure = 0;
            try {
                // The stored Integer for the active camera is unboxed. A missing entry throws, is
                // caught, and leaves 0.
                exposure = cameraHolder.exposures.get(cameraHolder.cameraId);
            } catch (Exception ex) {
            }
            // Calculate exposure percentage value
            int minExposure = parameters.getMinExposureCompensation();
            int maxExposure = parameters.getMaxExposureCompensation();

            // The stored step is turned back into a percentage of the full range. For example,
            // with min -12, max 12 and exposure 1, the result is 13/24*100 ≈ 54.
            exposurePercent = (int) (((float) (exposure - minExposure) / (float) Math.abs(maxExposure - minExposure)) * 100);
            // Update exposure slider UI
            exposureText.setText(String.format(Locale.US, "%d%%", (int) exposurePercent));
        }
    }

    public void onResetClicked(View view) {
        // Reset puts exposure at the midpoint and zoom back to 1x, then pushes both to the camera
        // and labels.
        exposurePercent = 50;
        zoomLevel = 1;

        applyZoom();
        applyExposure();
    }


    /**
     * Occurs when slider position change by user
     *
     * @param seekBar       Current seek bar
     * @param progress      New progress value
     * @param fromUser      On user value change
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Occurs when user starts touch interaction on slider
     *
     * @param seekBar       Current seek bar
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Occurs when user stops touch interaction on slider
     *
     * @param seekBar       Current seek bar
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only hides the focus indicator.
     */
    public final Runnable hideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            focusImage.setVisibility(View.GONE);
        }
    };
    public boolean autoFocusEnabled;
    public boolean roadEnabled;
    public boolean compassEnabled;
    /**
     * This is boxed and starts false. It is set true once a location-update request returns a
     * result.
     */
    public Boolean locationReady = false;
    /* Google API client response handlers
     * 1. onConnected - starts Geo updates listener
     * 2. onConnectionSuspended - logs message to debug
     * 3. onConnectionFailed - logs message to debug
     * 4. onResult - check all required GEO settings are changed by user
     */

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        Log.i("GpsCamLog", "Connected to GoogleApiClient");

        // Starting updates here covers the first connection. It returns without effect if location
        // permission is missing.
        startLocationUpdates();

        // The last-known location and the settings check run only while no location is held. Later
        // reconnects after a fix skip both.
        if (lastLocation == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The last-known location may be null. In that case updateLocationInfo does nothing,
            // and the first real fix fills it in.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

            if (lastLocation != null) {
                Log.i("GpsCamLog", lastLocation.getLatitude() + "");
            }

            updateLocationInfo();

            // Check the location settings
            LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest).setResultCallback(this);
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        Log.i("GpsCamLog", "Connection suspended");
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.i("GpsCamLog", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public final void onResult(@NonNull Result result) {
        // The cast holds because this activity is registered as the callback only for the location
        // settings check.
        final Status status = ((LocationSettingsResult) result).getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i("GpsCamLog", "All location settings are satisfied.");

                // Requests updates again once the settings are confirmed.
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i("GpsCamLog", "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");

                try {
                    // Ask user confirmation for settings
                    status.startResolutionForResult(GpsCameraMainActivity.this, (1));
                } catch (IntentSender.SendIntentException e) {
                    Log.i("GpsCamLog", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i("GpsCamLog", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    /**
     * Received geo location updates based on user request
     *
     * @param location Last update location event
     */
    @Override
    public final void onLocationChanged(@NonNull Location location) {
        // Each fix replaces the stored location and redraws the overlays. It may also start an
        // address lookup if none is running.
        lastLocation = location;
        updateLocationInfo();
    }

    public Location lastLocation;

    /**
     * Check permissions granted and add callback handler for result
     *
     * @param requestCode  Unique request code
     * @param permissions  Requested user permissions
     * @param grantResults Permissions grantResults
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;

        // Any single denial counts as denied. An empty result array leaves granted true.
        for (int item : grantResults) {
            if (item != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        // Code 100 comes from capturePhoto. If granted, UiRunnable with code 1 runs after one
        // second. If denied, the info panel shows the capture-permission message.
        if (requestCode == 100) {
            if (granted) {
                new Handler().postDelayed(new UiRunnable(this, 1), 1000);
            } else {
                infoText.setText(getString(R.string.capture_permission));
                infoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // While the permission panel is showing, back only closes it.
        if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
            return;
        }
        // The first press arms exitPending and shows a hint. A b_2 runnable is scheduled two
        // seconds later, and a press while the flag is still set closes the activity.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new androidx.activity.b_2(this, 3), 2000L);
        } else
            super.onBackPressed();
    }

    @Override
    public final void onDestroy() {

        // Camera, sensors and location are already released in onPause and onStop, so only the
        // superclass runs here.
        super.onDestroy();
    }

    /**
     * True means no address lookup is in flight. updateLocationInfo clears it before starting
     * AddressLookupTask, and onPostExecute sets it again.
     */
    public boolean needsAddress = true;
}
