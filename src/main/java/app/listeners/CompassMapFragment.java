/*
 * Drives a map screen that combines a Google map, a sensor-driven compass, a clock, live GPS and
 * network readouts and a set of saved pins. onCreateView binds the views and listeners and asks
 * for the map asynchronously; onMapReady then installs camera, marker and info-window handling.
 * onResume loads pins from the database, applies date and time formats from CompassSettings, and
 * starts the sensors, the once-a-second clock and location updates, which onPause stops again.
 * Each time the camera comes to rest, its target becomes currentPosition and feeds the coordinate
 * rows, the scale distance and a background reverse-geocode of the address. The pin list and the
 * map markers share an index scheme: each marker's title is its position in markers, and the
 * rename dialog and info window parse it back.
 */
package app.listeners;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.billing2.TextFormatter;
import app.callbacks.MapLoadedCallback;
import app.compass.CompassListener;
import app.compass.CompassSettings;
import app.compass.StyledTypefaceSpan;
import grid.CoordinateConverter;
import database.DatabaseHelper;
import database.DatabaseQuery;
import fonts.FontLoader;
import geo.CoordinateValue;
import logging.ErrorLogger;
import model.PinInfo;
import androidx.viewpager.widget.PagerAdapter;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.compass.CompassMainActivity;
import com.normerex.smarttools.nova.compass.utils.GridViewLocation;
import coordformat.CoordinateFormatter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Acts as its own map-ready, camera-idle and marker-click callback. Almost every step is wrapped
 * in a try/catch that logs through ErrorLogger, so a failure stops only the rest of that block and
 * the screen keeps running.
 */
public class CompassMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    /**
     * Pin sheet made visible by a marker tap; its click listener is also fired from code before
     * the rename dialog opens.
     */
    public View sheetLayout;

    public TextView distanceText;
    public View compassLayout;
    public ImageView compassButton;
    public CompassListener compassSensor;
    public TextView headingText;
    public View verticalLine;
    public View horizontalLine;
    public TextView localTimeText;
    public TextView gmtTimeText;
    public TextView dateText;
    /**
     * Shared by the clock and the info window's pin times; onResume gives it the UTC zone and a
     * 24-hour or 12-hour pattern from timeFormatType.
     */
    public final SimpleDateFormat gmtTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * Keeps the device's default zone; onResume switches its pattern between 24-hour and 12-hour
     * with AM/PM.
     */
    public final SimpleDateFormat localTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * onResume swaps its pattern between month-first and day-first order according to
     * dateFormatType.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
    /**
     * Day abbreviation that updateClock uppercases and places directly before the date, with no
     * separator.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
    /**
     * Long form used for pin dates in the info window: the weekday abbreviation runs straight into
     * the date, and onResume sets it to UTC.
     */
    public final SimpleDateFormat longDateFormat = new SimpleDateFormat("EEEMM.dd.yyyy", Locale.US);
    public RelativeLayout addressLayout;
    public TextView azimuthText;
    public TextView altitudeText;
    public TextView accuracyText;
    public TextView speedText;

    public TextView addressText;
    public ImageButton arrowButton;

    public GridViewLocation gridView;
    public ImageView targetImage;
    public ImageView toggle3DButton;

    public TextView coord1Text;
    public TextView coord2Text;
    public TextView coord3Text;
    public TextView coord4Text;
    public TextView coord5Text;
    public TextView coord6Text;
    public TextView coord7Text;
    public View dotView1;
    public View dotView2;
    /**
     * Mode values passed to the click-listener constructors; only the sheet's listener receives
     * ALTERNATE_MODE.
     */
    private static final int DEFAULT_MODE = 0;
    private static final int ALTERNATE_MODE = 1;
    /**
     * Reverse-geocoder in the device locale, called off the main thread by GeocodeTask.
     */
    public Geocoder geocoder;

    public LocationManager locationManager;

    /**
     * Cleared when the permission prompt is refused; startLocationUpdates then skips one start and
     * sets it back to true.
     */
    public boolean locationPermitted = true;
    /**
     * Set by the first location fix, so only that fix recenters the camera.
     */
    public boolean hasCentered = false;

    /**
     * Camera target from the last idle event; the coordinate rows and the address lookup read it.
     */
    public LatLng currentPosition;

    /**
     * Created in onResume and used to post clockTicker; onPause removes pending ticks from it.
     */
    public Handler handler;
    // Refreshes the clock labels once a second.
    public final Runnable clockTicker = new Runnable() {
        @Override
        public final void run() {
            // Each run reposts itself 1000 ms later, so ticking continues until onPause removes
            // the callback. updateClock logs its own failures, so the repost still happens when a
            // label fails to update.
            try {
                CompassMapFragment.updateClock(CompassMapFragment.this);
                handler.postDelayed(this, 1000L);
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
        }
    };

    /**
     * Most recent fix from either provider; startLocationUpdates also seeds it from the GPS
     * last-known location, and centerOnLocation reads it.
     */
    public Location lastLocation;
    /**
     * The network and GPS listeners behave the same way: each stores the fix, centers the map on
     * the first fix and refreshes the readouts.
     */
    public final LocationListener networkListener = new LocationListener() {

        @Override
        public final void onLocationChanged(Location location) {

            try {
                lastLocation = location;
                // hasCentered is set before centering, so a fix that arrives while the camera
                // moves does not center again; later fixes only update the readouts.
                if (lastLocation != null && !hasCentered) {
                    hasCentered = true;
                    centerOnLocation();
                }
                CompassMapFragment.updateLocation(CompassMapFragment.this, location);
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Same handling as the network listener; whichever provider reports first does the one-time
     * centering.
     */
    public final LocationListener gpsListener = new LocationListener() {

        @Override
        public final void onLocationChanged(Location location) {
            try {
                lastLocation = location;
                if (lastLocation != null && !hasCentered) {
                    hasCentered = true;
                    centerOnLocation();
                }
                CompassMapFragment.updateLocation(CompassMapFragment.this, location);

            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public GoogleMap googleMap;

    /**
     * Gate that allows one reverse-geocode at a time: it is cleared when a GeocodeTask starts and
     * set again in that task's onPostExecute.
     */
    public boolean needsAddressLookup = true;

    /**
     * Raw list of PinInfo rows loaded from the database; a pin's index in this list is the title
     * of its map marker.
     */
    public ArrayList markers;

    /**
     * Marker last tapped or reselected by refreshMarkers; the rename dialog reads its title.
     */
    public Marker selectedMarker;

    public CompassMapFragment() {
    }

    /**
     * Only logs; readouts are not refreshed while the camera moves, they wait for onCameraIdle.
     */
    @Override
    public final void onCameraMove() {
        Log.d("MapDebug", "The camera is moving");
    }

    // A tap on a pin selects it for rename and remove, and shows the pin sheet.
    @Override
    public final boolean onMarkerClick(Marker marker) {
        this.selectedMarker = marker;
        this.sheetLayout.setVisibility(View.VISIBLE);
        // Returning false lets the map also run its default marker behaviour, which centers on the
        // marker and opens its info window.
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.dc_map_fragment, container, false);

        try {
            // Initializes the Maps SDK before any map objects are used; a failure is only printed
            // and setup continues.
            MapsInitializer.initialize(this.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // All lookups share one try block, so an exception stops the remaining bindings and
            // leaves those fields null. The listener wiring and the settings block below depend on
            // these fields.
            sheetLayout = rootView.findViewById(R.id.laySheet);
            compassLayout = rootView.findViewById(R.id.layCompass);
            compassButton = rootView.findViewById(R.id.btnCompass);
            headingText = rootView.findViewById(R.id.txtHeading);
            verticalLine = rootView.findViewById(R.id.viewVertical);
            horizontalLine = rootView.findViewById(R.id.viewHorizontal);
            localTimeText = rootView.findViewById(R.id.localTimeTextView);
            gmtTimeText = rootView.findViewById(R.id.gmtTimeTextView);
            dateText = rootView.findViewById(R.id.dateTextView);
            azimuthText = rootView.findViewById(R.id.azimuthTextView);
            altitudeText = rootView.findViewById(R.id.lblAlt);
            accuracyText = rootView.findViewById(R.id.accurTxt);
            speedText = rootView.findViewById(R.id.lblSpeed);
            distanceText = rootView.findViewById(R.id.txtDistance);
            addressLayout = rootView.findViewById(R.id.layAddress);
            addressText = rootView.findViewById(R.id.lblAddress);
            arrowButton = rootView.findViewById(R.id.btnArrow);
            dotView1 = rootView.findViewById(R.id.dot1);
            dotView2 = rootView.findViewById(R.id.dot2);
            // dot1 starts in the selected state and dot2 does not.
            dotView1.setSelected(true);

            gridView = rootView.findViewById(R.id.gridView);
            targetImage = rootView.findViewById(R.id.imgTarget);
            toggle3DButton = rootView.findViewById(R.id.btn3D);

            coord1Text = rootView.findViewById(R.id.txtCoord1);
            coord2Text = rootView.findViewById(R.id.txtCoord2);
            coord3Text = rootView.findViewById(R.id.txtCoord3);
            coord4Text = rootView.findViewById(R.id.txtCoord4);
            coord5Text = rootView.findViewById(R.id.txtCoord5);
            coord6Text = rootView.findViewById(R.id.txtCoord6);
            coord7Text = rootView.findViewById(R.id.txtCoord7);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        try {
            // Two-page pager whose pages are existing child views rather than inflated pages; an
            // offscreen limit of 2 keeps both pages alive.
            MapPagerAdapter adapter = new MapPagerAdapter();
            ViewPager viewPager = rootView.findViewById(R.id.pager);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new PageChangeListener(this));
            // Each listener receives this fragment and a mode value; the sheet gets ALTERNATE_MODE
            // and every other control gets DEFAULT_MODE.
            sheetLayout.setOnClickListener(new IndexedClickListener(ALTERNATE_MODE, this));
            rootView.findViewById(R.id.btnRename).setOnClickListener(new ActionMenuClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.btnRemovePin).setOnClickListener(new ShareClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.btnDropPin).setOnClickListener(new SaveClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.btnGrid).setOnClickListener(new RefreshClickListener(DEFAULT_MODE, this));
            compassButton.setOnClickListener(new MultiActionClickListener(DEFAULT_MODE, this));

            // Layout listener on the arrow button, registered before its click listener; it also
            // receives this fragment.
            arrowButton.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutPositionListener(this));

            arrowButton.setOnClickListener(new SecondaryClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.btnLib).setOnClickListener(new DialogActionClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.smsButton).setOnClickListener(new SmsClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.shareButton).setOnClickListener(new ShareActionClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.mapModeButton).setOnClickListener(new MapModeClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.myLocationButton).setOnClickListener(new MyLocationClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.btnZoomIn).setOnClickListener(new ZoomInClickListener(DEFAULT_MODE, this));
            rootView.findViewById(R.id.btnZoomOut).setOnClickListener(new ZoomOutClickListener(DEFAULT_MODE, this));
            toggle3DButton.setOnClickListener(new ToggleSelectionClickListener(DEFAULT_MODE, this));
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        // The compass listener is created outside the try blocks and given the rose image, the
        // azimuth label and the heading label to drive. onResume and onPause register and
        // unregister it with the sensor manager.
        compassSensor = new CompassListener(this.getActivity());
        this.compassSensor.roseImage = rootView.findViewById(R.id.compassImageView);
        this.compassSensor.degreeLabel = azimuthText;
        this.compassSensor.detailLabel = headingText;

        // The map is requested asynchronously, so googleMap stays null until onMapReady runs.
        // Until then, the other methods fall back to loadMapFragment.
        this.geocoder = new Geocoder(this.getActivity(), Locale.getDefault());
        ((SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // The compass toggle state and the four overlay views follow the showCompass setting
        // together; INVISIBLE keeps their layout space while they are hidden.
        this.compassButton.setSelected(CompassSettings.getInstance().showCompass);
        this.compassLayout.setVisibility(CompassSettings.getInstance().showCompass ? View.VISIBLE : View.INVISIBLE);
        this.headingText.setVisibility(CompassSettings.getInstance().showCompass ? View.VISIBLE : View.INVISIBLE);
        this.verticalLine.setVisibility(CompassSettings.getInstance().showCompass ? View.VISIBLE : View.INVISIBLE);
        this.horizontalLine.setVisibility(CompassSettings.getInstance().showCompass ? View.VISIBLE : View.INVISIBLE);
        return rootView;
    }

    /**
     * Static helper called by clockTicker with the fragment. With the default patterns the labels
     * read like LOCAL14:05:09 and GMT12:05:09, and the date label is the uppercased day
     * abbreviation, such as MON, followed directly by the MM.dd.yyyy text.
     */
    public static void updateClock(CompassMapFragment instance) {
        try {
            Date date = new Date();
            instance.dateText.setText(String.format("%s%s", instance.dayFormat.format(date).toUpperCase(Locale.US), instance.dateFormat.format(date)));
            instance.localTimeText.setText(String.format("LOCAL%s", instance.localTimeFormat.format(date)));
            instance.gmtTimeText.setText(String.format("GMT%s", instance.gmtTimeFormat.format(date)));
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Null fixes are ignored. The fix is first turned into a GeomagneticField for the current
     * time, stored in the shared CompassSettings; then the accuracy, speed and altitude labels are
     * written in metric or imperial units.
     */
    public static void updateLocation(CompassMapFragment instance, Location location) {
        if (location == null) {
            return;
        }
        try {
            CompassSettings.getInstance().geomagneticField = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
            double accuracy = location.getAccuracy();
            double altitude = location.getAltitude();
            double speed = location.getSpeed();
            TextView altitudeView;
            String altitudeValue;
            String altitudeUnit;
            if (CompassSettings.getInstance().isMetric) {
                // Metric example: an accuracy of 5 reads "+/- 5.0M", and a speed of 10 m/s times
                // 3.6 reads 36.0 with a smaller KMH suffix.
                TextView textView = instance.accuracyText;
                Locale locale = Locale.US;
                textView.setText(String.format(locale, "+/- %.1fM", accuracy));
                // Speed arrives in m/s.
                instance.speedText.setText(instance.formatWithUnit(String.format(locale, "%.1f", speed * 3.6), "KMH"));
                altitudeView = instance.altitudeText;
                altitudeValue = String.format(locale, "%.1f", altitude);
                altitudeUnit = "M";
            } else {
                // Imperial: metres times 3.2808399 give feet, and m/s times 2.23 gives miles per
                // hour, so an accuracy of 5 reads "+/- 16.4F" and a speed of 10 reads 22.3 MPH.
                TextView textView = instance.accuracyText;
                Locale locale = Locale.US;
                textView.setText(String.format(locale, "+/- %.1fF", accuracy * 3.2808399));
                instance.speedText.setText(instance.formatWithUnit(String.format(locale, "%.1f", speed * 2.23), "MPH"));
                altitudeView = instance.altitudeText;
                altitudeValue = String.format(locale, "%.1f", altitude * 3.2808399);
                altitudeUnit = "F";
            }
            // Both branches only choose the altitude text and unit, so the altitude label is set
            // once here, with the unit shrunk by formatWithUnit.
            altitudeView.setText(instance.formatWithUnit(altitudeValue, altitudeUnit));
        }
        catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Opens a name editor for the pin behind selectedMarker; nothing happens without a selection
     * or an attached activity.
     */
    public final void showRenameDialog() {
        try {
            AlertDialog.Builder alert;
            if (this.selectedMarker == null || this.getActivity() == null) {
                return;
            }
            // Fires the sheet's own click listener before the dialog is shown.
            this.sheetLayout.performClick();
            // The marker title is taken as the pin's index in markers, the same mapping the info
            // window uses. This relies on markers keeping the order it had when refreshMarkers
            // last ran.
            int index = Integer.parseInt(this.selectedMarker.getTitle());
            final PinInfo pinInfo = (PinInfo) this.markers.get(index);


            alert = new AlertDialog.Builder(this.getActivity());
            final EditText editText = new EditText(this.getActivity());
            editText.setText(pinInfo.name);
            alert.setTitle("Enter Name");
            alert.setView(editText);
            // OK hands the pin and the edit field to FolderRenameListener, and Cancel just closes;
            // setCancelable(false) stops dismissal by back press or by a touch outside.
            FolderRenameListener onClickListener = new FolderRenameListener(this, pinInfo, editText);
            alert.setPositiveButton("OK", onClickListener);
            alert.setNegativeButton("Cancel", null);
            alert.setCancelable(false);
            alert.show();

            // Posted 300 ms later with the edit field, once the dialog has been shown.
            new Handler().postDelayed(new DelayedTouchRunnable(0, editText), 300);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Main refresh point for the readouts: the camera target becomes currentPosition, then the
     * address, coordinates and scale distance are updated in that order. With no map yet, it only
     * requests the map again.
     */
    @Override
    public final void onCameraIdle() {
        try {
            if (this.googleMap == null) {
                this.loadMapFragment();
                return;
            }
            this.currentPosition = this.googleMap.getCameraPosition().target;
            // Must follow the currentPosition assignment, since the lookup and the coordinate rows
            // read that field.
            this.startAddressLookup();
            this.updateCoordinates();
            this.updateDistance();
        }
        catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Writes the current position into seven labels, each through a different formatter from
     * CoordinateFormatter or CoordinateConverter; the paired formatters get true for latitude and
     * false for longitude. Nothing is written before the first idle event sets currentPosition.
     */
    public final void updateCoordinates() {
        try {
            LatLng position = this.currentPosition;
            if (position == null) {
                return;
            }
            double latitude = position.latitude;
            double longitude = position.longitude;
            this.coord1Text.setText(String.format("%s   %s", CoordinateFormatter.formatDecDegs(latitude), CoordinateFormatter.formatDecDegs(longitude)));
            this.coord2Text.setText(String.format("%s   %s", CoordinateFormatter.formatDecDegsMicro(latitude, true), CoordinateFormatter.formatDecDegsMicro(longitude, false)));
            this.coord3Text.setText(String.format("%s   %s", CoordinateFormatter.formatDecMins(latitude, true), CoordinateFormatter.formatDecMins(longitude, false)));
            this.coord4Text.setText(String.format("%s  %s", CoordinateFormatter.formatDegMinSecs(latitude, true), CoordinateFormatter.formatDegMinSecs(longitude, false)));
            this.coord5Text.setText(String.format("%s   %s", CoordinateFormatter.formatDecMinsSecs(latitude, true), CoordinateFormatter.formatDecMinsSecs(longitude, false)));
            this.coord6Text.setText(CoordinateFormatter.formatUtm(latitude, longitude));
            this.coord7Text.setText(CoordinateConverter.convert(CoordinateValue.of(latitude), CoordinateValue.of(longitude)).text);
        }
        catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Stores the map, registers this fragment for idle and marker-click events, and turns off the
     * built-in my-location button, zoom controls and toolbar; the layout has its own zoom and
     * my-location buttons.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {

        try {
            this.googleMap = googleMap;
            googleMap.setOnCameraIdleListener(this);
            googleMap.setOnMarkerClickListener(this);
            this.googleMap.getUiSettings().setCompassEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);
            try {
                // Installed before refreshMarkers, so any pin's info window uses this adapter. If
                // markers is still null, refreshMarkers requests the map again through
                // SetupCallback instead of drawing.
                this.googleMap.setInfoWindowAdapter(this.infoWindowAdapter);
                this.refreshMarkers(true);
                                this.googleMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
            // The my-location layer needs either fine or coarse permission; without both, the
            // method returns here and the layer stays off until startLocationUpdates enables it.
            if (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Stops the clock, the compass sensors and both location listeners that onResume started.
     */
    @Override
    public final void onPause() {
        try {
            this.handler.removeCallbacks(this.clockTicker);
        } catch (Exception e) {
            try {
                ErrorLogger.getInstance().log(e);
            } catch (Exception logError) {
                ErrorLogger.getInstance().log(logError);
                return;
            }
        }
        try {
            CompassListener compassSensor = this.compassSensor;
            // Unregisters the same listener that onResume registered for the accelerometer and
            // magnetometer.
            compassSensor.sensorManager.unregisterListener(compassSensor);
            try {
                // removeUpdates sits behind the same permission check as the request, and a
                // failure here is logged without skipping super.onPause.
                if (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    this.locationManager.removeUpdates(this.gpsListener);
                    this.locationManager.removeUpdates(this.networkListener);
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
            super.onPause();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Only the first grant result is read, and the request code is not checked. A value of 0 is
     * PackageManager.PERMISSION_GRANTED: the activity is notified and updates start, while a
     * refusal clears locationPermitted.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.locationPermitted = true;
                ((CompassMainActivity) this.getActivity()).onLocationPermissionGranted();
                this.startLocationUpdates();
            } else {
                this.locationPermitted = false;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Steps run in order inside three try blocks; a failure in either of the first two returns
     * early and skips the sensors, the clock and location updates.
     */
    @Override
    public final void onResume() {
        try {
            super.onResume();
            // The grid setting is reapplied on every resume, so a change made elsewhere shows when
            // the screen returns.
            this.gridView.showOnlyTarget = !CompassSettings.getInstance().showGrid;
            this.gridView.invalidate();
            // Pins are reloaded from the database on each resume; if the map is ready, markers are
            // redrawn at once, keeping the camera and reselecting by title.
            DatabaseQuery pinQuery = new DatabaseQuery(PinInfo.class, new DatabaseHelper());
            this.markers = pinQuery.query();
            if (this.googleMap != null) {
                this.refreshMarkers(true);
            }
        }
        catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            return;
        }
        try {
            // dateFormatType 0 gives month-first dates and any other value day-first; below,
            // timeFormatType 0 gives 24-hour time and any other value 12-hour with AM/PM.
            this.longDateFormat.applyPattern(CompassSettings.getInstance().dateFormatType == 0 ? "EEEMM.dd.yyyy" : "EEEdd.MM.yyyy");
            this.longDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.dateFormat.applyPattern(CompassSettings.getInstance().dateFormatType == 0 ? "MM.dd.yyyy" : "dd.MM.yyyy");
            this.localTimeFormat.applyPattern(CompassSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        }
        catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            return;
        }
        try {
            this.gmtTimeFormat.applyPattern(CompassSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
            this.gmtTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            CompassListener compassSensor = this.compassSensor;
            SensorManager sensorManager = compassSensor.sensorManager;

            // Sensor delay 1 is SENSOR_DELAY_GAME; both sensors feed the same listener.
            sensorManager.registerListener(compassSensor, compassSensor.accelSensor, 1);
            sensorManager.registerListener(compassSensor, compassSensor.magnetSensor, 1);
            try {
                // A new Handler is created on each resume, bound to the calling thread's looper;
                // posting at once draws the clock without waiting a second.
                this.handler = new Handler();
                this.handler.post(this.clockTicker);
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
            // Fetched before startLocationUpdates, which needs it to request updates.
            this.locationManager = (LocationManager) this.getActivity().getSystemService("location");

            this.startLocationUpdates();
        }
        catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Starts network and GPS updates and the my-location layer after checking the permission
     * state. After a refusal, the first call only resets locationPermitted and returns, so the
     * prompt is not shown again right away; the next call asks again.
     */
    public final void startLocationUpdates() {
        try {
            if (!this.locationPermitted) {
                this.locationPermitted = true;
                return;
            }
            if (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                // Asks for fine location with request code 777; the result arrives in
                // onRequestPermissionsResult, which calls back here when permission is granted.
                this.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 777);
                return;
            }
            try {
                // Each provider is requested only when enabled, with zero minimum time and
                // distance, so every fix is delivered; lastLocation is then seeded from the GPS
                // last-known fix, which may be null.
                if (this.locationManager.isProviderEnabled("network")) {
                    this.locationManager.requestLocationUpdates("network", 0, 0.0f, this.networkListener);
                }
                if (this.locationManager.isProviderEnabled("gps")) {
                    this.locationManager.requestLocationUpdates("gps", 0, 0.0f, this.gpsListener);
                }
                this.lastLocation = this.locationManager.getLastKnownLocation("gps");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Without a map the layer cannot be enabled yet, so the map is requested instead;
            // onMapReady enables the layer itself when permission is held.
            if (this.googleMap == null) {
                this.loadMapFragment();
                return;
            }
            this.googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Starts a reverse-geocode of currentPosition on the thread pool unless one is still running.
     * Idle events during a lookup are dropped rather than queued, so after a pan the address may
     * lag until the next idle event.
     */
    public final void startAddressLookup() {
        try {
            if (this.needsAddressLookup) {
                this.needsAddressLookup = false;
                new GeocodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Double[]{this.currentPosition.latitude, this.currentPosition.longitude});
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Builds the scale label from the width of the visible region, measured along its center
     * latitude between the west and east edges and divided by five.
     */
    public final void updateDistance() {
        try {
            GoogleMap googleMap = this.googleMap;
            if (googleMap == null) {
                this.loadMapFragment();
                return;
            }

            LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            double westLongitude = bounds.southwest.longitude;
            double northLatitude = bounds.northeast.latitude;
            double eastLongitude = bounds.northeast.longitude;
            Location leftLocation = new Location("left");
            leftLocation.setLatitude(bounds.getCenter().latitude);
            leftLocation.setLongitude(westLongitude);
            Location rightLocation = new Location("right");
            rightLocation.setLatitude(bounds.getCenter().latitude);
            rightLocation.setLongitude(eastLongitude);
            // One fifth of the visible map width, in metres.
            float distanceFloat = leftLocation.distanceTo(rightLocation) / 5.0f;
            // Imperial example: a 10000 m wide view gives 2000 m, or 1.2428 miles; since its
            // integer part is 1, the label reads 1.25 miles after rounding up to two digits. A
            // 6000 m view gives 1200 m, or 0.7457 miles, so it falls back to feet and reads 3937
            // ft.
            if (!CompassSettings.getInstance().isMetric) {
                double distance = distanceFloat;
                double distanceMiles = 0.0006214 * distance;
                if ((int) distanceMiles > 0) {
                    TextView textView = this.distanceText;
                    // getNumberInstance uses the default locale, so the decimal separator follows
                    // the device; grouping is turned off to drop thousands separators.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(2);
                    numberFormat.setRoundingMode(RoundingMode.UP);
                    numberFormat.setGroupingUsed(false);
                    textView.setText(String.format("%s miles", numberFormat.format(distanceMiles)));
                } else {
                    this.distanceText.setText(String.format(Locale.US, "%d ft", (int) (distance * 3.2808399)));
                }
            } else {
                TextView textView = this.distanceText;
                String text;
                // Metric example: a 5000 m view gives 1000 m and reads 1000 m, since the limit is
                // inclusive; a 7500 m view gives 1500 m and reads 1.5 km.
                if (distanceFloat <= 1000.0f) {
                    text = String.format(Locale.US, "%d m", (int) distanceFloat);
                } else {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(2);
                    numberFormat.setRoundingMode(RoundingMode.UP);
                    numberFormat.setGroupingUsed(false);
                    text = String.format("%s km", numberFormat.format(distanceFloat * 0.001));
                }
                textView.setText(text);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    // Shrinks the unit suffix to three quarters of the value's size.
    public final SpannableString formatWithUnit(String value, String unit) {
        // The span starts at value.length(), so it relies on the joined text being value followed
        // directly by unit; flag 33 is SPAN_EXCLUSIVE_INCLUSIVE.
        SpannableString spannableString;
        spannableString = new SpannableString(TextFormatter.join(value, unit));
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.75f);
        spannableString.setSpan(relativeSizeSpan, value.length(), value.length() + unit.length(), 33);
        return spannableString;
    }

    /**
     * Requests the map again when an action finds googleMap null; onMapReady then stores it and
     * reinstalls the listeners. Without an attached activity, it does nothing.
     */
    public final void loadMapFragment() {
        try {
            if (this.getActivity() != null) {
                ((SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Switches to the normal map type and places a tilted view: zoom 17, tilt 67.5 degrees and
     * bearing 0, which keeps north up.
     */
    public final void moveCameraTo(LatLng latLng) {
        try {
            this.googleMap.setMapType(1);
            if (latLng == null) {
                throw new NullPointerException("location must not be null.");
            }
            CameraPosition cameraPos = new CameraPosition(latLng, 17.0f, 67.5f, 0.0f);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Redraws every pin as a marker whose title is its list index. With keepCamera true, the
     * earlier selection is kept by title; with false, the last pin is selected, its info window
     * opened and the camera moved onto it at the current zoom.
     */
    public final void refreshMarkers(boolean keepCamera) {
        try {
            LatLng latLng = null;
            MarkerOptions markerOptions;
            // If the map or the pin list is not ready, the map is requested again and
            // SetupCallback receives keepCamera for a later attempt.
            if (this.googleMap == null || this.markers == null) {
                if (this.getActivity() == null) {
                    return;
                }
                ((SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new SetupCallback(this, keepCamera));
                return;
            }

            // The title is saved before clear(), because clearing removes every marker and the old
            // Marker object no longer stands for one on the map.
            String selectedTitle = this.selectedMarker != null ? this.selectedMarker.getTitle() : null;
            this.googleMap.clear();
            if (this.markers.isEmpty()) {
                return;
            }
            int i = 0;
            while (i < this.markers.size()) {
                PinInfo pinInfo = (PinInfo) this.markers.get(i);
                latLng = new LatLng(pinInfo.latitude, pinInfo.longitude);
                markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
                markerOptions.position(latLng);
                // The marker title holds the pin's index in the list.
                markerOptions.title(String.valueOf(i));
                // When keepCamera is false, selectedMarker is the last pin added after the loop;
                // otherwise the pin with the same title stays selected. The camera move below
                // uses the last pin's position, because latLng is overwritten on every pass.
                Marker addedMarker = this.googleMap.addMarker(markerOptions);
                if (!keepCamera || String.valueOf(i).equals(selectedTitle)) {
                    this.selectedMarker = addedMarker;
                }
                ++i;
            }
            // Example: with three pins and keepCamera false, markers 0, 1 and 2 are added,
            // selectedMarker ends as marker 2, and the camera centers on pin 2's position.
            if (!keepCamera) {
                this.selectedMarker.showInfoWindow();
                GoogleMap googleMap = this.googleMap;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getCameraPosition().zoom));
            }
        }
        catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Centers on lastLocation, or on the map's own my-location fix when no fix has arrived yet; if
     * both are null, the resulting exception is caught and logged.
     */
    public final void centerOnLocation() {
        GoogleMap googleMap = this.googleMap;
        if (googleMap == null) {
            this.loadMapFragment();
            return;
        }
        try {
            if (this.lastLocation == null) {
                this.lastLocation = googleMap.getMyLocation();
            }
            LatLng latLng = new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
            // A selected 3D toggle chooses moveCameraTo's tilted zoom-17 view; otherwise the
            // camera moves to zoom 15.
            if (this.toggle3DButton.isSelected()) {
                this.moveCameraTo(latLng);
            } else {
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Reverse-geocodes one latitude and longitude pair off the main thread and shows the resulting
     * text in the address label; onPostExecute reopens the needsAddressLookup gate.
     */
    public final class GeocodeTask extends AsyncTask<Double, Void, String> {
        @Override
        public final String doInBackground(Double... coordinates) {
            // Default text returned when the context is gone, the geocoder finds nothing, every
            // address part is empty, or an IOException occurs.
            String string = "Sorry no results found";
            Context context = CompassMapFragment.this.getContext();
            if (context == null) {
                return string;
            }
            // Connectivity is checked first, so an offline lookup returns a fixed message without
            // calling the geocoder.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (!connected) {
                return "No Internet Connection";
            }
            try {
                // At most one result is asked for, and only the first is used.
                List<Address> list = CompassMapFragment.this.geocoder.getFromLocation(coordinates[0], coordinates[1], 1);
                if (list == null || list.size() == 0) return string;
                    Address address = list.get(0);
                    String addressLine = address.getAddressLine(0);
                    String adminArea = address.getAdminArea();
                    String locality = address.getLocality();
                    String countryName = address.getCountryName();
                    String postalCode = address.getPostalCode();
                    String joined = "";
                    // The first address line is preferred unless it is empty or exactly Unnamed
                    // Road; otherwise the admin area, locality, country and postal code are
                    // joined. Example: admin area A and country C give "A, C, ", and cutting the
                    // last two characters leaves "A, C".
                    if (addressLine != null && addressLine.length() > 0 && !addressLine.contentEquals("Unnamed Road")) {
                        string = addressLine;
                    } else {
                        if (adminArea != null && adminArea.length() > 0) {
                            joined = joined.concat(adminArea + ", ");
                        }
                        if (locality != null && locality.length() > 0) {
                            joined = joined.concat(locality + ", ");
                        }
                        if (countryName != null && countryName.length() > 0) {
                            joined = joined.concat(countryName + ", ");
                        }
                        if (postalCode != null && postalCode.length() > 0) {
                            joined = joined.concat(postalCode + ", ");
                        }
                        if (joined.length() > 0) {
                            // Drop the trailing ", ".
                            string = joined.substring(0, joined.length() - 2);
                        }
                    }
            }
            catch (IOException e) {
                ErrorLogger.getInstance().log(e);
            }
            return string;
        }

        /**
         * Runs on the main thread. Unnamed Road is stripped in each of its forms, which covers an
         * address line that merely starts with it; the gate is reopened before the label update so
         * a later idle event can start a new lookup.
         */
        @Override
        public final void onPostExecute(String result) {
            String string = result;
            try {
                super.onPostExecute(string);
                string = string.replace("Unnamed Road, ", "").replace("Unnamed Road,", "").replace("Unnamed Road", "");
                CompassMapFragment.this.needsAddressLookup = true;
                TextView textView = CompassMapFragment.this.addressText;
                // The label may be unset if view binding failed, so it is checked before use.
                if (textView != null) {
                    textView.setText(string);
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
        }
    }

    /**
     * Serves two pages that already exist in the fragment's layout instead of creating views.
     * instantiateItem returns page1 or page2 from the root view without adding it to the
     * container, and destroyItem does nothing, so both pages stay in place; isViewFromObject
     * compares identity because the page object is the view itself.
     */
    public final class MapPagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            int count2=0;
            switch (position) {
                case 0:
                    count2 = R.id.page1;
                    break;
                case 1:
                    count2 = R.id.page2;
                    break;
            }
            // getView is null before onCreateView returns; requireNonNull turns that case into an
            // immediate exception.
            View view = CompassMapFragment.this.getView();
            Objects.requireNonNull(view);
            return view.findViewById(count2);
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        }
    }

    /**
     * getInfoWindow returns null, so the map draws its default frame and fills it with the view
     * from getInfoContents.
     */
    public final GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

        @Override
        public final View getInfoContents(Marker marker) {
            try {
                // The marker title is parsed as an index into markers. This only points at the right
                // pin while markers keeps the same order it had when refreshMarkers added the
                // markers.
                int pinIndex = Integer.parseInt(marker.getTitle());
                PinInfo pinInfo = (PinInfo) CompassMapFragment.this.markers.get(pinIndex);
                View view = CompassMapFragment.this.getLayoutInflater().inflate(R.layout.dc_info_window, null);
                ((TextView) view.findViewById(R.id.txtName)).setText(pinInfo.name);
                ((TextView) view.findViewById(R.id.txtAddress)).setText(pinInfo.address.toUpperCase(Locale.US));
                // pinInfo.date is read as milliseconds since the epoch; the first line shows GMT
                // and the time, and the second shows the long UTC date, uppercased.
                Date date = new Date(pinInfo.date);
                SpannableString dateSpan = new SpannableString("GMT" + CompassMapFragment.this.gmtTimeFormat.format(date) + "\n");
                // Both spans cover characters 0 to 3, which are "GMT" on the first line and the
                // three-letter day abbreviation on the second, and draw them in Arial.
                dateSpan.setSpan(new StyledTypefaceSpan(FontLoader.getFont(CompassMapFragment.this.getActivity(), R.font.arial)), 0, 3, 33);
                SpannableString spannableString = new SpannableString(CompassMapFragment.this.longDateFormat.format(date).toUpperCase(Locale.US));
                spannableString.setSpan(new StyledTypefaceSpan(FontLoader.getFont(CompassMapFragment.this.getActivity(), R.font.arial)), 0, 3, 33);
                ((TextView) view.findViewById(R.id.txtDateTime)).setText(TextUtils.concat(dateSpan, spannableString));
                return view;
            } catch (Exception e) {
                // A null return makes the map fall back to its default info contents.
                ErrorLogger.getInstance().log(e);
                return null;
            }
        }

        @Override
        public final View getInfoWindow(Marker marker) {
            return null;
        }
    };

}
