/*
 * Shows a map screen that tracks the device position and reports the camera target in several
 * coordinate notations, plus a street address, altitude, a scale length and a ticking local and
 * UTC clock. The lifecycle drives the flow. onCreateView binds the views and asks for the map
 * asynchronously, onResume starts the clock, compass sensors and location updates, and onPause
 * stops all three. The location listeners store the latest fix, center the camera on the first one
 * and refresh the altitude. Each camera change rewrites the coordinate rows and the scale text,
 * and starts a background geocoder lookup for the address, one at a time. Helper listener classes
 * in the same package read and write this fragment's public fields directly.
 */
package gps.map;

import android.content.Context;
import android.content.pm.PackageManager;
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
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gpslocations.GpsLocationsMainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import actions.SettingsClickListener;
import app.listeners.ToggleSelectionClickListener;

import app.display.CompassSensorListener;
import coordformat.CoordinateFormatter;
import geo.CoordinateValue;
import grid.CoordinateConverter;
import grid.CoordinatePairFormatter;
import gpsmap.GpsMapSettings;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The fragment is its own map-ready callback and camera-change listener, so onMapReady and
 * onCameraChange arrive here once the map is registered.
 */
public class GpsMapFragment extends Fragment
        implements OnMapReadyCallback, OnCameraMoveListener, OnCameraChangeListener {
    public static final int NONE = 0;
    /**
     * Camera target captured on each onCameraChange, before the coordinate rows are formatted from
     * it.
     */
    public LatLng lastLatLng;
    /**
     * Most recent fix from either provider, or the cached GPS fix seeded by startLocationUpdates.
     * It may be null, in which case centering and SMS sharing fall back to the map's own
     * my-location value.
     */
    public Location lastLocation;
    public RelativeLayout addressLayout;
    public View dot1;
    public View dot2;
    public Handler handler;
    public GoogleMap googleMap;
    public TextView localTimeText;
    public TextView gmtTimeText;
    public TextView dateText;
    public TextView azimuthText;
    public TextView altitudeText;
    public TextView distanceText;
    public TextView addressText;
    public TextView coord1Text;
    public TextView coord2Text;
    public TextView coord3Text;
    public TextView coord4Text;
    public TextView coord5Text;
    public TextView coord6Text;
    public TextView coord7Text;
    public ImageButton arrowButton;
    public ImageView targetImage;
    public ImageView mode3DButton;
    public final SimpleDateFormat gmtFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public final SimpleDateFormat localTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
    public LocationManager locationManager;
    /**
     * Cleared when the permission dialog is refused. startLocationUpdates then skips one request
     * round and sets it back to true.
     */
    public boolean permissionGranted = true;
    /**
     * Latches true on the first non-null fix, so the camera is centered automatically only once
     * per fragment instance. Later fixes just update the altitude.
     */
    public boolean locationFixed = false;
    /**
     * Redraws the date and both clocks, then reposts itself one second later on the handler.
     * onPause removes it, and onResume posts it again on a fresh handler.
     */
    public final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            Date now = new Date();
            // The weekday abbreviation is upper-cased and followed directly by the date with no
            // separator. All formatters use the US locale, so day names stay in English.
            GpsMapFragment.this.dateText.setText(String.format("%s%s", new Object[]{GpsMapFragment.this.dayFormat.format(now).toUpperCase(Locale.US), GpsMapFragment.this.dateFormat.format(now)}));
            // The LOCAL and GMT labels are likewise joined to the time without a space. gmtFormat
            // differs from localTimeFormat only by the UTC zone set in onResume.
            GpsMapFragment.this.localTimeText.setText(String.format("%s%s", new Object[]{"LOCAL", GpsMapFragment.this.localTimeFormat.format(now)}));
            GpsMapFragment.this.gmtTimeText.setText(String.format("%s%s", new Object[]{"GMT", GpsMapFragment.this.gmtFormat.format(now)}));
            GpsMapFragment.this.handler.postDelayed(this, 1000);
        }
    };
    public CompassSensorListener orientationSensor;
    /**
     * The network and GPS listeners behave identically and both write lastLocation, so whichever
     * provider reports last wins.
     */
    public final LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            GpsMapFragment.this.lastLocation = location;
            // A null fix still overwrites lastLocation, but it neither centers the camera nor
            // changes the altitude text.
            if (location != null && !GpsMapFragment.this.locationFixed) {
                GpsMapFragment.this.locationFixed = true;
                GpsMapFragment.centerOnLocation(GpsMapFragment.this);
            }
            GpsMapFragment.updateAltitude(GpsMapFragment.this, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Same logic as networkListener. A separate instance lets each provider be registered and
     * removed on its own.
     */
    public final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            GpsMapFragment.this.lastLocation = location;
            if (location != null && !GpsMapFragment.this.locationFixed) {
                GpsMapFragment.this.locationFixed = true;
                GpsMapFragment.centerOnLocation(GpsMapFragment.this);
            }
            GpsMapFragment.updateAltitude(GpsMapFragment.this, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Created in onCreateView with the default locale and used from AddressLookupTask's background
     * thread.
     */
    public Geocoder geocoder;
    /**
     * Works as a one-at-a-time gate. It is cleared when a lookup starts and set again in
     * onPostExecute, so camera changes during a lookup start no new one. The address shown
     * therefore reflects the position at the moment the lookup began.
     */
    public boolean needsAddressLookup = true;

    @Override
    public void onCameraMove() {
        Log.d("MapDebug", "The camera is moving");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as a refusal. Only the first entry is checked and
        // requestCode is not compared, so any permission result lands here.
        if (grantResults.length <= 0 || grantResults[0] != 0) {
            this.permissionGranted = false;
            return;
        }
        this.permissionGranted = true;
        ((GpsLocationsMainActivity) getActivity()).checkLocationSettings();
        startLocationUpdates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gl_map_fragment, container, false);
        try {
            // An initialization failure is only printed; view binding continues so the screen
            // still appears.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.localTimeText = (TextView) v.findViewById(R.id.localTimeTextView);
        this.gmtTimeText = (TextView) v.findViewById(R.id.gmtTimeTextView);
        this.dateText = (TextView) v.findViewById(R.id.dateTextView);
        this.azimuthText = (TextView) v.findViewById(R.id.azimuthTextView);
        this.altitudeText = (TextView) v.findViewById(R.id.txtAlt);
        this.distanceText = (TextView) v.findViewById(R.id.txtDistance);
        this.addressLayout = (RelativeLayout) v.findViewById(R.id.layAddress);
        this.addressText = (TextView) v.findViewById(R.id.lblAddress);
        this.arrowButton = (ImageButton) v.findViewById(R.id.btnArrow);
        this.dot1 = v.findViewById(R.id.dot1);
        this.dot2 = v.findViewById(R.id.dot2);
        // Page 0 shows first, so its indicator dot starts selected. PageChangeListener keeps the
        // dots in step afterwards.
        this.dot1.setSelected(true);
        this.targetImage = (ImageView) v.findViewById(R.id.imgTarget);
        this.mode3DButton = (ImageView) v.findViewById(R.id.btn3D);
        this.coord1Text = (TextView) v.findViewById(R.id.txtCoord1);
        this.coord2Text = (TextView) v.findViewById(R.id.txtCoord2);
        this.coord3Text = (TextView) v.findViewById(R.id.txtCoord3);
        this.coord4Text = (TextView) v.findViewById(R.id.txtCoord4);
        this.coord5Text = (TextView) v.findViewById(R.id.txtCoord5);
        this.coord6Text = (TextView) v.findViewById(R.id.txtCoord6);
        this.coord7Text = (TextView) v.findViewById(R.id.txtCoord7);
        MapPagerAdapter adapter = new MapPagerAdapter();
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither is dropped while the other shows;
        // MapPagerAdapter.destroyItem does nothing anyway.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        // Runs once after the first layout, when widths are known, to slide the address panel
        // mostly out of view. PanelToggleListener then moves it back and forth by the same amount.
        this.arrowButton.getViewTreeObserver().addOnGlobalLayoutListener(new PanelLayoutListener(this));
        this.arrowButton.setOnClickListener(new PanelToggleListener(this));
        v.findViewById(R.id.btnSettings).setOnClickListener(new SettingsClickListener(2, this));
        v.findViewById(R.id.smsButton).setOnClickListener(new SmsShareClickListener(this));
        v.findViewById(R.id.shareButton).setOnClickListener(new ShareClickListener(this));
        v.findViewById(R.id.mapModeButton).setOnClickListener(new AdModeClickListener(this));
        v.findViewById(R.id.myLocationButton).setOnClickListener(new GpsAdClickListener(this));
        v.findViewById(R.id.btnZoomIn).setOnClickListener(new OptionOneClickListener(this));
        v.findViewById(R.id.btnZoomOut).setOnClickListener(new OptionTwoClickListener(this));
        this.mode3DButton.setOnClickListener(new ToggleSelectionClickListener(2, this));
        // The compass writes headings straight into azimuthText. Its sensors are registered only
        // between onResume and onPause.
        this.orientationSensor = new CompassSensorListener(getActivity());
        this.orientationSensor.headingView = this.azimuthText;
        this.geocoder = new Geocoder(getActivity(), Locale.getDefault());
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        return v;
    }

    @Override
    public void onPause() {
        // handler and locationManager are first assigned in onResume, which precedes onPause in
        // the fragment lifecycle.
        this.handler.removeCallbacks(this.clockTicker);
        CompassSensorListener compassSensorListener = this.orientationSensor;
        compassSensorListener.sensorManager.unregisterListener(compassSensorListener);
        // Removal is skipped without a location permission, matching startLocationUpdates, which
        // registers the listeners only when one is held.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.locationManager.removeUpdates(this.gpsListener);
            this.locationManager.removeUpdates(this.networkListener);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are reread on every resume. Type 0 selects month-first dates and 24-hour time;
        // any other value selects day-first dates and 12-hour time with AM/PM.
        this.dateFormat.applyPattern(GpsMapSettings.getInstance().dateFormatType == 0 ? "MM.dd.yyyy" : "dd.MM.yyyy");
        this.localTimeFormat.applyPattern(GpsMapSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        this.gmtFormat.applyPattern(GpsMapSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        // Only the GMT formatter gets the UTC zone; the local formatter keeps the default zone it
        // was created with.
        this.gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        CompassSensorListener compassSensorListener = this.orientationSensor;
        SensorManager sensorManager = compassSensorListener.sensorManager;
        // Rate 1 is SENSOR_DELAY_GAME, used for both sensors of the compass listener.
        sensorManager.registerListener(compassSensorListener, compassSensorListener.accelerometer, 1);
        sensorManager.registerListener(compassSensorListener, compassSensorListener.magnetometer, 1);
        // A new handler is created on each resume. onPause removed the ticker from the previous
        // handler, so only one ticker chain runs.
        this.handler = new Handler();
        this.handler.post(this.clockTicker);
        // Must be assigned before startLocationUpdates, which dereferences it.
        this.locationManager = (LocationManager) getActivity().getSystemService("location");
        startLocationUpdates();
    }

    /**
     * Static so the anonymous listeners can call it with the fragment. A null location leaves the
     * previous text unchanged.
     */
    public static void updateAltitude(GpsMapFragment fragment, Location location) {
        Log.d("MapDebug", "update");
        if (location != null) {
            Log.d("MapDebug", location.toString());
            double altitude = location.getAltitude();
            if (GpsMapSettings.getInstance().isMetric) {
                TextView textView = fragment.altitudeText;
                Locale locale = Locale.US;
                Object[] objArr = new Object[1];
                objArr[0] = Double.valueOf(altitude);
                textView.setText(String.format(locale, "%.1f m", objArr));
                return;
            }
            TextView textView2 = fragment.altitudeText;
            Locale locale2 = Locale.US;
            Object[] objArr2 = new Object[1];
            // Converts meters to feet; for example 100 m becomes 100 × 3.2808399 = 328.08, shown
            // as "328.1 ft".
            objArr2[0] = Double.valueOf(altitude * 3.2808399d);
            textView2.setText(String.format(locale2, "%.1f ft", objArr2));
        }
    }

    /**
     * Re-requests the map whenever code finds googleMap null. It does nothing while the fragment
     * is not attached to an activity.
     */
    public void requestMap() {
        if (getActivity() != null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires from the listener registered in onMapReady. The null branch only guards against a
        // call arriving before the map was stored.
        if (this.googleMap == null) {
            requestMap();
            return;
        }
        // Reads the map's current camera target; the cameraPosition argument is not used.
        this.lastLatLng = this.googleMap.getCameraPosition().target;
        // Starts a geocoder lookup only if none is in flight, passing latitude then longitude. The
        // result arrives in AddressLookupTask.onPostExecute on the main thread.
        if (this.needsAddressLookup) {
            this.needsAddressLookup = false;
            new AddressLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Double[]{Double.valueOf(this.lastLatLng.latitude), Double.valueOf(this.lastLatLng.longitude)});
        }
        if (this.lastLatLng != null) {
            // Row 1 is plain decimal degrees with six decimals in US format, latitude and then
            // longitude separated by three spaces. Rows 2 to 5 use CoordinateFormatter variants
            // with a flag that marks latitude (true) or longitude (false).
            this.coord1Text.setText(String.format("%s   %s", new Object[]{String.format(Locale.US, "%.6f°", new Object[]{Double.valueOf(this.lastLatLng.latitude)}), String.format(Locale.US, "%.6f°", new Object[]{Double.valueOf(this.lastLatLng.longitude)})}));
            double lat = this.lastLatLng.latitude;
            double lng = this.lastLatLng.longitude;
            this.coord2Text.setText(String.format("%s   %s", new Object[]{CoordinateFormatter.formatDecDegsMicro(lat, true), CoordinateFormatter.formatDecDegsMicro(lng, false)}));
            this.coord3Text.setText(String.format("%s   %s", new Object[]{CoordinateFormatter.formatDecMins(lat, true), CoordinateFormatter.formatDecMins(lng, false)}));
            this.coord4Text.setText(String.format("%s  %s", new Object[]{CoordinateFormatter.formatDegMinSecs(lat, true), CoordinateFormatter.formatDegMinSecs(lng, false)}));
            this.coord5Text.setText(String.format("%s   %s", new Object[]{CoordinateFormatter.formatDecMinsSecs(lat, true), CoordinateFormatter.formatDecMinsSecs(lng, false)}));
            // Rows 6 and 7 come from the grid formatters; ShareClickListener labels them UTM and
            // MGRS,USNG.
            this.coord6Text.setText(CoordinatePairFormatter.format(CoordinateValue.of(lat), CoordinateValue.of(lng)).toString());
            this.coord7Text.setText(CoordinateConverter.convert(CoordinateValue.of(lat), CoordinateValue.of(lng)).text);
        }
        if (this.googleMap == null) {
            requestMap();
            return;
        }
        // The scale is measured across the visible bounds at the center latitude, from the
        // west-edge longitude to the east-edge longitude.
        VisibleRegion bounds = this.googleMap.getProjection().getVisibleRegion();
        double lngleft = bounds.latLngBounds.southwest.longitude;
        double lngright = bounds.latLngBounds.northeast.longitude;
        double latTop = bounds.latLngBounds.northeast.latitude;
        // The provider names are only labels; distanceTo works from latitude and longitude.
        Location locationLeft = new Location("left");
        locationLeft.setLatitude(bounds.latLngBounds.getCenter().latitude);
        locationLeft.setLongitude(lngleft);
        Location locationRight = new Location("right");
        locationRight.setLatitude(bounds.latLngBounds.getCenter().latitude);
        locationRight.setLongitude(lngright);
        // Scale length: one fifth of the visible map width, in meters
        float distance = locationLeft.distanceTo(locationRight) / 5.0f;
        // Imperial shows miles or feet; metric shows km or m.
        if (!GpsMapSettings.getInstance().isMetric) {
            // Converts meters to miles. For example, a 10 km wide view gives a distance of 2000 m,
            // which is 1.2428 miles; its integer part is 1, so the text is "1.25 miles" after
            // rounding up to two decimals.
            double miles = ((double) distance) * 6.214E-4d;
            TextView textView = this.distanceText;
            String format;
            // Below one whole mile the text switches to feet. For example, 500 m is 0.31 miles, so
            // it shows 500 × 3.2808399 truncated to "1640 ft".
            if (((int) miles) > 0) {
                // NumberFormat uses the default locale, so its decimal separator may be a comma,
                // unlike the US-formatted feet and meter values.
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setRoundingMode(RoundingMode.UP);
                numberFormat.setGroupingUsed(false);
                format = String.format("%s miles", new Object[]{numberFormat.format(miles)});
            } else {
                format = String.format(Locale.US, "%d ft", new Object[]{Integer.valueOf((int) (((double) distance) * 3.2808399d))});
            }
            textView.setText(format);
            return;
        }
        // Above 1000 m the value is shown in km rounded up to two decimals, so 2000 m gives "2
        // km". Exactly 1000 m stays in meters as "1000 m".
        if (distance > 1000.0f) {
            TextView textView2 = this.distanceText;
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setRoundingMode(RoundingMode.UP);
            numberFormat.setGroupingUsed(false);
            String format3 = String.format("%s km", new Object[]{numberFormat.format(((double) distance) * 0.001d)});
            textView2.setText(format3);
            return;
        }
        TextView textView3 = this.distanceText;
        // Truncated, not rounded: 499.9 m shows "499 m".
        String format4 = String.format(Locale.US, "%d m", new Object[]{Integer.valueOf((int) distance)});
        textView3.setText(format4);
    }

    /**
     * Static helper called by the location listeners on the first fix. Without a map it only
     * requests one, and that fix goes uncentered because locationFixed is already set.
     */
    public static void centerOnLocation(GpsMapFragment fragment) {
        if (fragment.googleMap == null) {
            fragment.requestMap();
            return;
        }
        try {
            // Falls back to the map's my-location layer. If that is also null, building the LatLng
            // throws and the catch below leaves the camera where it is.
            if (fragment.lastLocation == null) {
                fragment.lastLocation = fragment.googleMap.getMyLocation();
            }
            LatLng ll = new LatLng(fragment.lastLocation.getLatitude(), fragment.lastLocation.getLongitude());
            // A selected 3D toggle gives a tilted close-up through animateTo; otherwise the camera
            // moves to a flat zoom-15 view.
            if (fragment.mode3DButton.isSelected()) {
                fragment.animateTo(ll);
            } else {
                fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 15.0f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets map type 1, the normal map, before animating. The target position is zoom 17, tilt 67.5
     * degrees and bearing 0, so the view faces north. Tilt gestures are disabled in onMapReady, so
     * the tilt comes only from this call.
     */
    public void animateTo(LatLng lng) {
        this.googleMap.setMapType(1);
        if (lng == null) {
            throw new NullPointerException("location must not be null.");
        }
        this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lng, 17.0f, 67.5f, 0.0f)));
    }

    /**
     * Called from onResume and after a permission grant. With a permission held, it registers each
     * enabled provider at 1000 ms and 1 m intervals; otherwise it asks for fine location with
     * request code 777.
     */
    public void startLocationUpdates() {
        // After a refusal, this call requests nothing and only resets the flag, so a refusal
        // suppresses exactly one request round.
        if (!this.permissionGranted) {
            this.permissionGranted = true;
        } else if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            try {
                // A disabled provider is skipped; a provider enabled later is picked up on the
                // next resume.
                if (this.locationManager.isProviderEnabled("network")) {
                    this.locationManager.requestLocationUpdates("network", 1000, 1.0f, this.networkListener);
                }
                if (this.locationManager.isProviderEnabled("gps")) {
                    this.locationManager.requestLocationUpdates("gps", 1000, 1.0f, this.gpsListener);
                }
                // Seeds lastLocation from the GPS cache only, replacing any earlier fix. It may be
                // null when GPS has no cached fix.
                this.lastLocation = this.locationManager.getLastKnownLocation("gps");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The my-location layer needs both the map and a permission, so it is enabled here or,
            // if the map is not ready yet, in onMapReady.
            if (this.googleMap == null) {
                requestMap();
            } else {
                this.googleMap.setMyLocationEnabled(true);
            }
        } else {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 777);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stores the map for every other method and wires up onCameraChange. The built-in
        // my-location button is hidden, while the layout provides a myLocationButton of its own.
        this.googleMap = map;
        this.googleMap.setOnCameraChangeListener(this);
        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Reverse-geocodes one latitude/longitude pair off the main thread and hands a display string
     * to onPostExecute. Every path returns a string: the address line, a comma-joined fallback, a
     * no-connection message or the no-results message.
     */
    public final class AddressLookupTask extends AsyncTask<Double, String, String> {

        @Override
        public String doInBackground(Double... params) {
            String addressText = "Sorry no results found";
            Context context = GpsMapFragment.this.getContext();
            if (context == null) {
                return addressText;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Connectivity is checked first, so an offline device gets a distinct message instead
            // of the generic no-results text.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                return "No Internet Connection";
            }
            try {
                // Asks for at most one result. params[0] is latitude and params[1] is longitude,
                // matching the order onCameraChange passes them.
                List<Address> addresses = GpsMapFragment.this.geocoder.getFromLocation(params[0].doubleValue(), params[1].doubleValue(), 1);
                if (addresses == null || addresses.size() == 0) {
                    return addressText;
                }
                Address address = addresses.get(0);
                String addressLine = address.getAddressLine(0);
                String adminArea = address.getAdminArea();
                String local = address.getLocality();
                String country = address.getCountryName();
                String zip = address.getPostalCode();
                // An empty or "Unnamed Road" first line falls back to admin area, locality,
                // country and postal code. Each part is added with a trailing ", " only when it is
                // non-empty.
                if (addressLine == null || addressLine.length() <= 0 || addressLine.contentEquals("Unnamed Road")) {
                    String addressText2 = "";
                    if (adminArea != null && adminArea.length() > 0) {
                        addressText2 = addressText2 + adminArea + ", ";
                    }
                    if (local != null && local.length() > 0) {
                        addressText2 = addressText2 + local + ", ";
                    }
                    if (country != null && country.length() > 0) {
                        addressText2 = addressText2 + country + ", ";
                    }
                    if (zip != null && zip.length() > 0) {
                        addressText2 = addressText2 + zip + ", ";
                    }
                    if (addressText2.length() <= 0) {
                        return addressText;
                    }
                    // Drops the final ", ". For example, with admin area A, locality B and postal
                    // code Z, the text "A, B, Z, " becomes "A, B, Z".
                    return addressText2.substring(0, addressText2.length() - 2);
                }
                return addressLine;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException from the geocoder also ends here, with the no-results message.
            return addressText;
        }

        @Override
        public void onPostExecute(String address) {
            super.onPostExecute(address);
            // Reopens the gate so the next camera change can start a lookup.
            GpsMapFragment.this.needsAddressLookup = true;
            if (GpsMapFragment.this.addressText != null) {
                // Strips any "Unnamed Road" that still appears inside a returned address line. The
                // comma-and-space form is tried first, then the comma form, then the bare text, so
                // no stray comma is left behind.
                GpsMapFragment.this.addressText.setText(address.replace("Unnamed Road, ", "").replace("Unnamed Road,", "").replace("Unnamed Road", ""));
            }
        }
    }

    /**
     * Serves two fixed pages that already exist in the fragment's layout instead of creating
     * views. An identity check is enough, because instantiateItem returns the page view itself.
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
        public final Object instantiateItem(ViewGroup container, int position) {
            int id = 0;
            if (position == 0) {
                id = R.id.page1;
            } else if (position == 1) {
                id = R.id.page2;
            }
            // Looks the page up in the fragment's view, so the view must already exist;
            // requireNonNull throws if it does not.
            return Objects.requireNonNull(GpsMapFragment.this.getView()).findViewById(id);
        }

        /**
         * Pages are never removed, since they live in the layout rather than being added by the
         * adapter.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
