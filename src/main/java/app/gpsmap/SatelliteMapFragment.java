/*
 * Shows a satellite sky plot, a Google map and a coordinates pager, and wires them to location,
 * satellite-status and orientation sources. onCreateView builds the hierarchy once, sizes the
 * compass, and creates the orientation sensor and status callback; onResume registers them
 * together with location updates, and onPause and onStop remove them. Satellite data arrives
 * through GnssStatus.Callback on API 24 and above, or through the legacy GpsStatus listener below
 * that. It is filtered by the host activity's per-constellation flags and passed to
 * updateSatellites, which redraws the labels on the dial. Location fixes go to the host activity
 * and re-centre the map once the map is ready.
 */
package app.gpsmap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

import app.gps.coordinates.CoordinatesPagerAdapter;
import satellites.SatelliteInfo;

import gps.status.GpsOrientationSensor;

import broadcast.AdUtils;
import logging.ErrorLogger;

public class SatelliteMapFragment extends Fragment implements View.OnClickListener, GpsStatus.Listener, OnMapReadyCallback {

    /**
     * Square dial that CompassCallbacks rotates and updateCompassSize sizes.
     */
    public RelativeLayout compassLayout;
    /**
     * Holds one inflated label per shown satellite, in the order of the last list passed to
     * updateSatellites; CompassCallbacks walks these children to counter-rotate them.
     */
    public RelativeLayout satelliteContainer;
    public TextView titleView;

    public ImageView leftArrow;
    public ImageView rightArrow;
    public ImageView leftCycle;
    public ImageView rightCycle;
    public ImageView iconView;

    public LinearLayout copyLayout;
    public LinearLayout shareLayout;


    /**
     * Most recent non-null fix from LocationHandler; onMapReady centres the camera on it.
     */
    public Location lastLocation = null;

    LatLng currentLocation = new LatLng(-33.87365, 151.20689);

    /**
     * Set by onMapReady; while it is null the map has not arrived, and onViewCreated uses that to
     * decide whether to set up the MapView.
     */
    public GoogleMap mapCallback;


    public GpsOrientationSensor orientationSensor;
    /**
     * Taken from the activity's system service in onCreateView and used by updateSatellites to
     * inflate labels, separate from the onCreateView parameter.
     */
    public LayoutInflater inflater;
    public LocationManager locationManager;
    /**
     * Only created on API 24 and above; on older devices it stays null and the legacy GpsStatus
     * listener is used instead.
     */
    public GnssStatus.Callback gnssCallback;

    public ViewPager viewPager;
    public CoordinatesPagerAdapter pagerAdapter;


    public MapView mapView;

    public View rootView;


    /**
     * Azimuth in degrees last applied by CompassCallbacks; it is the start angle of the next
     * rotation, so consecutive animations join up.
     */
    public float currentRotation;
    /**
     * Host activity, set in onAttach; most methods read filter flags, PRN lists and resources from
     * it.
     */
    public GpsStatusMainActivity activity;

    /**
     * Dial edge length in pixels, 80% of the display width; updateSatellites scales label offsets
     * from it.
     */
    public int compassSize;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; it runs the lastLocationTask retries.
     */
    public final Handler handler = new Handler();
    public final LastLocationTask lastLocationTask = new LastLocationTask();
    public final LocationHandler locationListener = new LocationHandler();


    /**
     * Retry step for a missing start location: it repeats the last-known lookup from
     * startLocationUpdates and feeds the result to LocationHandler, which reposts this task after
     * 1000 ms if the result is still null. The loop ends when a location is found, when permission
     * is missing (it returns without reposting), or when onPause or onStop remove the pending
     * callback.
     */
    class LastLocationTask implements Runnable {

        @Override
        public void run() {
            try {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                Location l =
                        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location l2 =
                        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                long t = l != null ? l.getTime() : 0;
                long t2 = l2 != null ? l2.getTime() : 0;


                // GPS is picked only when its fix is strictly newer. A tie, or both missing (both
                // times 0), falls to the network result, which may be null and restarts the wait.
                // Example: GPS at 5000 and network at 3000 gives 2000 > 0, so GPS wins.
                if (t - t2 > 0) {
                    locationListener.onLocationChanged(l);

                } else {
                    locationListener.onLocationChanged(l2);
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }

        }
    }

    /**
     * Receives fixes both from the GPS provider and from the direct last-known calls; the provider
     * status callbacks are left empty.
     */
    class LocationHandler implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            try {
                if (location == null) {
                    // A null fix is not stored. Instead the last-known lookup is retried in one
                    // second, so the previous lastLocation and map position stay in place.
                    handler.postDelayed(lastLocationTask, 1000L);
                    return;
                }
                lastLocation = location;

                // The fix is handed to the host with action code 8 before the map moves.
                activity.handleAction(8, location);
                // Reusing onMapReady re-centres the camera on the new fix, but only after the map
                // has been delivered.
                if (mapCallback != null)
                    onMapReady(mapCallback);

            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }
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
    }


    /**
     * Rebuilds the dial from scratch: every label is removed, then one is inflated per entry. Each
     * is offset from the centre by azimuth and elevation, coloured by signal strength and fix use,
     * named by constellation and numbered by PRN. An empty list leaves the dial cleared; a null
     * list throws after clearing, and the error goes to ErrorLogger.
     */
    public final void updateSatellites(ArrayList<SatelliteInfo> satelliteInfoList) {
       try {
            satelliteContainer.removeAllViews();
            if (satelliteInfoList.size() == 0) return;

            for (int i = 0; i < satelliteInfoList.size(); i++) {
                SatelliteInfo info = satelliteInfoList.get(i);
                float azimuth = info.azimuth;
                // Converts elevation to distance from the centre: 90 minus elevation is the angle
                // from straight up, scaled to 88% of the dial so labels stay inside the rim.
                // Example: compassSize 864 gives radius 760, and elevation 45 gives 45 / 90 × 760
                // = 380 pixels; a satellite overhead sits at 0, and one on the horizon at the full
                // 760.
                float elevation = 90 - info.elevation;
                int radius = compassSize * 88 / 100;
                float side = elevation / 90 * radius;

                // Inflated with no parent, so the layout parameters are set by hand below.
                LinearLayout compassView = (LinearLayout) inflater.inflate(R.layout.gs_satel_lite_compass_view, null);

                TextView textViewSatelliteNo = compassView.findViewById(R.id.satelLiteCompassViewNumber);
                TextView textViewInfoName = compassView.findViewById(R.id.satelLiteCompassViewName);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each label starts centred on the dial; padding on one or two sides then pushes
                // its content off centre.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                compassView.setLayoutParams(layoutParams);


                // Offset the view from the compass centre by azimuth quadrant and elevation
                if (azimuth >= 0f && azimuth < 90f) {
                    // North-east quadrant: sine gives the eastward part and cosine the northward
                    // part, applied as left and bottom padding so the content moves right and up.
                    // Example: azimuth 30 and side 380 give x = 190 and y = 329.
                    double firstAngle = azimuth * Math.PI / 180;
                    int x = (int) (Math.sin(firstAngle) * side);
                    int y = (int) (Math.cos(firstAngle) * side);
                    compassView.setPadding(x, 0, 0, y);

                } else if (azimuth >= 90f && azimuth < 180f) {

                    // South-east quadrant: the angle is measured from south, so left padding moves
                    // the content east and top padding moves it south.
                    double secondAngle = (180 - azimuth) * Math.PI / 180;
                    int x = (int) (Math.sin(secondAngle) * side);
                    int y = (int) (Math.cos(secondAngle) * side);
                    compassView.setPadding(x, y, 0, 0);

                } else if (azimuth >= 180f && azimuth < 270f) {

                    // South-west quadrant: the angle is measured from west, so sine is the
                    // southward part (top padding) and cosine the westward part (right padding).
                    // Example: azimuth 180 gives 90 degrees, so all of side goes to top padding.
                    double thirdAngle = (270 - azimuth) * Math.PI / 180;
                    int x = (int) (Math.sin(thirdAngle) * side);
                    int y = (int) (Math.cos(thirdAngle) * side);
                    compassView.setPadding(0, x, y, 0);

                } else {
                    // North-west quadrant, which also takes any azimuth below 0 or from 360 up:
                    // right and bottom padding move the content west and north.
                    double angle4 = (360 - azimuth) * Math.PI / 180;
                    int x = (int) (Math.sin(angle4) * side);
                    int y = (int) (Math.cos(angle4) * side);
                    compassView.setPadding(0, 0, x, y);
                }

                // Signal bands are below 10 red, below 20 orange, below 30 yellow, below 50 light
                // green, and 50 and above green. In each band a satellite used in the fix gets the
                // in-use badge with black text; any other gets the in-view badge with the in-view
                // stroke colour.
                if (info.snr < 10) {

                    if (!info.usedInFix) {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_red_cycle_in_view));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(R.color.in_view_stroke_clr));
                    } else {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_red_cycle_in_use));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(android.R.color.black));
                    }
                } else if (info.snr < 20) {
                    if (!info.usedInFix) {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_orange_cycle_in_view));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(R.color.in_view_stroke_clr));
                    } else {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_orange_cycle_in_use));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(android.R.color.black));
                    }
                } else if (info.snr < 30) {
                    if (!info.usedInFix) {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_yellow_cycle_in_view));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(R.color.in_view_stroke_clr));
                    } else {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_yellow_cycle_in_use));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(android.R.color.black));
                    }
                } else if (info.snr < 50) {
                    if (!info.usedInFix) {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_light_green_in_view));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(R.color.in_view_stroke_clr));
                    } else {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_light_green_in_use));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(android.R.color.black));
                    }
                } else {
                    if (!info.usedInFix) {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_green_in_view));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(R.color.in_view_stroke_clr));
                    } else {
                        textViewSatelliteNo.setBackground(activity.getResources().getDrawable(R.drawable.gs_satellite_green_in_use));
                        textViewSatelliteNo.setTextColor(activity.getResources().getColor(android.R.color.black));
                    }
                }

                // The codes follow the GnssStatus constellation constants, 1 GPS through 7 IRNSS
                // and 0 unknown; any other value leaves the name text from the layout.
                switch (info.constellation) {
                    case 1:
                        textViewInfoName.setText(activity.getResources().getString(R.string.sat_gps));
                        break;
                    case 2:
                        textViewInfoName.setText(activity.getResources().getString(R.string.sat_sba));
                        break;
                    case 3:
                        textViewInfoName.setText(activity.getResources().getString(R.string.sat_glo));
                        break;
                    case 4:
                        textViewInfoName.setText(activity.getResources().getString(R.string.sat_qzs));
                        break;
                    case 5:
                        textViewInfoName.setText(activity.getResources().getString(R.string.sat_bei));
                        break;
                    case 6:
                        textViewInfoName.setText(activity.getResources().getString(R.string.sat_gal));
                        break;
                    case 7:
                        textViewInfoName.setText(activity.getResources().getString(R.string.sat_irn));
                        break;
                    case 0:
                        textViewInfoName.setText(activity.getResources().getString(R.string.sat_unk));
                        break;
                }

                textViewSatelliteNo.setText(String.valueOf(info.prn));
                // Inserting at index i keeps the child order equal to the list order.
                satelliteContainer.addView(compassView, i);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Handles taps on the copy, share and back icons. Copy and share pass the current pager page
     * to handleAction with codes 11 and 12.
     */
    @Override
    public final void onClick(final View view) {
        try {
            // Disabling the view blocks repeat taps; the finally block re-enables it 200 ms later,
            // even when the action throws.
            view.setEnabled(false);
            int id = view.getId();

            if (id == R.id.mapCopyLyt) {
                activity.handleAction(11, viewPager.getCurrentItem());

            } else if (id == R.id.mapShareLyt) {
                activity.handleAction(12, viewPager.getCurrentItem());

            } else if (id == R.id.mapIcon) {
                activity.onBackPressed();
            }

            // Sent after every tap, including ids that match no branch.
            AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        } finally {
            new Handler().postDelayed(() -> view.setEnabled(true), 200L);
        }

    }

    /**
     * Builds the view once and keeps it in rootView. Later calls return the same hierarchy and
     * skip all setup, so listeners, the adapter, the sensor and the status callback are created
     * once per fragment instance. Any failure is passed to ErrorLogger, and whatever rootView
     * holds is returned.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            try {

                if (rootView == null) {
                    rootView = inflater.inflate(R.layout.gs_fragment_map, container, false);

                    // The inflater that updateSatellites uses later comes from the activity, not
                    // from the parameter.
                    this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    compassLayout = rootView.findViewById(R.id.mapCompassLyt);
                    satelliteContainer = rootView.findViewById(R.id.mapInsertSatelsLyt);
                    titleView = rootView.findViewById(R.id.mapTitle);

                    leftArrow = rootView.findViewById(R.id.mapLeftArrow);
                    rightArrow = rootView.findViewById(R.id.mapRightArrow);
                    leftCycle = rootView.findViewById(R.id.mapLeftCycle);
                    rightCycle = rootView.findViewById(R.id.mapRightCycle);

                    iconView = rootView.findViewById(R.id.mapIcon);

                    copyLayout = rootView.findViewById(R.id.mapCopyLyt);
                    shareLayout = rootView.findViewById(R.id.mapShareLyt);

                    iconView.setOnClickListener(this);
                    copyLayout.setOnClickListener(this);
                    shareLayout.setOnClickListener(this);


                    viewPager = rootView.findViewById(R.id.mapViewPager);
                    // Pages live in the child fragment manager, so they follow this fragment's
                    // lifecycle.
                    pagerAdapter = new CoordinatesPagerAdapter(getChildFragmentManager(), 0);


                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float offset, int offsetPixels) {

                        }

                        @Override
                        public void onPageSelected(final int position) {

                            // Every position except 1 is titled Coordinates; page 1 is titled GPS
                            // Info.
                            String titleStr = position != 1 ? "Coordinates" : "GPS Info";
                            titleView.setText(titleStr);

                            // Only pages 0 and 1 change the arrows. On page 0 only the right arrow
                            // shows and the left indicator is marked current; page 1 is the
                            // reverse. Other positions leave the arrows as they were.
                            switch (position) {
                                case 0:
                                case 1:
                                    leftArrow.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                                    rightArrow.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

                                    leftCycle.setImageResource(position == 0 ?
                                            (R.drawable.gs_current_frg_icon) :
                                            R.drawable.gs_next_frg_icon);

                                    rightCycle.setImageResource(position == 0 ?
                                            (R.drawable.gs_next_frg_icon) :
                                            R.drawable.gs_current_frg_icon);

                                    break;

                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(final int state) {
                        }
                    });

                    viewPager.setAdapter(pagerAdapter);

                    // Sized here, before the first layout, because updateCompassSize edits the
                    // existing layout params in place.
                    updateCompassSize();

                    orientationSensor = new GpsOrientationSensor(activity);
                    // The callback gets this fragment and reads compassLayout, satelliteContainer
                    // and currentRotation from it on every reading.
                    orientationSensor.listener = new CompassCallbacks(this);
                    locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

                    // Below API 24 no callback is built; startLocationUpdates and the teardown
                    // methods take the GpsStatus listener path instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        gnssCallback = new GnssStatus.Callback() {
                            @Override
                            public void onSatelliteStatusChanged(GnssStatus status) {
                                ArrayList<SatelliteInfo> info = new ArrayList<>();

                                for (int i = 0; i < status.getSatelliteCount(); i++) {
                                    SatelliteInfo s = new SatelliteInfo();
                                    s.constellation = status.getConstellationType(i);
                                    // Filters before reading the other fields, using the host's
                                    // per-constellation flags; codes outside 1 to 7 use the
                                    // unknown flag.
                                    boolean show = s.constellation == 1 ?
                                            activity.showGps :
                                            s.constellation == 2 ?
                                                    activity.showSbas :
                                                    s.constellation == 3 ?
                                                            activity.showGlonass :
                                                            s.constellation == 4 ?
                                                                    activity.showQzss :
                                                                    s.constellation == 5 ?
                                                                            activity.showBeidou :
                                                                            s.constellation == 6 ?
                                                                                    activity.showGalileo :
                                                                                    s.constellation == 7 ?
                                                                                            activity.showIrnss :
                                                                                            activity.showUnknown;
                                    if (!show) continue;
                                    s.snr = status.getCn0DbHz(i);
                                    s.usedInFix = status.usedInFix(i);
                                    s.prn = status.getSvid(i);
                                    s.azimuth = status.getAzimuthDegrees(i);
                                    s.elevation = status.getElevationDegrees(i);
                                    // Satellites with no measured signal are dropped, so only
                                    // tracked ones reach the dial.
                                    if (s.snr <= 0) continue;
                                    info.add(s);
                                }
                                // Called even when nothing passed the filters, which clears the
                                // dial.
                                updateSatellites(info);
                            }
                        };
                }

        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }


        return rootView;
    }


    /**
     * Sets the dial to a square 80% of the display width and stores that size for
     * updateSatellites. Example: a 1080-pixel-wide display gives 864. The existing params object
     * is changed in place with no new layout request; here it runs from onCreateView, before the
     * first layout.
     */
    public final void updateCompassSize() {
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int width = size.x;
            compassSize = width * 80 / 100;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) compassLayout.getLayoutParams();
            layoutParams.width = compassSize;
            layoutParams.height = compassSize;

        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }

    }


    /**
     * Stops the map and releases each registration made in onResume: the sensor listener, location
     * updates, any pending last-location retry, and the status source that matches the API level.
     */
    @Override
    public final void onPause() {
        try {
            super.onPause();
            mapView.onPause();
            orientationSensor.sensorManager.unregisterListener(orientationSensor);
            locationManager.removeUpdates(locationListener);
            handler.removeCallbacks(lastLocationTask);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                locationManager.unregisterGnssStatusCallback(gnssCallback);
            else
                locationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }

    }

    /**
     * Registers the orientation sensor for accelerometer and magnetometer at game rate, then
     * starts location and satellite updates. It depends on onCreateView having built
     * orientationSensor and onViewCreated having set mapView; a null there throws and is passed to
     * ErrorLogger.
     */
    @Override
    public final void onResume() {
        try {
            super.onResume();
            SensorManager sensorManager = orientationSensor.sensorManager;
            sensorManager.registerListener(orientationSensor, orientationSensor.accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(orientationSensor, orientationSensor.magnetometer, SensorManager.SENSOR_DELAY_GAME);
            startLocationUpdates();
            mapView.onResume();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Repeats the onPause teardown after stopping the map; all steps share one try, so a failure
     * skips the steps after it.
     */
    @Override
    public final void onStop() {
        try {
            super.onStop();
            mapView.onStop();
            orientationSensor.sensorManager.unregisterListener(orientationSensor);
            locationManager.removeUpdates(locationListener);
            handler.removeCallbacks(lastLocationTask);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                locationManager.unregisterGnssStatusCallback(gnssCallback);
            else
                locationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Forwards start to the MapView set up in onViewCreated.
     */
    @Override
    public final void onStart() {
        super.onStart();
        mapView.onStart();
    }

    /**
     * The null check covers a fragment whose view was never created.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }

    /**
     * Also runs for the reused rootView; once onMapReady has stored the map, later calls skip this
     * block and the same MapView keeps its state.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The map is set up only once, mirroring the reuse of rootView; the fragment forwards
            // its lifecycle to the MapView.
            if (mapCallback == null) {

                mapView = view.findViewById(R.id.mapFragment);
                mapView.onCreate(savedInstanceState);

                // The map arrives asynchronously in onMapReady, possibly after the first fix,
                // which is then applied there.
                mapView.getMapAsync(this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }

    }

    /**
     * Called by the map once it is ready, and again by LocationHandler for each new fix. It stores
     * the map and, when a fix is known, animates the camera to it at zoom 16.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        try {
            mapCallback = googleMap;

            if (lastLocation != null && googleMap != null) {
                LatLng position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                mapCallback.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The host must be a GpsStatusMainActivity; any other context makes the cast fail, the error
     * is passed to ErrorLogger, and activity is not set.
     */
    @Override
    public final void onAttach(Context context) {
        try {
            super.onAttach(context);
            activity = (GpsStatusMainActivity) context;
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }


    /**
     * Legacy status path, used below API 24 when this fragment is registered as a GpsStatus
     * listener. Only satellite-status events are handled, and a missing fine-location permission
     * ends it early.
     */
    @Override
    public final void onGpsStatusChanged(int event) {
       try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {

                // Passing null makes the framework allocate a new status object on each event.
                GpsStatus status = locationManager.getGpsStatus(null);
                if (status == null) return;

                Iterable<GpsSatellite> satellites = status.getSatellites();
                Iterator<GpsSatellite> satI = satellites.iterator();
                ArrayList<SatelliteInfo> info = new ArrayList<>();

                while (satI.hasNext()) {
                    SatelliteInfo s = new SatelliteInfo();
                    GpsSatellite satellite = satI.next();
                    s.usedInFix = satellite.usedInFix();
                    s.snr = satellite.getSnr();
                    s.prn = satellite.getPrn();
                    s.azimuth = satellite.getAzimuth();
                    s.elevation = satellite.getElevation();

                    // Signal is checked before classification here, unlike the GNSS path; the
                    // resulting list is the same.
                    if (s.snr <= 0) continue;

                    // This path has no constellation type, so it is derived from the host's PRN
                    // lists, checked in the order GPS, GLONASS, QZSS, SBAS; a PRN in none of them
                    // becomes 0, unknown. Codes 5 to 7 are never assigned here, so their flags
                    // have no effect on this path.
                    if (activity.gpsPrns.contains(s.prn)) {
                        s.constellation = 1;
                    } else if (activity.glonassPrns.contains(s.prn)) {
                        s.constellation = 3;
                    } else if (activity.qzssPrns.contains(s.prn)) {
                        s.constellation = 4;
                    } else if (activity.sbasPrns.contains(s.prn)) {
                        s.constellation = 2;
                    } else {
                        s.constellation = 0;
                    }
                    boolean show = s.constellation == 1 ?
                            activity.showGps :
                            s.constellation == 2 ?
                                    activity.showSbas :
                                    s.constellation == 3 ?
                                            activity.showGlonass :
                                            s.constellation == 4 ?
                                                    activity.showQzss :
                                                    s.constellation == 5 ?
                                                            activity.showBeidou :
                                                            s.constellation == 6 ?
                                                                    activity.showGalileo :
                                                                    s.constellation == 7 ?
                                                                            activity.showIrnss :
                                                                            activity.showUnknown;
                    if (!show) continue;

                    info.add(s);

                }
                // As in the GNSS path, an empty list clears the dial.
                updateSatellites(info);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Seeds the screen with the freshest last-known fix, then subscribes to GPS fixes and
     * satellite status. Without fine-location permission it returns before registering anything.
     * If both last-known results are null, LocationHandler starts the one-second retry loop.
     */
    public final void startLocationUpdates() {
       try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Location l =
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location l2 =
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            long t = l != null ? l.getTime() : 0;
            long t2 = l2 != null ? l2.getTime() : 0;

            // Same rule as LastLocationTask: GPS wins only when its fix is strictly newer.
            if (t - t2 > 0) {
                locationListener.onLocationChanged(l);
            } else {
                locationListener.onLocationChanged(l2);
            }

            // Asks for at most one GPS fix per 1000 ms, with no minimum distance, delivered to the
            // same handler.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0, locationListener);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                locationManager.registerGnssStatusCallback(gnssCallback);
            else
                locationManager.addGpsStatusListener(this);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

}
