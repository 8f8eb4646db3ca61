/*
 * Shows a Google map of the device position with a rotating compass and a collapsible list of that
 * position in seven coordinate formats. onAttach keeps the LiActivity, onCreateView wires the
 * buttons and the CoordinateAdapter, onViewCreated starts the MapView and onMapReady places the
 * camera. onResume builds a LocationTracker and an orientation sensor once and starts them. Their
 * listeners write lastLocation, latitude, longitude and compassRotation back into this fragment's
 * public fields. updateCoordinates turns lastLocation into display strings, with the saved type in
 * the header views and the rest in the adapter. onPause and onStop stop both sources.
 */
package app.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.LiActivity;
import com.normerex.smarttools.nova.barometer.LocationTracker;
import com.google.android.gms.internal.ads.rr0;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;

import broadcast.AdUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import grid.CoordinateConverter;
import grid.CoordinatePairFormatter;
import geo.CoordinateValue;
import app.image.ImageLoader;
import logging.ErrorLogger;
import model.CoordinateItem;
import model.NavEvent;
import sensor.barometer.BarometerOrientationSensor;
import util.EventCodeMapper;

public class MapFragment
        extends Fragment
        implements
        OnMapReadyCallback,
        View.OnClickListener {

    public static final int DEFAULT_STATE = 0;
    /*Reference to the current parent activity*/
    public LiActivity activity;
    /*Reference to our last known location*/
    public Location lastLocation;
    /**
     * Created on the first onResume and reused. It is started on every resume and stopped in
     * onPause and onStop.
     */
    public LocationTracker locationTracker;
    /**
     * Each name is the value saved as the selected-type preference. Its index must match the same
     * index in the coordinates array built by updateCoordinates.
     */
    public final String[] coordinateTypes = {
            "Deg Min Secs",
            "Dec Mins Secs",
            "UTM",
            "Dec Degs",
            "Dec Degs Micro",
            "Dec Mins",
            "MGRS,USNG"
    };
    /**
     * Header row for the selected format. buildShareText copies the value text into the shared
     * message.
     */
    public TextView firstTypeView;
    public TextView firstValueView;
    /**
     * Set to the activity's result stream on the first resume where taskScheduler exists. Once it
     * is non-null, onResume does not subscribe again.
     */
    public MutableLiveData<NavEvent> coordinateObserver;
    /**
     * toggleCoordinatePanel animates its layout height, and its measured height decides whether
     * the panel opens or closes.
     */
    public RecyclerView recyclerView;
    public View rootView;
    /**
     * Image inside the show-coordinate button. It receives the up or down arrow when a toggle
     * finishes.
     */
    public ImageView compassView;
    /*Reference to the google map wrapper*/
    public GoogleMap map;
    /*Reference to the image loader*/
    public final ImageLoader imageLoader = ImageLoader.getInstance();
    /*Sensor Helper class. Returns compass orientation changes in real time*/
    public BarometerOrientationSensor sensorHelper;
    /*The last heading applied to the compass image*/
    public float compassRotation;
    /* The compass ImageView*/
    public ImageView compassImage;
    /*Our map view reference*/
    public MapView mapView;
    /*Our location coordinate*/
    public double latitude;
    /*Our location coordinate*/
    public double longitude;
    /*
     *Set after the coordinate list collapses and cleared after it expands;
     *location updates are ignored while it is false
     */
    public boolean expanded = true;
    /**
     * Reacts to NavEvents from the activity's result stream. For a tapped cell, the View payload
     * carries as its tag the CoordinateItem that CoordinateAdapter bound to it.
     */
    public final Observer selectionObserver = new Observer() {
        @Override
        public void onChanged(Object event) {
            NavEvent e = (NavEvent) event;
            try {
                // Event ordinal 10 carries a tapped coordinate cell
                if (EventCodeMapper.ordinal(e.type) == 10)
                {
                    if (e.payload instanceof View) {
                        /*Get the CoordinateItem*/
                        CoordinateItem item = (CoordinateItem) ((View) e.payload).getTag();

                        /*Create a new arraylist for the adapter*/
                        ArrayList<CoordinateItem> newItems = new ArrayList<>();
                        // The copy holds the same item objects, so setting selected below also
                        // changes them in the adapter's own list.
                        newItems.addAll(adapter.items);
                        //Select the chosen item
                        for (int i = 0; i < newItems.size(); i++) {
                            CoordinateItem coordinateItem = newItems.get(i);
                            // Items are matched by type name and only the first match is marked.
                            // The mark does not last, because updateCoordinates rebuilds every
                            // item with selected false when the toggle animation ends.
                            if (coordinateItem.type.equals(item.type)) {
                                coordinateItem.selected = true;
                                break;
                            }
                        }
                        /*Update the adapter*/
                        adapter.items.clear();
                        adapter.items.addAll(newItems);
                        adapter.notifyDataSetChanged();


                        /*Save the new selected coordinate type*/
                        activity.barometerPrefs.store.editor.putString("selected_coordinate_type_shown",
                                item.type).apply();

                        // apply updates the in-memory preferences at once. The updateCoordinates
                        // run at the end of this toggle therefore already reads the new type and
                        // moves it into the header.
                        toggleCoordinatePanel();
                    }
                }
            } catch (Exception err) {
                ErrorLogger.getInstance().log(err);
            }
        }
    };

    public CoordinateAdapter adapter;

    /**
     * Rebuilds the header and the list from lastLocation, and does nothing until a first fix
     * arrives. It is static, takes the fragment, and is called by LocationUpdateListener and after
     * each panel toggle.
     */
    public static void updateCoordinates(MapFragment mapFragment) {
        String[] coordinateTypes = mapFragment.coordinateTypes;
        try {
            if (mapFragment.lastLocation != null) {
                double latitude = mapFragment.lastLocation.getLatitude();
                double longitude = mapFragment.lastLocation.getLongitude();

                // Truncates to six decimals toward negative infinity: 48.8583701 becomes 48.85837
                // and -2.2944813 becomes -2.294482.
                latitude = Math.floor(latitude * 1000000) / 1000000;
                longitude = Math.floor(longitude * 1000000) / 1000000;

                ArrayList<CoordinateItem> items = new ArrayList<>();

                String latDMSStr = rr0.e(latitude, true);
                String longDMSStr = rr0.e(longitude, false);
                // Every format joins latitude and longitude with four spaces into one display
                // string.
                String degMinStr = latDMSStr + "    " + longDMSStr;

                // Locale.US keeps a dot as the decimal separator on every device, so 48.85837
                // prints as 48.858370°.
                String latDecDegStr = String.format(Locale.US, "%.6f°", latitude);
                String longDecDegStr = String.format(Locale.US, "%.6f°", longitude);
                String decGegStr = latDecDegStr + "    " + longDecDegStr;

                String decMicStr = rr0.b(latitude, true) + "    "
                        + rr0.b(longitude, false);

                String decMinStr = rr0.d(latitude, true) + "    "
                        + rr0.d(longitude, false);

                String decMinSecStr = rr0.c(latitude, true) + "    "
                        + rr0.c(longitude, false);

                String utmStr = CoordinatePairFormatter.format(
                        CoordinateValue.of(latitude),
                        CoordinateValue.of(longitude)
                ).toString();

                String mgrStr = CoordinateConverter.convert(
                        CoordinateValue.of(latitude),
                        CoordinateValue.of(longitude)
                ).text;

                // The order mirrors coordinateTypes index by index. For example, index 1, Dec Mins
                // Secs, holds the rr0.c pair, and index 3, Dec Degs, holds the %.6f pair.
                String[] coordinates = {
                        degMinStr,
                        decMinSecStr,
                        utmStr,
                        decGegStr,
                        decMicStr,
                        decMinStr,
                        mgrStr
                };

                // Falls back to Deg Min Secs, which is coordinateTypes[0], when no type has been
                // saved.
                String coordinateTypeSelected = mapFragment.activity.barometerPrefs.store.preferences.getString(
                        "selected_coordinate_type_shown",
                        "Deg Min Secs"
                );
                // The fixed bound 6 needs seven entries in both arrays. The matching type fills
                // the header and stays out of the list, so the list usually holds six rows. A
                // saved name that matches none lists all seven and leaves the header as it was.
                for (int i = 0; i <= 6; i++) {
                    CoordinateItem coordinateItem = new CoordinateItem();
                    if (coordinateTypes[i].equals(coordinateTypeSelected)) {
                        /*Update the first type and value*/
                        mapFragment.firstTypeView.setText(coordinateTypes[i]);
                        mapFragment.firstValueView.setText(coordinates[i]);
                    } else {
                        coordinateItem.type = coordinateTypes[i];
                        coordinateItem.value = coordinates[i];
                        coordinateItem.selected = false;
                        items.add(coordinateItem);
                    }
                }
                /*Update the adapter*/
                mapFragment.adapter.items.clear();
                mapFragment.adapter.items.addAll(items);
                mapFragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Stores the map, clears it and hides its built-in compass while compassImage shows the
     * heading. The camera goes to latitude and longitude at zoom 16, tilt 65.5 and bearing 0.
     * Before any fix, both fields are 0.0.
     */
    @Override
    public void onMapReady(GoogleMap Wrapper) {
        try {
            map = Wrapper;
            Wrapper.clear();
            (map.getUiSettings()).setAllGesturesEnabled(true);
            (map.getUiSettings()).setCompassEnabled(false);
            LatLng latLng = new LatLng(latitude, longitude);
            CameraPosition addr = new CameraPosition(
                    latLng,
                    16f,
                    65.5f,
                    0
            );
            map.moveCamera(CameraUpdateFactory.newCameraPosition(addr));
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onClick(View view) {
        // The tapped view stays disabled until the runnable posted in finally re-enables it 200 ms
        // later. Repeat taps are dropped even when a branch throws.
        try {
            view.setEnabled(false);
            switch (view.getId()) {
                case R.id.mapLayerLyt: {
                    cycleMapType();
                    break;
                }
                case R.id.mapLocationLyt: {
                    moveToLocation();
                    break;
                }
                case R.id.mapMinusLyt: {
                    try {
                        if (map != null) {
                            // Steps one zoom level from the current camera, for example 16 to 15.
                            // mapPlusLyt below steps up the same way.
                            map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom - 1));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
                }
                case R.id.mapPlusLyt: {
                    try {
                        if (map != null) {
                            map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + 1));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
                }
                case R.id.mapSmsBtn: {
                    // The SMS and share buttons post the same text, with codes 8 and 7, for the
                    // activity to handle.
                    activity.postEvent(8, buildShareText());
                    break;
                }
                case R.id.mapShareBtn: {
                    activity.postEvent(7, buildShareText());
                    break;
                }
                case R.id.mapShowCoordinateLyt: {
                    toggleCoordinatePanel();
                    break;
                }
                // Unknown ids still reach the ad broadcast and the delayed re-enable.
                default: {
                    break;
                }
            }
            //Broadcast intent to show an ad
            AdUtils.getInstance(NVApplication.instance)
                    .sendBroadcast(new Intent("showAd"));
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        } finally {
            // A no-argument Handler posts to the calling thread's looper, here the main thread
            // that delivered the click.
            new Handler().postDelayed(new ReenableClickRunnable(view), 200);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle savedInstanceState
    ) {
        try {
            // The view is inflated and wired only once. Later calls return the same rootView with
            // its listeners and adapter.
            if (rootView == null) {

                rootView = layoutInflater.inflate(
                        R.layout.li_fragment_map,
                        viewGroup,
                        false
                );

                ((LinearLayout) rootView.findViewById(R.id.mapShowCoordinateLyt)).setOnClickListener(this);

                compassView = rootView.findViewById(R.id.mapShowCoordinateBtn);


                ((LinearLayout) rootView.findViewById(R.id.mapShareBtn)).setOnClickListener(this);
                ((TextView) rootView.findViewById(R.id.mapSmsBtn)).setOnClickListener(this);

                firstTypeView = rootView.findViewById(R.id.mapFirstCoordinateType);
                firstValueView = rootView.findViewById(R.id.mapFirstCoordinateValue);

                compassImage = rootView.findViewById(R.id.mapCompass);

                ((LinearLayout) rootView.findViewById(R.id.mapLayerLyt)).setOnClickListener(this);
                ((LinearLayout) rootView.findViewById(R.id.mapPlusLyt)).setOnClickListener(this);
                ((LinearLayout) rootView.findViewById(R.id.mapMinusLyt)).setOnClickListener(this);
                ((LinearLayout) rootView.findViewById(R.id.mapLocationLyt)).setOnClickListener(this);

                /*Create the adapter*/
                adapter = new CoordinateAdapter(activity);

                /*setup recycler view*/
                recyclerView = rootView.findViewById(R.id.mapRecyclerView);
                // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
                recyclerView.setLayoutManager(
                        new LinearLayoutManager(
                                activity, 1, false
                        )
                );
                // The list's size comes from toggleCoordinatePanel's layout params, not from its
                // content.
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
        // Returns the cached view, or null if the first inflation threw.
        return rootView;
    }

    @Override
    public void onPause() {
        try {
            // Sensor listeners and location updates stop here and restart in onResume, so no
            // headings or fixes reach the fragment while it is paused.
            super.onPause();
            if (mapView != null) {
                mapView.onPause();
            }
            sensorHelper.sensorManager.unregisterListener(sensorHelper);
            locationTracker.stopUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (mapView != null) {
                mapView.onResume();
            }
            // Subscribes once, bound to the activity's lifecycle; while taskScheduler is null the
            // subscription waits for a later resume.
            if (coordinateObserver == null && activity.taskScheduler != null) {
                coordinateObserver = activity.taskScheduler.results;
                coordinateObserver.observe(activity, selectionObserver);
            }

            // The tracker and sensor are built on the first resume and reused. Their listeners
            // write back into this fragment's fields.
            if (locationTracker == null) {
                locationTracker = new LocationTracker(activity);
                locationTracker.callback = new LocationUpdateListener(this);
            }

            if (sensorHelper == null) {
                sensorHelper = new BarometerOrientationSensor(activity);
                sensorHelper.listener = new CompassListener(this);
            }

            SensorManager sensorManager = sensorHelper.sensorManager;
            // Rate 1 is SensorManager.SENSOR_DELAY_GAME. Both sensors report to sensorHelper,
            // whose listener is the CompassListener set above.
            sensorManager.registerListener(sensorHelper, sensorHelper.accelerometer, 1);
            sensorManager.registerListener(sensorHelper, sensorHelper.magnetometer, 1);
            locationTracker.startUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            if (mapView != null) {
                mapView.onStart();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (mapView != null) {
                mapView.onDestroy();
            }
            super.onDestroy();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            if (mapView != null) {
                mapView.onStop();
            }
            sensorHelper.sensorManager.unregisterListener(sensorHelper);
            locationTracker.stopUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Once onMapReady has stored the map, this setup is skipped, so a reused rootView does
            // not restart its MapView.
            if (map == null) {
                //Create the map view
                mapView = view.findViewById(R.id.mapMapView);
                // MapView needs its host's lifecycle forwarded. This drives it through create,
                // start and resume, and getMapAsync later calls onMapReady.
                mapView.onCreate(savedInstanceState);
                mapView.onStart();
                mapView.onResume();
                mapView.getMapAsync(this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // A host that is not a LiActivity throws ClassCastException here. It is logged and
            // activity stays null.
            activity = ( LiActivity ) context;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public void cycleMapType() {
        //Select types in roundabout manner
        try {
            if (map != null) {
                int mapType = map.getMapType();
                // Cycles the GoogleMap types normal 1, satellite 2, terrain 3 and hybrid 4, then
                // back to 1. Type 0, none, is left unchanged.
                if (mapType == 1) {
                    map.setMapType(2);
                } else if (mapType == 2) {
                    map.setMapType(3);
                } else if (mapType == 3) {
                    map.setMapType(4);
                } else if (mapType == 4) {
                    map.setMapType(1);
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    public void moveToLocation() {
        try {
            if (map != null) {
                LatLng latLng = new LatLng(latitude, longitude);
                // Uses the fields from the latest fix at zoom 16, the same zoom as onMapReady.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Builds a two-line message from the header value and a maps link, followed by a blank line.
     * The link uses Double.toString of the truncated fields, so 48.85837 and -2.294482 give
     * place/48.85837,-2.294482. If a step throws, the text built so far is returned.
     */
    public String buildShareText() {
        String shareText = "";
        try {
            /*Append location*/
            shareText += "Location: " + firstValueView.getText() + "\n";
            shareText += "Google maps link: https://google.com/maps/place/"
                    + latitude + "," + longitude + "\n";
            /*Spacer*/
            shareText += "\n";

        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
        return shareText;
    }

    /**
     * Animates the list's layout height by the coordinate_height dimension, in pixels with the
     * fraction cut off. With height 0 and a 300 px dimension, it opens from 0 to 300 with the up
     * arrow and expanded false. From 300 it closes to 0 with the down arrow and expanded true.
     */
    public void toggleCoordinatePanel() {
        try {
            ValueAnimator animator;
            int icon;
            boolean _expanded;

            // The measured height decides the direction, while the animation starts from the
            // layout params height.
            if (recyclerView.getHeight() > 0) { //Shrink
                animator = ValueAnimator.ofInt(
                        recyclerView.getLayoutParams().height,
                        (int) (recyclerView.getLayoutParams().height - activity.getResources().getDimension(R.dimen.coordinate_height))
                );
                icon = R.drawable.li_arrow_down_icon;
                _expanded = true;
            } else { //Expand
                animator = ValueAnimator.ofInt(
                        recyclerView.getLayoutParams().height,
                        (int) (recyclerView.getLayoutParams().height + activity.getResources().getDimension(R.dimen.coordinate_height))
                );
                icon = R.drawable.li_arrow_up_icon;
                _expanded = false;
            }

            final int finalIcon = icon;
            final boolean finalExpanded = _expanded;
            // The icon, the flag and the list refresh wait for the end of the animation, so
            // location updates keep their old handling during the 200 ms.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    imageLoader
                            .load(finalIcon)
                            .into(compassView);
                    expanded = finalExpanded;
                    // Rebuilds the list from lastLocation and the saved type, which puts a newly
                    // chosen format into the header.
                    updateCoordinates(MapFragment.this);

                }
            });

            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // Each frame writes the animated height into the layout params, and
                    // requestLayout makes the RecyclerView re-measure with it.
                    recyclerView.getLayoutParams().height = value;
                    recyclerView.requestLayout();
                }
            });
            animator.start();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
}
