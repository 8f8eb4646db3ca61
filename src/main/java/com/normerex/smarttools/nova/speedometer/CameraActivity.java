/*
 * Runs a full-screen camera preview with live overlays of GPS speed, GPS course, coordinates,
 * compass heading, clock and reverse-geocoded address, and saves photos with that information
 * drawn onto them. onStart connects the GoogleApiClient. onConnected then starts fused location
 * updates, and each fix goes through onLocationChanged into updateLocationViews, which starts a
 * GeocodeTask whenever needsGeocode allows one. onResume builds a new GPUImageView, opens the
 * camera through CameraHolder, starts the clock and compass, and reloads the shared FileList;
 * onPause undoes this and releases the camera. A capture goes from capture() to savePhoto() to
 * takeFrame(). The frame is drawn into an off-screen portrait or landscape layout chosen from
 * orientationDegrees, written as a JPEG, put at the front of FileList and registered with
 * MediaStore.
 */
package com.normerex.smarttools.nova.speedometer;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.speedometer.SubscriptionStatusCallback;

import app.tools.AppState;
import app.tools.CameraSupportHolder;
import app.tools.CompassListener;
import app.tools.FileList;
import app.tools.UnitConverter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gpscamera.widgets.RotateImageViewN;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.function.Consumer;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import broadcast.AdUtils;

/**
 * The activity is its own listener for the zoom bar, button clicks, GoogleApiClient connection
 * events, fused location updates and the location-settings check. All of those callbacks therefore
 * share the fields below.
 */
public class CameraActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback {

    // ui
    public TextView speedView, courseView, latView, lngView, gpsCourseView;
    public TextView dayOfWeekView, timeView, dateView, addressView;
    public TextView portLatView, portLngView, portDayOfWeekView, portTimeView, portDateView,
            portAddressView, portSpeedView;
    public TextView landLatView, landLngView, landDayOfWeekView,
            landTimeView, landDateView, landAddressView, landSpeedView;


    public View animView, portLayout, landLayout, landInfoLayout, permissionInfoView;
    public ImageView flashButton;
    public ImageView focusImage;
    public ImageView captureButton;
    public ImageView portImage;
    public ImageView landImage;
    public SeekBar zoomBar;
    public View zoomLayout;
    public TextView zoomText;

    public RelativeLayout rootLayout;
    public RotateImageViewN galleryButton, switchCameraButton;
    public GPUImageView previewView;
    /**
     * Set by CameraHolder.openCamera to the angle passed to the preview. takeFrame rotates each
     * captured JPEG by the same angle, so the saved image matches what the preview showed.
     */
    public int previewRotation;

    /**
     * flashSupported is read once in onCreate from the system feature list. flashOn is true only
     * after torch mode was set on the current camera, and turnFlashOff clears it.
     */
    public boolean flashSupported, flashOn;

    public CameraSupportHolder cameraSupportHolder;
    public int screenWidth, screenHeight;
    public CompassListener compassListener;
    public OrientationEventListener orientationListener;

    // hold camera instance, camera id, ...
    public CameraHolder cameraHolder;
    /**
     * Only ever 0, 90 or 270, as set by orientationListener. savePhoto treats 0 (and 180) as
     * portrait and the other values as landscape.
     */
    public int orientationDegrees = 0;
    public Handler timeHandler;
    /**
     * Locale.US keeps ASCII digits and English day names whatever the device language is. The
     * clock runnable formats its three overlay texts with these.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);

    // location
    public GoogleApiClient apiClient;
    /**
     * Starts null and is filled from getLastLocation on connect or from onLocationChanged. While
     * it is null, updateLocationViews leaves every location view untouched.
     */
    public Location lastLocation;

    public LocationRequest locationRequest;
    public LocationSettingsRequest settingsRequest;
    public Geocoder geocoder;
    /**
     * Becomes true once any location-update request has returned a status. onResume then
     * re-requests the updates that onPause removed.
     */
    public Boolean settingsResolved = false;
    public Boolean requestInProgress = false;

    // Activity lifecycle

    public static SpannableString speedLabel(String value) {
        SpannableString sb = new SpannableString("SPEED  " + value);
        sb.setSpan(new RelativeSizeSpan(0.8f), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("SpeedCam", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public final void onConnected(Bundle bundle) {
        Log.i("SpeedCam", "Connected to GoogleApiClient");

        // if we have location update permission, request location update
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            requestLocationUpdates();

            // Runs only while no fix is known. A reconnect after onStop keeps the earlier
            // lastLocation and skips both the seeding and the settings check.
            if (lastLocation == null) {

                // May return null when the provider has no cached fix; updateLocationViews then
                // does nothing.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                updateLocationViews();

                // Check if the device's location settings are adequate for the app's needs;
                // the result is delivered to onResult().
                LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest).setResultCallback(this);

            }

        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        Log.i("SpeedCam", "Connection suspended");
    }

    @Override
    public final void onResult(@NonNull Result ir) {
        // In this activity, setResultCallback(this) is used only for the settings check in
        // onConnected, so the cast to LocationSettingsResult matches that request.
        final Status status = ((LocationSettingsResult) ir).getStatus();

        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i("SpeedCam", "All location settings are satisfied.");
                requestLocationUpdates();
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i("SpeedCam", "Location settings are not satisfied. Show the user a dialog toupgrade " +
                        "location settings ");

                try {
                    // Show the dialog, and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException e) {
                    Log.i("SpeedCam", "PendingIntent unable to execute request.");
                }
                break;

            // Only logs here, so in this case no updates are requested from this callback.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i("SpeedCam", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    // opens the app's details page in the system settings
    public void btnTurnOn_Click(View v) {
        permissionInfoView.setVisibility(View.GONE);

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));

        startActivity(intent);
    }

    @Override
    public final void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode,
                resultCode, data);

        // Request code 1 is the one passed to the resolution dialog in onResult().
        if (requestCode != 1) return;

        switch (resultCode) {
            // The user accepted the settings dialog, so updates are requested again with the
            // now-adequate settings.
            case Activity.RESULT_OK:
                // All required changes were successfully made
                Log.i("SpeedCam", "User agreed to make required location settings changes.");
                requestLocationUpdates();
                break;
            case Activity.RESULT_CANCELED:
                Log.i("SpeedCam", "User chose not to make required location settings changes.");
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        // dismiss permission info
        if (permissionInfoView.getVisibility() == View.VISIBLE) {
            permissionInfoView.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public final void onLocationChanged(Location location) {
        lastLocation = location;
        updateLocationViews();
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any single denial clears the flag. With an empty results array the loop never runs and
        // the flag stays true.
        boolean allGranted = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        switch (requestCode) {
            // Code 100 is the storage request made in capture(). On grant the capture is retried
            // one second later, and only if a preview view has already been created by onResume.
            case 100: {
                if (allGranted) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (previewView != null) {
                                capture();
                            }
                        }
                    }, 1000);
                }
                else {
                    // Shows the panel whose button leads to the app's system settings page.
                    permissionInfoView.setVisibility(View.VISIBLE);
                }

                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        try {
            Camera.Parameters p = cameraHolder.camera.getParameters();
            p.setZoom(progress);
            cameraHolder.camera.setParameters(p);
            float ratio = (int)p.getZoomRatios().get(progress) / 100f;

            zoomText.setText(String.format(Locale.US, "x %.1f", ratio));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // flash, capture button

    @Override
    public void onClick (View v) {
        LocalBroadcastManager adUtils;

        switch (v.getId()) {
            case R.id.btnFlash:
                if (flashSupported) {
                    if (flashOn) {
                        turnFlashOff();
                    }
                    else {
                        if (!flashOn) {
                            try {
                                if (cameraHolder.camera != null) {
                                    Camera.Parameters p = cameraHolder.camera.getParameters();
                                    // Torch mode keeps the light on continuously during preview.
                                    // flashOn and the selected state are set only after
                                    // setParameters succeeds, so a throwing camera leaves the
                                    // state off.
                                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    cameraHolder.camera.setParameters(p);
                                    flashOn = true;

                                    flashButton.setSelected(true);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    adUtils = AdUtils.getInstance(NVApplication.instance);
                    adUtils.sendBroadcast(new Intent("showAd"));
                }
                else {
                    Toast toast = Toast.makeText(NVApplication.instance, "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btnCapture:
                capture();
                break;
            case R.id.btnSwitchCamera:
                // The torch belongs to the camera about to be released, so it is switched off
                // while that camera is still open.
                if (flashOn) {
                    turnFlashOff();
                }

                // release the current camera and open the next one
                zoomBar.setProgress(0);
                if (cameraHolder.camera != null) {
                    cameraHolder.camera.setPreviewCallback(null);
                    cameraHolder.camera.release();
                    cameraHolder.camera = null;
                }

                // Cycles through every camera id. With two cameras the id goes 0 to 1 and then
                // back to 0.
                cameraHolder.cameraId = (cameraHolder.cameraId + 1) % Camera.getNumberOfCameras();
                // Reopening also rebinds previewView with the new camera's orientation and facing.
                cameraHolder.openCamera(cameraHolder.cameraId);

                adUtils = AdUtils.getInstance(NVApplication.instance);
                adUtils.sendBroadcast(new Intent("showAd"));

                break;
            case R.id.imgGallery:
                startActivity(new Intent(this, GalleryActivity.class));

                // PhotoViewActivity is started on top of GalleryActivity at position 0, which
                // holds the newest photo because FileList is kept newest first.
                if (FileList.getInstance().getCount() > 0) {
                    Intent i = new Intent(this, PhotoViewActivity.class);
                    i.putExtra("pos", 0);
                    startActivity(i);
                }

                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sm_activity_camera);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The pixel size is used to place the zoom control, to park the capture layouts off screen
        // and to size and place the landscape info strip.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        permissionInfoView = findViewById(R.id.layPermissionInfo);
        animView = findViewById(R.id.viewAnim);
        rootLayout = (RelativeLayout)findViewById(R.id.layRoot);
        focusImage = (ImageView)findViewById(R.id.imgFocus);
        flashButton = (ImageView)findViewById(R.id.btnFlash);
        captureButton = (ImageView)findViewById(R.id.btnCapture);
        galleryButton = (RotateImageViewN)findViewById(R.id.imgGallery);

        gpsCourseView = (TextView)findViewById(R.id.txtGPSCourse);
        speedView = (TextView)findViewById(R.id.txtSpeed);
        courseView = (TextView)findViewById(R.id.txtCourse);
        latView = (TextView)findViewById(R.id.txtLat);
        lngView = (TextView)findViewById(R.id.txtLng);
        dayOfWeekView = (TextView)findViewById(R.id.txtDayOfWeek);
        timeView = (TextView)findViewById(R.id.txtTime);
        dateView = (TextView)findViewById(R.id.txtDate);
        addressView = (TextView)findViewById(R.id.txtAddress);

        portLayout = findViewById(R.id.layPort);
        portImage = (ImageView)findViewById(R.id.imgPort);
        portLatView = (TextView)findViewById(R.id.txtLat1);
        portLngView = (TextView)findViewById(R.id.txtLng1);
        portDayOfWeekView = (TextView)findViewById(R.id.txtDayOfWeek1);
        portTimeView = (TextView)findViewById(R.id.txtTime1);
        portDateView = (TextView)findViewById(R.id.txtDate1);
        portAddressView = (TextView)findViewById(R.id.txtAddress1);
        portSpeedView = (TextView)findViewById(R.id.txtSpeed1);

        landLayout = findViewById(R.id.layLand);
        landInfoLayout = findViewById(R.id.layLandInfo);
        landImage = (ImageView)findViewById(R.id.imgLand);
        landLatView = (TextView)findViewById(R.id.txtLat2);
        landLngView = (TextView)findViewById(R.id.txtLng2);
        landDayOfWeekView = (TextView)findViewById(R.id.txtDayOfWeek2);
        landTimeView = (TextView)findViewById(R.id.txtTime2);
        landDateView = (TextView)findViewById(R.id.txtDate2);
        landAddressView = (TextView)findViewById(R.id.txtAddress2);
        landSpeedView = (TextView)findViewById(R.id.txtSpeed2);

        zoomBar = (SeekBar)findViewById(R.id.seekBarZoom);
        zoomLayout = findViewById(R.id.layZoom);
        zoomText = (TextView)findViewById(R.id.txtZoom);

        zoomBar.setOnSeekBarChangeListener(this);

        flashButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        cameraSupportHolder = new CameraSupportHolder();
        cameraHolder = new CameraHolder();

        switchCameraButton = (RotateImageViewN)findViewById(R.id.btnSwitchCamera);
        switchCameraButton.setOnClickListener(this);
        // The switch button is hidden, keeping its space, unless the device has both a front and a
        // back camera.
        if (!cameraSupportHolder.cameraSupport.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                || !cameraSupportHolder.cameraSupport.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)){
            switchCameraButton.setVisibility(View.INVISIBLE);
        }

        // tracks the device orientation used to rotate captured photos
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;

                if (orientation < 315 && orientation >= 45) {
                    if (orientation >= 45 && orientation < 135) {
                        orientationDegrees = 90;
                    }
                    else {
                        if (orientation >= 135 && orientation < 225) {
                            orientationDegrees = 0;
                        }
                        else {
                            if (orientation >= 225 && orientation < 315) {
                                orientationDegrees = 270;
                            }
                        }
                    }
                }
                else {
                    orientationDegrees = 0;
                }
            }
        };

        // The listener removes itself on its first call, so the position is computed once, after
        // the view has a measured size.
        zoomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                zoomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Places the control's horizontal centre 32 dp from the right edge, since x plus
                // width/2 equals screenWidth minus 32 dp.
                zoomLayout.setX(screenWidth - zoomLayout.getWidth()/2 - AppState.getInstance().dpToPx(32.0F));
                // Centres the control vertically in the space above the bottom bar. For example, a
                // 1920 px screen, a 600 px control and a 200 px bar give y = 560.
                zoomLayout.setY((screenHeight - zoomLayout.getHeight() - findViewById(R.id.bottomBar).getHeight()) / 2);
            }
        });

        flashSupported = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // The compass writes its heading, with cardinal letters, straight into courseView. Its
        // sensors are registered in onResume and unregistered in onPause.
        compassListener = new CompassListener(this);
        compassListener.showCardinal = true;
        compassListener.headingText = courseView;

        geocoder = new Geocoder(this, Locale.getDefault());

        // Create an instance of GoogleAPIClient.
        synchronized (this) {
            Log.i("SpeedCam", "Building GoogleApiClient");

            // Connection results come back to this activity through onConnected,
            // onConnectionSuspended or onConnectionFailed.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);

            apiClient = builder.build();
        }

        // The same request object is used both for the settings check and for
        // requestLocationUpdates, so both use the same interval and priority.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        ArrayList<LocationRequest> requests = new ArrayList<>();
        if (locationRequest != null) {
            requests.add(locationRequest);
        }

        settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();

        // The landscape info strip gets the screen height as its width because savePhoto rotates
        // it by 90 or 270 degrees, so its length then runs along the screen's height.
        ViewGroup.LayoutParams params = landInfoLayout.getLayoutParams();
        params.width = screenHeight;

        // Both capture layouts are parked just past the right edge of the screen. They are never
        // seen and are only drawn into bitmaps by savePhoto.
        portLayout.setX(screenWidth);
        landLayout.setX(screenWidth);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // timeHandler is created in onResume, which always runs before onPause.
        timeHandler.removeCallbacks(timeUpdateRunnable);

        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new SubscriptionStatusCallback(this));
        }

        // This has to come before the camera release below, because turnFlashOff returns early
        // when no camera is open.
        turnFlashOff();
        compassListener.sensorManager.unregisterListener(compassListener);
        orientationListener.disable();

        try {
            // The zoom is reset while the camera is still open, so the next camera starts at index
            // 0.
            zoomBar.setProgress(0);
            if (cameraHolder.camera != null) {
                cameraHolder.camera.setPreviewCallback(null);
                cameraHolder.camera.release();
                cameraHolder.camera = null;
            }

            // The preview view is removed entirely, and onResume builds a new one.
            previewView.onPause();
            rootLayout.removeView(previewView);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        timeHandler = new Handler();
        timeHandler.post(timeUpdateRunnable);

        SensorManager sensorManager = compassListener.sensorManager;
        sensorManager.registerListener(compassListener, compassListener.accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(compassListener, compassListener.magnetometer, SensorManager.SENSOR_DELAY_GAME);
        focusImage.setVisibility(View.GONE);

        if (apiClient != null && apiClient.isConnected()) {
            if (settingsResolved) {
                requestLocationUpdates();
            }
        }

        previewView = new GPUImageView(this);
        // Index 0 puts the preview beneath every other child of rootLayout. The value -1 is
        // MATCH_PARENT for both dimensions.
        rootLayout.addView(previewView, 0, new RelativeLayout.LayoutParams(-1, -1));

        previewView.setOnTouchListener(new PreviewTouchListener(this));

        // This must come after previewView is created, because openCamera binds the camera to it.
        cameraHolder.openCamera(cameraHolder.cameraId);

        // check if orientation listener can detect orientation
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

        updateThumbnail(false);

        // just in case user capture while on camera
        FileList fileList = FileList.getInstance();
        fileList.paths.clear();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), NVApplication.instance.getString(R.string.folder_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        else {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File f : files) {
                    fileList.paths.add(f.getAbsolutePath());
                }
            }

            Collections.sort(fileList.paths, Collections.reverseOrder());
        }

        // Fails and is caught when the camera could not be opened; the zoom control then keeps its
        // previous visibility.
        try {
            Camera.Parameters p = cameraHolder.camera.getParameters();
            zoomLayout.setVisibility(p.isZoomSupported() ? View.VISIBLE : View.GONE);
            if (p.isZoomSupported()) {
                zoomBar.setMax(p.getMaxZoom());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Connection results arrive in onConnected. onStop disconnects, which pairs the connection
        // with the visible lifetime of the activity.
        apiClient.connect();
    }

    @Override
    public final void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    /**
     * Holds the open camera and its id. cameraId survives pause and resume, so the same camera
     * reopens. camera is null whenever none is open, and the activity releases and nulls it
     * directly.
     */
    public final class CameraHolder {

        public Camera camera;
        public int cameraId = 0;

        /**
         * If opening fails, camera stays null and the method returns without binding the preview.
         * Continuous-picture focus is turned on when supported, which lets capture() skip an
         * explicit autofocus.
         */
        public final void openCamera(int camId) {
            Camera opened;
            try {
                opened = Camera.open(camId);
            }
            catch (Exception e) {
                e.printStackTrace();
                opened = null;
            }
            camera = opened;
            if (camera == null) return;

            Camera.Parameters cameraParameters = camera.getParameters();

            cameraParameters.get("iso-values");
            List<String> focusModes = cameraParameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            camera.setParameters(cameraParameters);

            // display rotation in degrees
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int degrees;
            if (rotation == 1) {
                degrees = 90;
            }
            else if (rotation == 2) {
                degrees = 180;
            }
            else if (rotation == 3) {
                degrees = 270;
            }
            else {
                degrees = 0;
            }

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // For a front camera the angle is (sensor + display) mod 360; for a back camera it is
            // (sensor - display + 360) mod 360. For example, a back sensor at 90 gives 90 at
            // display 0 and 0 at display 90. A front sensor at 270 gives 270 at display 0.
            int displayOrientation = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? info.orientation + degrees
                    : info.orientation - degrees + 360) % 360;

            Camera.CameraInfo frontInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, frontInfo);
            boolean isFront = frontInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

            // takeFrame reads this angle when it rotates captured pictures.
            previewRotation = displayOrientation;
            previewView.setUpCamera(camera, displayOrientation, isFront, false);
        }
    }

    /**
     * Reverse-geocodes on the thread pool, with params[0] as latitude and params[1] as longitude.
     * It returns an empty string when offline, on an I/O error or when no address is found.
     */
    public final class GeocodeTask extends AsyncTask<Double, Void, String> {

        @SuppressWarnings("unused")
        @Override
        public final String doInBackground(Double ... params) {
            String address = "";

            boolean online = false;
            // Offline, the method returns at once and the lookup is never started.
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                online = true;
            }

            if (!online) return address;

            try {
                List<Address> addresses = geocoder.getFromLocation(
                        params[0], params[1],
                        // get just a single address
                        1);

                // Handle case where no address was found.
                if (addresses != null && addresses.size() != 0) {
                    Address a = addresses.get(0);

                    String streetName = a.getAddressLine(0);
                    String adminArea = a.getAdminArea();
                    String local = a.getLocality();
                    String country = a.getCountryName();
                    String zip = a.getPostalCode();

                    // When the street line is missing, empty or "Unnamed Road", a fallback is
                    // built from the admin area, locality, country and postal code, each followed
                    // by ", ", and the last two characters are then cut. For example "Ontario",
                    // "Ottawa", "Canada" and no postal code give "Ontario, Ottawa, Canada".
                    if (streetName == null || streetName.length() == 0
                            || streetName.contentEquals("Unnamed Road")) {
                        String s = "";
                        if (adminArea != null && adminArea.length() > 0) {
                            s += adminArea + ", ";
                        }

                        if (local != null && local.length() > 0) {
                            s += local + ", ";
                        }

                        if (country != null && country.length() > 0) {
                            s += country + ", ";
                        }

                        if (zip != null && zip.length() > 0) {
                            s += zip + ", ";
                        }

                        if (s.length() > 0) {
                            streetName = s.substring(0, s.length() - 2);
                        }
                        else {
                            streetName = s;
                        }
                    }

                    address = streetName;
                }

            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return address;
        }

        @Override
        public final void onPostExecute(String o) {
            super.onPostExecute(o);

            String result = o.replace("Unnamed Road, ", "");
            result = result.replace("Unnamed Road,", "");
            result = result.replace("Unnamed Road", "");

            // Re-enables lookups only after this one finishes, so at most one GeocodeTask started
            // by updateLocationViews runs at a time.
            needsGeocode = true;

            if (addressView != null) {
                if (result.length() > 0) {
                    addressView.setText(result);
                    addressView.setVisibility(View.VISIBLE);
                }
                else {
                    // An empty result keeps any earlier address on screen; the view is hidden only
                    // when it holds no text.
                    if (addressView.getText().length() == 0) {
                        addressView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public final Handler focusHandler = new Handler();
    /**
     * Hides the focus indicator when run. onResume also hides it directly.
     */
    public final Runnable hideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            focusImage.setVisibility(View.GONE);
        }
    };
    /**
     * Reposts itself every 1000 ms on timeHandler. The loop starts in onResume and ends in onPause
     * through removeCallbacks. The day name is upper-cased, for example "MONDAY".
     */
    public final Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Date now = new Date();

            dateView.setText(dateFormat.format(now));
            timeView.setText(timeFormat.format(now));
            dayOfWeekView.setText(dayFormat.format(now).toUpperCase(Locale.US));

            timeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Refreshes coordinates, GPS course and speed from lastLocation, then starts an address lookup
     * if none is pending. Nothing changes while lastLocation is null.
     */
    public final void updateLocationViews() {
        if (lastLocation != null) {
            latView.setText(UnitConverter.formatLatitude(lastLocation.getLatitude()));
            lngView.setText(UnitConverter.formatLongitude(lastLocation.getLongitude()));

            // gps course
            String gpsCourseValue = String.format(Locale.US, " %s %.0f° ", UnitConverter.getCompassDirection((int) lastLocation.getBearing()),
                    lastLocation.getBearing());

            // The text is "COURSE", then " <direction> <degrees>° ", then "GPS". The two spans
            // shrink the first 6 and the last 3 characters to 60%, so only the value stays full
            // size.
            String courseText = "COURSE" + gpsCourseValue + "GPS";
            SpannableString sb = new SpannableString(courseText);
            sb.setSpan(new RelativeSizeSpan(0.6f), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(0.6f), sb.length() - 3, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            gpsCourseView.setText(sb);

            // update speed
            double speedMps = lastLocation.getSpeed();
            String unit;

            String speedValue;
            // The AppState metric flag chooses the unit. Either way the value has one decimal and
            // is passed through speedLabel.
            if (AppState.getInstance().metric) {
                unit = "KM/H";
                speedValue = String.format(Locale.US, "%.1f " + unit, UnitConverter.metersPerSecondToKmh(speedMps));
            }
            else {
                unit = "MPH";
                speedValue = String.format(Locale.US, "%.1f " + unit, UnitConverter.metersPerSecondToMph(speedMps));
            }

            speedView.setText(speedLabel(speedValue));

            // geocode

            if (needsGeocode) {
                needsGeocode = false;
                (new GeocodeTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }
    }

    // handle location update

    public boolean needsGeocode = true;

    /**
     * Requests location updates from the FusedLocationApi.
     *
     */
    public final void requestLocationUpdates() {
        // if we don't have location update permission, cancel
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        try {
            // update location
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status ir) {
                    // Set for any returned status, success or failure.
                    settingsResolved = true;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gallery button shows the first FileList entry, which is the newest, and shows nothing
     * when getFileUri returns null. With isNew, animView fades to opaque over 200 ms and then
     * snaps back to transparent, like a shutter flash.
     */
    public final void updateThumbnail(boolean isNew) {
        String path = FileList.getInstance().getFileUri(0);
        if (path != null) {
            ImageLoader.getInstance().displayImage(path, galleryButton);
        }

        if (isNew) {
            animView.animate().alpha(1).setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animView.setAlpha(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }
    }

    /**
     * The overlay text is copied when the capture starts, so the stamp shows the values of that
     * moment rather than those when the picture arrives. The name has one-second resolution, so
     * two saves in the same second share a file name and the later write replaces the earlier one.
     */
    public final void savePhoto() {
        // copy the current info into the portrait and landscape overlays
        portLatView.setText(latView.getText());
        portLngView.setText(lngView.getText());
        portDayOfWeekView.setText(dayOfWeekView.getText());
        portTimeView.setText(timeView.getText());
        portDateView.setText(dateView.getText());
        portAddressView.setText(addressView.getText());
        portAddressView.setVisibility(addressView.getVisibility());
        portSpeedView.setText(speedView.getText());

        landLatView.setText(latView.getText());
        landLngView.setText(lngView.getText());
        landDayOfWeekView.setText(dayOfWeekView.getText());
        landTimeView.setText(timeView.getText());
        landDateView.setText(dateView.getText());
        landAddressView.setText(addressView.getText());
        landAddressView.setVisibility(addressView.getVisibility());
        landSpeedView.setText(speedView.getText());

        String folderName = getString(R.string.folder_name);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String imageName = dateFormat.format(new Date()) + ".jpg";

        takeFrame(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                // save photo here

                Bitmap dateMarkBitmap;

                // Portrait: the frame goes into portImage and the whole off-screen portLayout is
                // drawn at its own size.
                if (orientationDegrees == 0 || orientationDegrees == 180) {
                    portImage.setImageBitmap(bitmap);
                    dateMarkBitmap = Bitmap.createBitmap(portLayout.getWidth(),
                            portLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(dateMarkBitmap);
                    portLayout.draw(canvas);
                }
                // landscape
                else {
                    // Landscape: the strip is turned so it reads correctly once the drawn bitmap
                    // is rotated by orientationDegrees. A view rotates about its centre, so setX
                    // puts the rotated strip at the right edge for 270 and at the left edge for
                    // 90. For example, with width 1920, height 200 and screen width 1080, x = 20
                    // and the centre is at 980, which is 100 px from the right.
                    if (orientationDegrees == 270) {
                        landInfoLayout.setRotation(90);
                        landInfoLayout.setY((screenHeight - landInfoLayout.getHeight()) / 2);
                        landInfoLayout.setX(screenWidth - (landInfoLayout.getWidth() + landInfoLayout.getHeight()) / 2);
                    }
                    else {
                        landInfoLayout.setRotation(270);
                        landInfoLayout.setY((screenHeight - landInfoLayout.getHeight()) / 2);
                        landInfoLayout.setX(-(landInfoLayout.getWidth() - landInfoLayout.getHeight()) / 2);
                    }

                    landImage.setImageBitmap(bitmap);

                    Bitmap bm = Bitmap.createBitmap(landLayout.getWidth(),
                            landLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);

                    landLayout.draw(canvas);

                    Matrix m = new Matrix();
                    m.postRotate(orientationDegrees);

                    // With a 90 or 270 degree matrix this yields a new bitmap with width and
                    // height swapped, so the saved JPEG is landscape.
                    dateMarkBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                }

                File r = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File imgFile = new File(r, folderName + "/" + imageName);

                try {
                    // The folder is created again in case it was removed since onResume.
                    imgFile.getParentFile().mkdirs();

                    // A failed write ends the save, so only a written file is added to the list below.
                    OutputStream os = new FileOutputStream(imgFile);
                    // Written at JPEG quality 100, the highest the compressor accepts.
                    dateMarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                FileList fileList = FileList.getInstance();
                Log.d("SpeedCam", "uri = " + imgFile.toString());
                // Inserting at index 0 keeps the newest photo first, matching onResume's order and
                // what updateThumbnail shows.
                fileList.paths.add(0, imgFile.toString());

                updateThumbnail(true);

                try {
                    // Registers the file with MediaStore, so gallery apps list it. BUCKET_ID is
                    // the hash code of the lower-cased path, and "_data" carries the absolute file
                    // path. Failures are only printed, and the file itself stays saved.
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
                    values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name));
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.BUCKET_ID, imgFile.toString().toLowerCase(Locale.US).hashCode());
                    values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, imgFile.getName().toLowerCase(Locale.US));
                    values.put("_data", imgFile.getAbsolutePath());

                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Takes the camera's picture and hands it to the callback upright, as the preview shows it. */
    public final void takeFrame(final Consumer<Bitmap> callback) {
        try {
            cameraHolder.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    camera.startPreview();
                    Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (frame != null && previewRotation != 0) {
                        Matrix m = new Matrix();
                        m.postRotate(previewRotation);
                        frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), m, true);
                    }
                    callback.accept(frame);
                }
            });
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Storage permission is checked first. Without it, request 100 is made and
     * onRequestPermissionsResult retries the capture. A missing camera is reopened here, but not
     * rebound to the preview. Outside continuous-picture mode, autofocus runs first when supported
     * and the photo is saved whatever the focus result. If autoFocus throws, the photo is saved
     * directly. If no camera can be opened, nothing is saved.
     */
    public final void capture() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        }
        else {
            ActivityCompat.requestPermissions(CameraActivity.this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);

            return;
        }

        if (cameraHolder.camera == null) {
            Camera opened;
            try {
                opened = Camera.open(cameraHolder.cameraId);
            }
            catch (Exception e) {
                e.printStackTrace();
                opened = null;
            }
            cameraHolder.camera = opened;
        }

        if (cameraHolder.camera != null) {
            if (!cameraHolder.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                List<String> focusModes = cameraHolder.camera.getParameters().getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

                    try {
                        cameraHolder.camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                savePhoto();
                            }
                        });
                        return;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            savePhoto();
        }
    }

    public boolean startFlag = true;

    /**
     * Does nothing unless flashOn is set. With no open camera it returns early and flashOn stays
     * true.
     */
    public final void turnFlashOff() {
        if (flashOn) {
            if (cameraHolder.camera == null) {
                return;
            }

            Camera.Parameters p = cameraHolder.camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            cameraHolder.camera.setParameters(p);
            flashOn = false;

            flashButton.setSelected(false);
        }
    }
}
