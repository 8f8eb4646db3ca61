/*
 * Shows a Google Map with live speed, tracked distance, coordinates, a nearby address, the visible
 * map width and a compass heading. onCreateView inflates the layout. onViewCreated binds the text
 * views, wires the buttons, asks for the map asynchronously and starts the compass sensors, which
 * onPause and onResume then stop and restart. updateLocation takes each fix, refreshes the speed
 * and, while tracking is on, draws the route one segment at a time from lastLatLng.
 * updateCoordinates and centerOnLocation read lastLocation and fall back to the map's own
 * location, and AddressLookupTask turns a latitude and longitude into an address line off the main
 * thread.
 */
package app.speedometer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.speedometer.CameraActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import app.weather2.DialogDismissClickListener;

import app.listeners.ActionMenuClickListener;
import app.listeners.BackClickListener;
import app.listeners.DialogActionClickListener;
import app.listeners.MultiActionClickListener;
import app.listeners.RefreshClickListener;
import app.listeners.SaveClickListener;
import app.listeners.SecondaryClickListener;
import app.listeners.ShareActionClickListener;
import app.listeners.ShareClickListener;
import app.listeners.SmsClickListener;
import app.listeners.ToggleSelectionClickListener;

import app.tools.AppState;
import app.tools.CompassListener;
import app.tools.UnitConverter;

import app.billing2.TextFormatter;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One instance is both the map-ready callback and the camera-idle listener, so it owns the map
 * reference and reacts to its camera.
 */
public class SpeedMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set in onViewCreated; cycleMapType falls back to it while map is still null.
     */
    public SupportMapFragment mapFragment;
    public TextView speedView, trackDistanceView, timeView, latView, lngView, addressView, distanceView, mapTypeButton;

    /**
     * Null until onMapReady runs. updateLocation and cycleMapType check for that, while
     * centerOnLocation, onCameraIdle and updateCoordinates rely on their catch blocks.
     */
    public GoogleMap map;
    /**
     * Set only by centerOnLocation, after the camera has moved to a known location.
     */
    public boolean centered = false;
    /**
     * Read by updateLocation: followCamera keeps the camera on each new fix at zoom 18, and
     * tracking turns on route drawing and the distance label.
     */
    public boolean followCamera = false;
    public boolean tracking = false;
    /**
     * Cleared once the start marker is placed, so later seeding of lastLatLng adds no second
     * marker while it stays false.
     */
    public boolean firstLocation = true;
    public Geocoder geocoder;
    /**
     * Set back to true when AddressLookupTask delivers its result.
     */
    public boolean addressIdle = true;

    /**
     * Created in onViewCreated and null before that, which is why onPause and onResume check it.
     */
    public CompassListener compassHelper;
    /**
     * Last known fix for centering and the coordinate text; when it is null, both methods try
     * map.getMyLocation() and keep what it returns.
     */
    public Location lastLocation;
    /**
     * End point of the last drawn segment, or the seed point. It moves only when a segment is
     * drawn or when it was null.
     */
    public LatLng lastLatLng;


    /**
     * Stops compass sensor events while the fragment is not in the foreground; onResume registers
     * the same two sensors again.
     */
    @Override
    public final void onPause() {
        super.onPause();

        if (compassHelper != null) {
            compassHelper.sensorManager.unregisterListener(compassHelper);
        }
    }

    /**
     * Handles request code 100 only. When every result is granted it opens CameraActivity;
     * otherwise it shows a full-screen translucent dialog whose got-it button gets a
     * CameraPermissionClickListener and whose close button dismisses it.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:

                boolean allAllowed = true;
                // Stops at the first result that is not granted.
                for (int item : grantResults) {
                    if (item != PackageManager.PERMISSION_GRANTED) {
                        allAllowed = false;
                        break;
                    }
                }

                if (allAllowed) {
                    startActivity(new Intent(getActivity(), CameraActivity.class));

                } else {


                    Dialog d = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    d.setContentView(R.layout.sm_dialog_got_it);

                    d.findViewById(R.id.gotItBtn).setOnClickListener(new CameraPermissionClickListener(this, d));
                    d.findViewById(R.id.closeBtn).setOnClickListener(new DialogDismissClickListener(d));
                    d.setOnCancelListener(new DialogCancelListener());

                    // #AA000000 is black with partial alpha, so the screen behind the dialog shows
                    // through dimmed.
                    d.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.parseColor("#AA000000"))
                    );
                    d.show();
                }

                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (compassHelper != null) {
            SensorManager sensorManager = compassHelper.sensorManager;
            sensorManager.registerListener(compassHelper, compassHelper.accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(compassHelper, compassHelper.magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }


    /**
     * Runs after onCreateView has inflated sm_fragment_map, so speedView, latView and the other
     * view fields are null before this.
     */
    @Override
    public final void onViewCreated(View v, Bundle savedState) {
        super.onViewCreated(v, savedState);


        speedView = v.findViewById(R.id.txtSpeed);
        trackDistanceView = v.findViewById(R.id.txtTrackDistance);
        timeView = v.findViewById(R.id.txtTime);
        latView = v.findViewById(R.id.txtLat);
        lngView = v.findViewById(R.id.txtLng);
        addressView = v.findViewById(R.id.txtAddress);
        distanceView = v.findViewById(R.id.txtDistance);
        mapTypeButton = v.findViewById(R.id.btnMapType);
        ImageView trackingBtn = v.findViewById(R.id.btnTracking);

        v.findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(3, this));
        v.findViewById(R.id.btnPrevCord).setOnClickListener(new ActionMenuClickListener(3, this));
        v.findViewById(R.id.btnNextCord).setOnClickListener(new ShareClickListener(3, this));
        v.findViewById(R.id.btnCamera).setOnClickListener(new SaveClickListener(3, this));
        v.findViewById(R.id.btnZoomIn).setOnClickListener(new RefreshClickListener(3, this));
        v.findViewById(R.id.btnZoomOut).setOnClickListener(new MultiActionClickListener(4, this));
        v.findViewById(R.id.btnCurrentLocation).setOnClickListener(new SecondaryClickListener(4, this));
        v.findViewById(R.id.btnTracking).setOnClickListener(new DialogActionClickListener(4, this));
        v.findViewById(R.id.btnSMSYourLocation).setOnClickListener(new SmsClickListener(4, this));
        v.findViewById(R.id.btnShare).setOnClickListener(new ShareActionClickListener(2, this));
        mapTypeButton.setOnClickListener(new ToggleSelectionClickListener(3, this));


        // The map lives in a child fragment of this layout; getMapAsync later calls onMapReady on
        // this fragment.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Built with the default locale and used by AddressLookupTask on its background thread.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());


        compassHelper = new CompassListener(getActivity());
        compassHelper.compassImage = (ImageView) v.findViewById(R.id.imgCompass);
        compassHelper.showCardinal = true;
        compassHelper.headingText = (TextView) v.findViewById(R.id.txtHeading);
        SensorManager sensorManager = compassHelper.sensorManager;
        // The sensors are registered here and again in onResume, both at SENSOR_DELAY_GAME.
        sensorManager.registerListener(compassHelper, compassHelper.accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(compassHelper, compassHelper.magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    // called once the map is ready
    @Override
    public final void onMapReady(GoogleMap gm) {
        // The fragment registers itself on the map so that onCameraIdle() runs when the camera stops.
        map = gm;
        map.setOnCameraIdleListener(this);
        // map UI settings
        map.getUiSettings().setCompassEnabled(true);
        // The layout has its own btnZoomIn, btnZoomOut and btnCurrentLocation views, and the map's
        // built-in controls are turned off.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);

        // setMyLocationEnabled needs fine or coarse location permission, so the layer is turned on
        // only when one of them is granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sm_fragment_map, container, false);
    }

    /**
     * Moves the camera to lastLocation at zoom 16, first filling lastLocation from the map's
     * my-location layer if it is empty. If map or both locations are null, the exception is
     * printed and centered keeps its old value.
     */
    public final void centerOnLocation() {
        try {

            if (lastLocation == null) {
                lastLocation = map.getMyLocation();
            }

            LatLng position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
            centered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // called when the map camera stops moving; shows the visible width
    @Override
    public final void onCameraIdle() {

        try {
            // Width is measured in meters with Location.distanceTo, along the centre latitude
            // between the west and east edges of the visible region.
            LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;

            double left = latLngBounds.southwest.longitude;
            double right = latLngBounds.northeast.longitude;

            Location l1 = new Location("left");
            l1.setLatitude(latLngBounds.getCenter().latitude);
            l1.setLongitude(left);

            Location l2 = new Location("right");
            l2.setLatitude(latLngBounds.getCenter().latitude);
            l2.setLongitude(right);

            float distance = l1.distanceTo(l2);

            if (AppState.getInstance().metric) {

                // Up to 1000 m the value is cut to whole meters, e.g. 999.7 shows as 999 m.
                if (distance <= 1000) {
                    distanceView.setText(String.format("%d m", (int) distance));

                } else {

                    // Above 1000 m, kilometres get at most two decimals, rounded up and without
                    // grouping, so 1.2345 becomes 1.24. The decimal mark follows the default
                    // locale.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(2);
                    numberFormat.setRoundingMode(RoundingMode.UP);
                    numberFormat.setGroupingUsed(false);
                    distanceView.setText(String.format("%s km",
                            numberFormat.format(UnitConverter.metersToKilometers(distance))));
                }


            } else {

                double miles = UnitConverter.metersToMiles(distance);

                // Whole miles are found by truncation, so any width under one mile falls through
                // to feet.
                if ((int) miles > 0) {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(2);
                    numberFormat.setRoundingMode(RoundingMode.UP);
                    numberFormat.setGroupingUsed(false);
                    distanceView.setText(String.format("%s miles",
                            numberFormat.format(miles)));

                } else {
                    // Uses 3.2808399 feet per meter and truncates the result: 500 m shows as 1640
                    // feet.
                    distanceView.setText(String.format("%d feet", (int) (distance * 3.2808399)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Steps the map type from Standard to Satellite to Hybrid to Terrain and back to Standard, and
     * labels the button to match; e.g. type 2 becomes 4 with the label Hybrid. Any other type,
     * such as 0, is left as it is.
     */
    public final void cycleMapType() {
        if (map == null) {
            if (mapFragment == null) {
                return;
            }
            // Without a map yet, it hands a FragmentItemCallback to getMapAsync instead of
            // switching; nothing happens if mapFragment is also null.
            mapFragment.getMapAsync(new FragmentItemCallback(this));
            return;
        }

        // map types: 1 standard, 2 satellite, 3 terrain, 4 hybrid
        switch (map.getMapType()) {
            case 1:
                map.setMapType(2);
                mapTypeButton.setText("Satellite");
                break;

            case 2:
                map.setMapType(4);
                mapTypeButton.setText("Hybrid");
                break;

            case 4:
                map.setMapType(3);
                mapTypeButton.setText("Terrain");
                break;

            case 3:
                map.setMapType(1);
                mapTypeButton.setText("Standard");
                break;
        }
    }

    /**
     * Refreshes the speed on every non-null fix. Route drawing, the start marker and the distance
     * label depend on tracking, and drawing also needs the map.
     */
    public final void updateLocation(Location location) {
        if (location == null) {
            return;
        }

        LatLng newPoint = new LatLng(location.getLatitude(), location.getLongitude());

        if (followCamera && map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(newPoint, 18.0f));
        }


        if (AppState.getInstance().metric) {
            // Locale.US keeps a dot as the decimal mark, e.g. 12.345 is formatted as 12.3 before
            // the smaller unit is added.
            speedView.setText(formatWithSmallUnit(String.format(Locale.US, "%.1f",
                    UnitConverter.metersPerSecondToKmh(location.getSpeed())), "KM/H"));


        } else {
            speedView.setText(formatWithSmallUnit(String.format(Locale.US, "%.1f",
                    UnitConverter.metersPerSecondToMph(location.getSpeed())), "MPH"));
        }


        // Speed is shown even when not tracking; everything below is skipped.
        if (!tracking) {
            return;
        }

        // With no map, neither branch runs, so fixes that arrive before onMapReady are not seeded
        // into the route.
        if (lastLatLng != null && map != null) {

            boolean addPolyline = true;

            if (lastLatLng.latitude == newPoint.latitude &&
                    lastLatLng.longitude == newPoint.longitude) {
                addPolyline = false; //don't add the polyline if the locations are equals
            }

            if (addPolyline) {
                // polyline: points, width, color, geodesic
                PolylineOptions polylineOptions = new PolylineOptions();

                // Each fix adds a separate two-point polyline rather than extending one line.
                polylineOptions.add(lastLatLng, newPoint);
                polylineOptions.width(6.0f);
                polylineOptions.color(Color.BLUE);
                polylineOptions.geodesic(true);

                map.addPolyline(polylineOptions);

                // lastLatLng advances only when a segment is drawn, so a repeated identical fix
                // leaves it unchanged.
                lastLatLng = newPoint;
            }

        } else if (map != null) {

            // The first point after tracking starts (or after lastLatLng is cleared) only seeds
            // the route; the start marker is placed on the first fix of each trip.
            lastLatLng = newPoint;

            if (firstLocation) {
                firstLocation = false;

                // marker: title, icon, position
                MarkerOptions markerOptions = new MarkerOptions();

                markerOptions.title("Starting point");
                markerOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sm_ic_pin)));
                markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
                map.addMarker(markerOptions);

            }
        }


        // The activity is null once the fragment is detached. totalDistance is read from the host,
        // which must be a SpeedometerMainActivity or the cast fails.
        if (getActivity() != null) {
            if (AppState.getInstance().metric) {
                // Two decimals with Locale.US, e.g. 3.456 shows as 3.46 before the unit KM or MIL.
                trackDistanceView.setText(formatWithSmallUnit(String.format(Locale.US, "%.2f",
                        UnitConverter.metersToKilometers(((SpeedometerMainActivity) getActivity()).totalDistance)), "KM"));

            } else {
                trackDistanceView.setText(formatWithSmallUnit(String.format(Locale.US, "%.2f",
                        UnitConverter.metersToMiles(((SpeedometerMainActivity) getActivity()).totalDistance)), "MIL"));
            }

        }


    }

    /**
     * Writes lastLocation into latView and lngView in the format chosen by AppState.cordType. It
     * falls back to the map's location, and then to --:-- placeholders.
     */
    public final void updateCoordinates() {

        // Both views are null until onViewCreated runs.
        if (latView == null || lngView == null) {
            return;
        }

        try {
            // If map is still null, the exception is printed here and the placeholder branch below
            // takes over.
            if (lastLocation == null) {
                lastLocation = map.getMyLocation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastLocation == null) {
            latView.setText("--:--");
            lngView.setText("--:--");
            return;
        }


        // Values other than 0, 1 and 2 leave both views untouched.
        switch (AppState.getInstance().cordType) {

            case 0:
                latView.setText(UnitConverter.formatLatitude(lastLocation.getLatitude()));
                lngView.setText(UnitConverter.formatLongitude(lastLocation.getLongitude()));

                break;

            case 1:
                latView.setText(UnitConverter.formatDegreesMinutes(lastLocation.getLatitude()));
                lngView.setText(UnitConverter.formatDegreesMinutes(lastLocation.getLongitude()));

                break;

            case 2:
                // %f prints six decimals, e.g. 12.5 shows as 12.500000°.
                latView.setText(String.format(Locale.US, "%f°", lastLocation.getLatitude()));
                lngView.setText(String.format(Locale.US, "%f°", lastLocation.getLongitude()));
                break;
        }


    }


    /**
     * Shrinks the unit to 76 percent of the text size. The span starts at value.length() and
     * covers unit.length() characters, so it lands on the unit only if TextFormatter.format puts
     * the unit right after the value; e.g. 12.3 and KM/H cover indices 4 to 7.
     */
    public final SpannableString formatWithSmallUnit(String value, String unit) {
        SpannableString textToSpan = new SpannableString(TextFormatter.format(value, unit));
        textToSpan.setSpan(new RelativeSizeSpan(0.76f), value.length(), value.length() + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return textToSpan;
    }


    /**
     * Takes the latitude in params[0] and the longitude in params[1]. It returns one address line,
     * or an empty string when there is no network, no result or a failure.
     */
    public final class AddressLookupTask extends AsyncTask<Double, Void, String> {

        @Override
        public final String doInBackground(Double... params) {
            String addressLine = "";

            boolean networkOk = false;

            try {
                // If getContext() returns null after a detach, the exception is caught and treated
                // as no network.
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        SpeedMapFragment.this.getContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = null;

                if (connectivityManager != null) {
                    activeNetwork = connectivityManager.getActiveNetworkInfo();
                }

                networkOk = activeNetwork != null && activeNetwork.isConnectedOrConnecting();


            } catch (Exception e) {
                e.printStackTrace();
            }

            if (networkOk) {

                try {
                    // Only the first result is asked for. If the list comes back null, the call
                    // throws inside the try and the result stays empty.
                    List<Address> addresses = geocoder.getFromLocation(params[0], params[1], 1);
                    if (addresses.size() != 0) {
                        Address address = addresses.get(0);
                        addressLine = address.getAddressLine(0);

                        String state = address.getAdminArea();
                        String city = address.getLocality();
                        String country = address.getCountryName();
                        String zip = address.getPostalCode();

                        // A missing line or a bare Unnamed Road is replaced by state, city,
                        // country and zip joined with commas, skipping empty parts; e.g. only
                        // state A and country C give A, C.
                        if (addressLine == null || addressLine.length() <= 0 || addressLine.contentEquals("Unnamed Road")) {
                            addressLine = "";
                            if (state != null && state.length() > 0) {
                                addressLine += state + ", ";
                            }
                            if (city != null && city.length() > 0) {
                                addressLine += city + ", ";
                            }
                            if (country != null && country.length() > 0) {
                                addressLine += country + ", ";
                            }
                            if (zip != null && zip.length() > 0) {
                                addressLine += zip + ", ";
                            }

                            if (addressLine.length() > 0) {
                                // Drops the trailing comma and space left by the last part.
                                addressLine = addressLine.substring(0, addressLine.length() - 2);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return addressLine;
        }


        @Override
        public final void onPostExecute(String addressLine) {
            super.onPostExecute(addressLine);

            // Also removes Unnamed Road from full address lines, e.g. Unnamed Road, Town becomes
            // Town.
            addressLine = addressLine.replace("Unnamed Road, ", "")
                    .replace("Unnamed Road,", "")
                    .replace("Unnamed Road", "");
            // Marked finished before the view check, so the flag is reset even when addressView is
            // null.
            addressIdle = true;

            if (addressView != null) {
                if (addressLine.length() > 0) {
                    addressView.setText(addressLine);
                    addressView.setVisibility(View.VISIBLE);
                } else {

                    // An empty result keeps an earlier address on screen; the view is hidden only
                    // if it holds no text yet.
                    if (addressView.getText().length() == 0) {
                        addressView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }
}
