/*
 * Runs the navigation screen: a map with one destination pin, a geodesic line from the user's last
 * fix to it, and readouts for distance, bearing, the map-centre aim point and a grid scale. Fixes
 * arrive through onLocationChanged and onMyLocationChange and are stored in the shared latitude
 * and longitude fields, which the distance, bearing and line methods read. Commands from the host
 * activity's scheduler LiveData reach pointObserver, which saves, shows or clears way points; map
 * taps, long presses and pin drags do the same directly. addDestinationMarker is the hub: it
 * clears the map, places the pin, draws the line, sets destination and selectedTitle, and
 * refreshes the bearing. Map work needs googleMap, which is only set in onMapReady, so before then
 * that work is skipped or retried.
 */
package app.waypoint.navigate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;
import com.normerex.smarttools.nova.waypointes.observer.TaskScheduler;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;

import logging.ErrorLogger;

import util.EventCodeMapper;

import sensor.OrientationListener;

import app.storage.CacheEntry;
import app.storage.TaggedValue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own map, click and location listener, so onMapReady and startLocationUpdates
 * register this instance. onPause and onStop remove the location and sensor registrations again,
 * and onResume restores them.
 */
public class NavigateFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, LocationListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnCameraIdleListener {
    public static final int defaultCode = 0;
    /**
     * The single destination pin. addDestinationMarker replaces it, and both the observer's clear
     * branch and onMapLongClick remove it.
     */
    public Marker selectedMarker;
    public ImageView compassImage;
    public TextView distanceText;
    /**
     * arrowAngle and lastAngle both receive the latest bearing in degrees from updateBearing.
     */
    public float arrowAngle;
    public float lastAngle;
    public ImageView arrowImage;
    public RelativeLayout compassLayout;
    public TextView radiusText;
    public ImageView radiusImage;
    public LinearLayout verticalNetLayout;
    public LinearLayout horizontalLineOne;
    public LinearLayout horizontalLineTwo;
    public LinearLayout horizontalLineThree;
    public LinearLayout horizontalLineFour;
    public LinearLayout horizontalLineFive;
    public RelativeLayout mapNetLayout2;
    public View rootView;
    /**
     * Bound to the looper of the thread that creates the fragment; it runs the pendingRunnable
     * retries.
     */
    public final Handler handler = new Handler();
    /**
     * Set in onAttach. The way point store, settings, dialogs and shared lists are all reached
     * through it.
     */
    public WayPointsMainActivity activity;
    /**
     * Title of the shown pin, set together with destination in addDestinationMarker; the
     * observer's redraw branch needs both.
     */
    public String selectedTitle;
    /**
     * Target of the pin and line, or null when none is shown. A pin drag moves it to the drop
     * point.
     */
    public LatLng destination;
    public ImageView aimImage;
    public TextView aimLocationText;
    public TextView aimDistanceText;
    /**
     * Bound to the aim-degree text view; updateAimDegree writes into it.
     */
    public TextView mapNetLayout;
    public TextView angleText;
    public TextView destinationNameText;
    /**
     * Set together with pendingTitle by the observer. The next map tap consumes both and saves the
     * tapped point under that title.
     */
    public boolean hasPendingTitle = false;
    /**
     * While true, drawLine draws nothing.
     */
    public boolean suppressPin = false;
    public MapView mapView;
    public GoogleMap googleMap;
    public OrientationListener orientationListener;
    public LocationManager locationManager;
    /**
     * Gson instance created in onCreateView; saveWaypoint uses it to serialise the whole
     * name-timestamp map.
     */
    public Gson markerAdapter;
    /**
     * Holds the destination polyline from drawLine. Each drawLine call removes the previous one
     * first.
     */
    public Polyline radiusCircle;
    public GeomagneticField geomagneticField;
    /**
     * Last fix, truncated to six decimals. Both fields stay 0.0 until a first fix arrives.
     */
    public double latitude;
    public double longitude;
    /**
     * Scheduler LiveData, subscribed once in onResume and kept, so later resumes add no second
     * observer.
     */
    public MutableLiveData<TaggedValue> pointsSource;
    /**
     * Last camera position from onCameraChange; the observer's refresh branch replays it.
     */
    public CameraPosition cameraPosition;
    public float lastHeading;
    public String pendingTitle;
    /**
     * Point waiting for the map to become ready; pendingRunnable reads it.
     */
    public CacheEntry pendingPoint;
    /**
     * Set by the observer. The next startLocationUpdates clears it and centres the camera on the
     * fresh fix.
     */
    public boolean recenterPending = false;
    public boolean unusedFlag = false;
    /**
     * True between onMarkerDragStart and onMarkerDragEnd.
     */
    public boolean markerDragging;
    // Shows the pending waypoint once the map is ready, retrying every second until then.
    public final Runnable pendingRunnable = new Runnable() {
		@Override
		public final void run() {
			if (googleMap != null) {
				// The key has the "lat,lng" form that saveWaypoint writes: "48.5,2.25" splits into
				// 48.5 and 2.25. The steps that follow match the observer's direct path for a
				// point.
				final String[] parts = pendingPoint.key.split(",");
				final double lat = Double.parseDouble(parts[0]);
				final double lng = Double.parseDouble(parts[1]);
				final LatLng dest = new LatLng(lat, lng);
				addDestinationMarker(dest, pendingPoint.value);
				updateDistance(dest);
				updateBearing(latitude, longitude, dest.latitude, dest.longitude);
			} else {
				// The map is not ready yet, so check again one second later. The first attempt is
				// posted two seconds after the observer receives the point.
				handler.postDelayed(this, 1000L);
			}
		}
	};
    /**
     * Handles events from the activity's scheduler stream, switched on the tag type mapped through
     * EventCodeMapper.ordinal. Any exception from a case is swallowed, so a malformed payload leaves the screen
     * unchanged.
     */
    public final Observer pointObserver = new Observer() {
		@Override
		public final void onChanged(Object taggedValue) {
			TaggedValue taggedValue2 = (TaggedValue) taggedValue;
			try {
				switch (EventCodeMapper.ordinal(taggedValue2.type)) {
					// Opens the add-way-point dialog, then clears the pin, the line and both
					// readouts, as onMapLongClick does.
					case 2:
						activity.toastHelper.showAddWayPointDialog();
						if (selectedMarker != null) {
							selectedMarker.remove();
						}
						if (radiusCircle != null) {
							radiusCircle.remove();
							destination = null;
						}
						angleText.setText("");
						distanceText.setText("");
						break;
					case 3:
						if (taggedValue2.payload instanceof String) {
							// Saves the current fix under the title carried in the payload.
							saveWaypoint(new LatLng(latitude, longitude), (String) taggedValue2.payload);
						}
						break;
					case 6:
						// Recomputes the grid scale from the stored camera and the distance to the
						// current destination. With a null destination, updateDistance logs the
						// error and leaves the distance text unchanged.
						onCameraChange(cameraPosition);
						updateDistance(destination);
						break;
					case 10:
						if (taggedValue2.payload instanceof CacheEntry) {
							// Drops any retry still queued for an earlier point, so only the
							// newest point is shown.
							handler.removeCallbacks(pendingRunnable);
							CacheEntry point = (CacheEntry) taggedValue2.payload;
							if (googleMap != null) {
								String[] parts = point.key.split(",");
								double lat = Double.parseDouble(parts[0]);
								double lng = Double.parseDouble(parts[1]);
								LatLng dest = new LatLng(lat, lng);
								addDestinationMarker(dest, point.value);
								updateDistance(dest);
								updateBearing(latitude, longitude, dest.latitude, dest.longitude);
							} else {
								pendingPoint = point;
								// The map is not ready, so the point is kept and pendingRunnable
								// shows it once googleMap is set.
								handler.postDelayed(pendingRunnable, 2000L);
							}
						}
						break;
					case 4:
						if (taggedValue2.payload instanceof String) {
							// The title waits for a map tap; onMapClick saves the tapped point
							// under it.
							pendingTitle = (String) taggedValue2.payload;
							hasPendingTitle = true;
						}
						break;
					case 5:
						if (taggedValue2.payload instanceof Object[]) {
							// The payload is {title, LatLng}. Other element types make these casts
							// throw, and the outer catch ignores the event.
							Object[] args = (Object[]) taggedValue2.payload;
							String title = (String) args[0];
							LatLng pos = (LatLng) args[1];
							int mode = defaultCode;
							saveWaypoint(pos, title);
						}
						break;
					case 7:
						// Redraws the pin, and the line from the current fix, only while a
						// destination and its title are both known.
						if (selectedTitle != null && destination != null) {
							addDestinationMarker(destination, selectedTitle);
							drawLine(new LatLng(latitude, longitude), destination);
						}
						break;
					case 21:
						// Centring is deferred and carried out at the next startLocationUpdates.
						recenterPending = true;
						break;
				}
			} catch (Exception e) {
			}
		}
	};

    public final void moveToCurrentLocation() {
        try {
            // Jumps without animation to the last fix at zoom 16. Before the map is ready it does
            // nothing.
            if (googleMap != null) {
                final LatLng loc = new LatLng(latitude, longitude);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 16F));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Computes the initial great-circle bearing from point 1 to point 2, clockwise from north
     * (0 to 359): a target due east is shown as 90.
     */
    public final void updateAimDegree(double lat1, double lon1, double lat2, double lon2) {
        double longDiff;
        longDiff = Math.toRadians(lon2 - lon1);

        try {
            double lat1Rad = Math.toRadians(lat1);
            double lat2Rad = Math.toRadians(lat2);
            double y = Math.sin(longDiff) * Math.cos(lat2Rad);
            double x = Math.cos(lat1Rad) * Math.sin(lat2Rad) - Math.sin(lat1Rad) * Math.cos(lat2Rad) * Math.cos(longDiff);
            // atan2 returns -180 to 180; adding 360 and taking the remainder maps the result to 0
            // to 360. For example, a target due west along the equator gives -90, which becomes
            // 270.
            double degree = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
            // The int cast truncates rather than rounds, so 89.9 shows as 89deg.
            mapNetLayout.setText((int) degree + "deg");
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Shows the distance from the last fix to loc in whole metres or feet, cutting off the
     * fraction rather than rounding. So 152.7 m shows as 152m, and 100 m in imperial shows as
     * 328ft.
     */
    public final void updateAimDistance(LatLng loc) {
        try {
            Location currentLocation = new Location("");
            currentLocation.setLatitude(latitude);
            currentLocation.setLongitude(longitude);

            Location point1 = new Location("");
            point1.setLatitude(loc.latitude);
            point1.setLongitude(loc.longitude);

            float distanceToDestination = point1.distanceTo(currentLocation);

            String distance = "";
            String unitSystem = "";

            // Metric applies only when the stored unit system equals the metric string resource.
            // Any other value means feet, at 3.28084 ft per metre.
            if (activity.appState.getUnitSystem().equals(activity.getResources().getString(R.string.metric))) {
                // BigDecimal.toPlainString avoids the scientific notation that String.valueOf uses
                // for large or tiny floats; "1.2345678E7" becomes "12345678" before the cut.
                distance = new BigDecimal(String.valueOf(distanceToDestination)).toPlainString();
                unitSystem = "m";
            } else {
                distance = new BigDecimal(String.valueOf(distanceToDestination * 3.28084)).toPlainString();
                unitSystem = "ft";
            }

            if (distance.contains(".")) {
                distance = distance.substring(0, distance.indexOf("."));
            }

            aimDistanceText.setText("FROM ME: " + distance + unitSystem);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void startLocationUpdates() {
        try {
            int fineLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            // Without fine-location permission nothing happens: no seed fix, no recentre and no
            // updates.
            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                // Start from the more recent of the last GPS and network fixes.
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // A missing fix counts as time 0, and the network fix wins ties. With neither fix
                // available, the null network fix is passed on and onLocationChanged ignores it.
                long gpsTime = gpsLocation == null ? 0L : gpsLocation.getTime();
                long networkTime = networkLocation == null ? 0L : networkLocation.getTime();
                if (gpsTime - networkTime > 0) {
                    onLocationChanged(gpsLocation);
                } else {
                    onLocationChanged(networkLocation);
                }
                // Centring comes after the seed fix above, so a recentre requested by the observer
                // lands on the freshest stored position.
                if (recenterPending) {
                    recenterPending = false;
                    moveToCurrentLocation();
                }
                // Requests GPS updates at most every 3000 ms with no minimum distance, delivered
                // to onLocationChanged; onPause and onStop remove them.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Stores name at coordinates, makes the point the shown destination and refreshes the
     * distance. A failure part way is logged and leaves the steps already done in place.
     */
    public final void saveWaypoint(LatLng coordinates, String name) {
        try {
            app.time.WayPointsStore startupHelper = activity.startupHelper;
            // The key is the two doubles joined by a comma, so 51.5 and -0.12 give "51.5,-0.12".
            // The observer and pendingRunnable split the same format, and onMarkerDragEnd rebuilds
            // it.
            String coordinateKey = coordinates.latitude + "," + coordinates.longitude;

            // An existing way point under the same key is passed to removeWayPoint before the new
            // one is stored.
            if (startupHelper.activity.nameTimestamps.containsKey(coordinateKey)) {
                activity.startupHelper.removeWayPoint(coordinates);
            }

            // The pin-saved dialog keeps appearing until the save_info_notify_shown preference
            // becomes true.
            if (!activity.appState.activity.prefs.getBoolean("save_info_notify_shown", false)) {
                activity.toastHelper.showPinSavedDialog();
            }
            addDestinationMarker(coordinates, name);

            long timestamp = System.currentTimeMillis();
            coordinateKey = coordinates.latitude + "," + coordinates.longitude;

            Map<String, HashMap<String, Long>> nameTimestampData = new HashMap<>();
            HashMap<String, Long> timestamps = new HashMap<>();
            timestamps.put(name, timestamp);
            nameTimestampData.put(coordinateKey, timestamps);

            // putAll replaces any entry under the same key, so one coordinate maps to a single
            // name-timestamp pair.
            activity.nameTimestamps.putAll(nameTimestampData);

            // The whole map, not just the new entry, is written as JSON on every save.
            activity.appState.setWayPoints(markerAdapter.toJson(activity.nameTimestamps));

            CacheEntry entry = new CacheEntry();
            entry.key = coordinateKey;
            entry.value = name;
            entry.timestamp = timestamp;
            activity.waypoints.add(entry);
            activity.postEvent(10, null);

            // Keeps the list newest first after the append.
            Collections.sort(activity.waypoints, new TimestampComparator());

            updateDistance(coordinates);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Uses the same great-circle bearing formula as updateAimDegree but writes to the destination
     * readout with a space, as in "90 deg". It then starts a 200 ms arrow animation and stores the
     * bearing in both angle fields.
     */
    public final void updateBearing(double currentLat, double currentLon, double targetLat, double targetLon) {
        try {
            double deltaLon = Math.toRadians(targetLon - currentLon);
            double currentLatRad = Math.toRadians(currentLat);
            double targetLatRad = Math.toRadians(targetLat);

            double y = Math.sin(deltaLon) * Math.cos(targetLatRad);
            double x = Math.cos(currentLatRad) * Math.sin(targetLatRad)
                    - Math.sin(currentLatRad) * Math.cos(targetLatRad) * Math.cos(deltaLon);

            double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
            angleText.setText((int) bearing + " deg");
            float bearingDegrees = (float) bearing;

            try {
                // The pivot is the arrow's centre, at half its own width and height. fillAfter
                // keeps the end state once the run finishes.
                Animation animation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setAnimationListener(new AnimationListener(this));
                animation.setDuration(200);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);

                arrowImage.startAnimation(animation);
                lastAngle = bearingDegrees;
                arrowAngle = bearingDegrees;
            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void drawLine(LatLng start, LatLng end) {
        try {
            // Nothing is drawn while suppressPin is set or when there is no end point.
            if (suppressPin || end == null) return;

            // Colour index 0 is yellow, 1 green, 2 red and anything else blue, the same mapping
            // used for the pin icons and the info window text.
            int colorIndex = activity.appState.getColorIndex() == 0 ? activity.getResources().getColor(R.color.pin_yellow) :
                    activity.appState.getColorIndex() == 1 ? activity.getResources().getColor(R.color.pin_green) :
                            activity.appState.getColorIndex() == 2 ? activity.getResources().getColor(R.color.pin_red) :
                                    activity.getResources().getColor(R.color.pin_blue);

            // Only one line exists at a time; the previous one is removed before the new one is
            // added.
            if (radiusCircle != null) {
                radiusCircle.remove();
            }

            GoogleMap map = googleMap;
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.add(start, end);
            // A geodesic line follows the shortest path over the earth's surface instead of a
            // straight screen line.
            lineOptions.geodesic(true);
            lineOptions.width(5.0F);
            lineOptions.color(colorIndex);
            radiusCircle = map.addPolyline(lineOptions);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void toggleMapNet() {
        try {
            // Each call flips the grid overlay between shown and gone.
            if (mapNetLayout2.getVisibility() == View.VISIBLE) {
                mapNetLayout2.setVisibility(View.GONE);
            } else {
                mapNetLayout2.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void cycleMapType() {
        try {
            if (googleMap != null) {
                int mapType = googleMap.getMapType();
                // Steps through normal (1), satellite (2), terrain (3) and hybrid (4), then back
                // to normal. Map type 0 (none) is left unchanged.
                if (mapType == 1) {
                    googleMap.setMapType(2);
                } else if (mapType == 2) {
                    googleMap.setMapType(3);
                } else if (mapType == 3) {
                    googleMap.setMapType(4);
                } else if (mapType == 4) {
                    googleMap.setMapType(1);
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The parameter shadows the destination field, so callers choose the target. Unlike
     * updateAimDistance, this keeps one decimal and uses the units M and F.
     */
    public final void updateDistance(LatLng destination) {
        try {
            Location currentLocation = new Location("");
            currentLocation.setLatitude(latitude);
            currentLocation.setLongitude(longitude);

            Location point1 = new Location("");
            point1.setLatitude(destination.latitude);
            point1.setLongitude(destination.longitude);

            float distanceInMeters = point1.distanceTo(currentLocation);
            String unit = "M";
            String distanceValue = "";
            if (activity.appState.getUnitSystem().equals(activity.getResources().getString(R.string.metric))) {
                distanceValue = new BigDecimal(String.valueOf(distanceInMeters)).toPlainString();
            } else {
                distanceValue = new BigDecimal(String.valueOf(distanceInMeters * 3.28084)).toPlainString();
                unit = "F";
            }

            if (distanceValue.contains(".")) {
                // Keeps one digit after the point: "152.73" becomes "152.7", shown as "152.7 M". A
                // plain form without a point is shown whole.
                distanceValue = distanceValue.substring(0, distanceValue.indexOf(".") + 2);
            }

            distanceText.setText(distanceValue + " " + unit);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Map-ready callback. It shows the my-location layer, hides the map's own my-location button
     * and toolbar (the screen has its own controls), registers this fragment's listeners and the
     * info window adapter, then centres on the last fix.
     */
    @Override
    public final void onMapReady(GoogleMap map) {
        try {
            googleMap = map;
            // setMyLocationEnabled needs location permission. If the call throws, the catch skips
            // all later steps, including listener registration.
            map.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            UiSettings settings = googleMap.getUiSettings();
            settings.setMapToolbarEnabled(false);
            googleMap.setOnCameraChangeListener(this);
            googleMap.setOnMapClickListener(this);
            googleMap.setOnMapLongClickListener(this);
            googleMap.setOnMarkerDragListener(this);
            googleMap.setOnMyLocationChangeListener(this);
            googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());
            googleMap.setOnCameraIdleListener(this);
            // Centres on whatever fix is stored at this moment, which is 0,0 if none has arrived
            // yet.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16F));
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            // The tapped control is disabled at once and re-enabled 200 ms later from finally,
            // whatever the branch did, so rapid repeat taps are ignored.
            v.setEnabled(false);
            switch (v.getId()) {
                case R.id.navigatePlusLyt:
                    try {
                        if (googleMap != null) {
                            // Zooms in one level per tap without animation; the minus control
                            // below mirrors this.
                            float zoomLevel = googleMap.getCameraPosition().zoom + 1;
                            googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().b(e);
                    }
                    break;
                case R.id.navigateMinusLyt:
                    try {
                        if (googleMap != null) {
                            float zoomLevel = googleMap.getCameraPosition().zoom - 1;
                            googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().b(e);
                    }
                    break;
                case R.id.navigateLocationLyt:
                    moveToCurrentLocation();
                    break;
                case R.id.navigateMapLyt:
                    toggleMapNet();
                    break;
                case R.id.navigateLayerLyt:
                    cycleMapType();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        } finally {
            new Handler().postDelayed(new ViewEnableRunnable(v), 200);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so the layout is inflated, the views bound and
        // the listeners attached only once; later calls return the same view.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.wp_fragment_navigate, container, false);
                markerAdapter = new Gson();
                mapNetLayout2 = rootView.findViewById(R.id.navigateMapNet);
                radiusText = rootView.findViewById(R.id.navigateRadiusTxt);
                radiusImage = rootView.findViewById(R.id.navigateRadiusImg);
                compassLayout = rootView.findViewById(R.id.navigateCompassLyt);
                compassImage = rootView.findViewById(R.id.navigateCompassImg);
                arrowImage = rootView.findViewById(R.id.navigateArrowImg);
                distanceText = rootView.findViewById(R.id.navigateDistanceTxt);
                angleText = rootView.findViewById(R.id.navigateAngelTxt);
                destinationNameText = rootView.findViewById(R.id.navigationDesNameTxt);
                aimImage = rootView.findViewById(R.id.navigateAimImg);
                aimLocationText = rootView.findViewById(R.id.navigateAimLocationTxt);
                aimDistanceText = rootView.findViewById(R.id.navigateAimDistanceTxt);
                mapNetLayout = rootView.findViewById(R.id.navigateAimDegreeTxt);

                verticalNetLayout = rootView.findViewById(R.id.navigateNetLineVerLyt);
                horizontalLineOne = rootView.findViewById(R.id.navigateHorLineOne);
                horizontalLineTwo = rootView.findViewById(R.id.navigateHorLineTwo);
                horizontalLineThree = rootView.findViewById(R.id.navigateHorLineThree);
                horizontalLineFour = rootView.findViewById(R.id.navigateHorLineFour);
                horizontalLineFive = rootView.findViewById(R.id.navigateHorLineFive);

                rootView.findViewById(R.id.navigateLayerLyt).setOnClickListener(this);
                rootView.findViewById(R.id.navigateMapLyt).setOnClickListener(this);
                rootView.findViewById(R.id.navigatePlusLyt).setOnClickListener(this);
                rootView.findViewById(R.id.navigateMinusLyt).setOnClickListener(this);
                rootView.findViewById(R.id.navigateLocationLyt).setOnClickListener(this);
                orientationListener = new OrientationListener(activity);
                // The orientation listener gets its callback object here, and onResume registers
                // it for sensor events.
                orientationListener.listener = new AdapterLocationListener(this);

                try {
                    // Registered on the tree observers of the compass and grid views, so they run
                    // before those views draw.
                    compassLayout.getViewTreeObserver().addOnPreDrawListener(new CompassPreDrawListener(this));
                    verticalNetLayout.getViewTreeObserver().addOnPreDrawListener(new NetPreDrawListener(this));
                } catch (Exception e) {
                    ErrorLogger.getInstance().b(e);
                }

                // Needed by startLocationUpdates, onPause and onStop.
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            } catch (Exception ignored) {
            }
        }
        return rootView;
    }

    @Override
    public final void onPause() {
        try {
            super.onPause();
            if (mapView != null) {
                mapView.onPause();
            }

            // Sensor and location updates stop while paused; onResume restarts both.
            orientationListener.sensorManager.unregisterListener(orientationListener);
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            if (mapView != null) {
                mapView.onResume();
            }

            if (pointsSource == null) {
                TaskScheduler taskScheduler = activity.scheduler;
                MutableLiveData<TaggedValue> onChanged = null;
                if (taskScheduler != null) {
                    onChanged = taskScheduler.results;
                }
                pointsSource = onChanged;
                if (pointsSource != null) {
                    // The activity is the lifecycle owner, so the subscription follows the
                    // activity's lifecycle rather than this fragment's.
                    pointsSource.observe(activity, pointObserver);
                }
            }
            OrientationListener listener = orientationListener;
            SensorManager sensorManager = listener.sensorManager;
            // Rate 1 is SENSOR_DELAY_GAME; the accelerometer and magnetometer both feed the
            // orientation listener.
            sensorManager.registerListener(listener, listener.accelerometer, 1);
            sensorManager.registerListener(listener, listener.magnetometer, 1);
            // Seeds the position and requests GPS updates on each resume, after the sensors are
            // registered.
            startLocationUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onStart() {
        try {
            super.onStart();
            if (mapView != null) {
                mapView.onStart();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            if (mapView != null) {
                mapView.onDestroy();
            }
            super.onDestroy();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            super.onStop();
            if (mapView != null) {
                mapView.onStop();
            }
            orientationListener.sensorManager.unregisterListener(orientationListener);
            // Location and sensor updates are removed here as well as in onPause.
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Once the map is ready, later view creations skip this. Otherwise the MapView
            // receives its create and resume calls and asks for the map, which arrives in
            // onMapReady.
            if (googleMap == null) {
                mapView = view.findViewById(R.id.navigateMap);
                mapView.onCreate(savedInstanceState);
                mapView.onResume();
                mapView.getMapAsync(this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Makes option the single destination. It clears the map, places a draggable coloured pin with
     * the formatted coordinates as snippet, pans there, draws the line, stores destination and
     * selectedTitle, and refreshes the bearing and name readouts.
     */
    public final void addDestinationMarker(LatLng option, String tag) {
        try {
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(option);
            markerOptions.title(tag);
            markerOptions.draggable(true);
            markerOptions.snippet(activity.startupHelper.formatCoordinates(option.latitude, option.longitude));
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) (activity.appState.getColorIndex() == 0 ? getResources().getDrawable(R.drawable.wp_pin_map_yellow_icon) :
                    activity.appState.getColorIndex() == 1 ? getResources().getDrawable(R.drawable.wp_pin_map_green_icon) :
                            activity.appState.getColorIndex() == 2 ? getResources().getDrawable(R.drawable.wp_pin_map_red_icon) :
                                    getResources().getDrawable(R.drawable.wp_pin_map_blue_icon));
            // The pin icon is scaled to the pin_width by pin_height dimensions without filtering.
            final Bitmap bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), activity.getResources().getDimensionPixelSize(R.dimen.pin_width), activity.getResources().getDimensionPixelSize(R.dimen.pin_height), false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            // clear removes every marker and polyline, so the previous pin and line disappear
            // here. radiusCircle still refers to the removed line until drawLine replaces it.
            googleMap.clear();
            GoogleMap map = googleMap;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(option);
            map.animateCamera(cameraUpdate);
            selectedMarker = googleMap.addMarker(markerOptions);
            selectedMarker.showInfoWindow();
            // drawLine receives option directly, so it does not depend on destination being set
            // yet.
            drawLine(new LatLng(latitude, longitude), option);
            destination = option;
            selectedTitle = tag;
            updateBearing(latitude, longitude, option.latitude, option.longitude);
            destinationNameText.setText(tag);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Measures the visible map between the midpoints of its left and right edges and shows a fifth
     * of that span as the grid scale, in whole metres or feet. A 1000 m span shows "200 M", or
     * "656 FT" in imperial, because 200 × 3.28084 = 656.17 and the fraction is cut.
     */
    @Override
    public final void onCameraChange(CameraPosition position) {
        try {
            cameraPosition = position;
            VisibleRegion region = googleMap.getProjection().getVisibleRegion();
            LatLng farRight = region.farRight;
            LatLng farLeft = region.farLeft;
            LatLng nearRight = region.nearRight;
            LatLng nearLeft = region.nearLeft;
            float[] firstDistance = new float[2];
            double rightLongitude = (farRight.longitude + nearRight.longitude) / 2.0;
            double rightLatitude = (farRight.latitude + nearRight.latitude) / 2.0;
            double leftLatitude = (farLeft.latitude + nearLeft.latitude) / 2.0;
            double leftLongitude = (farLeft.longitude + nearLeft.longitude) / 2.0;
            // distanceBetween stores the distance in metres in element 0 and the initial bearing
            // in element 1, which is why the arrays hold two values.
            Location.distanceBetween(rightLatitude, rightLongitude, leftLatitude, leftLongitude, firstDistance);
            float[] secondDistance = new float[2];
            Location.distanceBetween((farRight.latitude + nearRight.latitude) / 2.0, (farRight.longitude + nearRight.longitude) / 2.0,
                    (farLeft.latitude + nearLeft.latitude) / 2.0, (farLeft.longitude + nearLeft.longitude) / 2.0, secondDistance);
            float first = firstDistance[0];
            float second = secondDistance[0];
            // The grid step shown is a fifth of the larger measured span.
            float gridStep = (first > second ? first : second) / 5.0F;
            String radius;
            String unit;
            if (activity.appState.getUnitSystem().equals(activity.getResources().getString(R.string.metric))) {
                radius = new BigDecimal(String.valueOf(gridStep)).toPlainString();
                if (radius.contains(".")) {
                    radius = radius.substring(0, radius.indexOf("."));
                }
                unit = "M";
            } else {
                radius = new BigDecimal(String.valueOf(gridStep * 3.28084)).toPlainString();
                if (radius.contains(".")) {
                    radius = radius.substring(0, radius.indexOf("."));
                }
                unit = "FT";
            }
            radiusText.setText(radius + " " + unit);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onCameraIdle() {
        try {
            // The aim readouts refresh only when the camera stops, not during a pan.
            updateAimLocation();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onAttach(Context ctx) {
        try {
            super.onAttach(ctx);
            // The host must be a WayPointsMainActivity. Any other host throws here, and the catch
            // leaves activity null.
            activity = (WayPointsMainActivity) ctx;
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onLocationChanged(Location loc) {
        // Null fixes are ignored, and startLocationUpdates can pass one.
        if (loc == null) return;
        try {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            // Truncate to six decimal places.
            latitude = Math.floor(latitude * 1000000d) / 1000000d;
            longitude = Math.floor(longitude * 1000000d) / 1000000d;
            // The field model uses the untruncated position and altitude together with the current
            // time.
            geomagneticField = new GeomagneticField((float) loc.getLatitude(),
                    (float) loc.getLongitude(), (float) loc.getAltitude(),
                    System.currentTimeMillis());
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Provider enable, disable and status changes are not acted on.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    // A map tap saves the way point whose title waits for it ("Use map").
    @Override
    public final void onMapClick(LatLng latLng) {
        try {
            if (hasPendingTitle) {
                // The flag is cleared before saving, so a second tap does not save again.
                hasPendingTitle = false;
                saveWaypoint(latLng, pendingTitle);
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    // A long press clears the current pin and line and asks for a title to save the pressed point.
    @Override
    public final void onMapLongClick(LatLng latLng) {
        try {
            if (selectedMarker != null) {
                selectedMarker.remove();
            }
            // The destination is cleared only when a line existed.
            if (radiusCircle != null) {
                radiusCircle.remove();
                destination = null;
            }
            // Both readouts are blanked until a new destination sets them.
            angleText.setText("");
            distanceText.setText("");
            activity.toastHelper.showAddPinTitleDialog(activity.getResources().getString(R.string.setPinUseMap), true, latLng);
        } catch (Exception ex) {
            ErrorLogger.getInstance().record(ex);
        }
    }

    @Override
    public final void onMarkerDragStart(Marker marker) {
        try {
            // The info window and the line are hidden while the pin moves; onMarkerDragEnd shows
            // the window again and redraws the line.
            markerDragging = true;
            marker.hideInfoWindow();
            if (radiusCircle != null) {
                radiusCircle.remove();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }

    // Runs on every drag step, so the distance and bearing follow the finger.
    @Override
    public final void onMarkerDrag(Marker marker) {
        try {
            LatLng position = marker.getPosition();
            updateDistance(position);
            updateBearing(latitude, longitude, position.latitude, position.longitude);
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }

    // The way point is keyed by the pin's position before the drag; a saved one is moved.
    @Override
    public final void onMarkerDragEnd(Marker marker) {
        try {
            markerDragging = false;
            marker.showInfoWindow();
            LatLng position = marker.getPosition();
            // After a drag, the pin's title becomes its formatted coordinates.
            marker.setTitle(activity.startupHelper.formatCoordinates(position.latitude, position.longitude));
            updateDistance(position);
            updateBearing(latitude, longitude, position.latitude, position.longitude);
            String key = destination.latitude + "," + destination.longitude;
            if (activity.nameTimestamps.containsKey(key)) {
                activity.startupHelper.renameWayPoint(position, key);
                activity.postEvent(15, null);
            }
            // Only now does destination take the new position; the line is then redrawn to it.
            destination = position;
            drawLine(new LatLng(latitude, longitude), position);
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public final void onMyLocationChange(Location location) {
        try {
            // truncated to six decimal places, like the fixes from the location manager
            latitude = Math.floor(location.getLatitude() * 1E06) / 1E06;
            longitude = Math.floor(location.getLongitude() * 1E06) / 1E06;
            // The line and distance follow the user only while a destination exists; the aim
            // readouts refresh on every change.
            if (destination != null) {
                drawLine(new LatLng(latitude, longitude), destination);
                updateDistance(destination);
            }
            updateAimLocation();
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Fills the aim readouts for the centre of the visible bounds: its formatted coordinates, its
     * distance from the last fix and the bearing to it. Runs on camera idle and on every
     * my-location change.
     */
    public final void updateAimLocation() {
        try {
            if (googleMap != null) {
                LatLng centerLatLng = googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
                String location = activity.startupHelper.formatCoordinates(centerLatLng.latitude, centerLatLng.longitude);
                aimLocationText.setText(location);
                updateAimDistance(centerLatLng);
                updateAimDegree(latitude, longitude, centerLatLng.latitude, centerLatLng.longitude);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
		}
	}

	/**
	 * Fills the map's default info window frame with a title and a snippet in the pin colour,
	 * followed by the current bearing text. One view serves every marker.
	 */
	public final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
		public final View contentView;

		public MarkerInfoAdapter() {
			// Inflated once here; getInfoContents rewrites its texts on each call.
			this.contentView = getLayoutInflater().inflate(R.layout.wp_custom_info_contents, null);
		}

		@Override
		public final View getInfoContents(Marker marker) {
			int color;

			if (activity.appState.getColorIndex() == 0) {
				color = activity.getResources().getColor(R.color.pin_yellow);
			} else if (activity.appState.getColorIndex() == 1) {
				color = activity.getResources().getColor(R.color.pin_green);
			} else if (activity.appState.getColorIndex() == 2) {
				color = activity.getResources().getColor(R.color.pin_red);
			} else {
				color = activity.getResources().getColor(R.color.pin_blue);
			}

			View view = contentView;
			TextView infoTitle = view.findViewById(R.id.title);
			infoTitle.setText(marker.getTitle() + " ");
			TextView infoSnippet = view.findViewById(R.id.snippet);

			String snippet = marker.getSnippet();
			// Appends the lower-cased bearing readout, so the snippet ends with text such as "90
			// deg".
			infoSnippet.setText(snippet + " " + angleText.getText().toString().toLowerCase());

			infoTitle.setTextColor(color);
			infoSnippet.setTextColor(color);

			return view;
		}

		@Override
		public final View getInfoWindow(Marker marker) {
			// Returning null keeps the map's default frame and makes the map ask getInfoContents
			// for what goes inside it.
			return null;
		}
	}
}
