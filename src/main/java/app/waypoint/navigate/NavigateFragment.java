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

import androidx.activity.o;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.r_2;
import androidx.lifecycle.s_2;
import androidx.lifecycle.t_2;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;
import com.normerex.smarttools.nova.waypointes.observer.TaskScheduler;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import i7.a0_2;
import i7.c0_2;
import i7.d0_2;
import i7.f0_2;
import i7.g0_2;
import i7.x_2;

import k7.h_2;

import logging.ErrorLogger;

import q6.n_2;

import util.EventCodeMapper;

import sensor.OrientationListener;

import app.storage.CacheEntry;
import app.storage.TaggedValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Navigation screen. It shows a map with a pin for the chosen waypoint and a line from the current
 * fix to it, plus readouts for bearing, distance, map-centre aim and grid scale.
 */
public class NavigateFragment extends Fragment implements i7.c_2, View.OnClickListener, LocationListener, i7.a_2.b_2, i7.a_2.g_2,
        i7.a_2.f_2, i7.a_2.i_2, i7.a_2.j_2, i7.a_2.d_2 {
    public static final int defaultCode = 0;
    public k7.e_2 selectedMarker;
    public ImageView compassImage;
    public TextView distanceText;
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
    public final Handler handler = new Handler();
    public WayPointsMainActivity activity;
    public String selectedTitle;
    public LatLng destination;
    public ImageView aimImage;
    public TextView aimLocationText;
    public TextView aimDistanceText;
    public TextView mapNetLayout;
    public TextView angleText;
    public TextView destinationNameText;
    public boolean hasPendingTitle = false;
    public boolean suppressPin = false;
    public MapView mapView;
    public i7.a_2 googleMap;
    public OrientationListener orientationListener;
    public LocationManager locationManager;
    public qa.i_2 markerAdapter;
    public h_2 radiusCircle;
    public GeomagneticField geomagneticField;
    public double latitude;
    public double longitude;
    public s_2<TaggedValue> pointsSource;
    public CameraPosition cameraPosition;
    public float lastHeading;
    public String pendingTitle;
    public CacheEntry pendingPoint;
    public boolean recenterPending = false;
    public boolean unusedFlag = false;
    // Shows the pending waypoint once the map is ready, retrying every second until then.
    public final Runnable pendingRunnable = new Runnable() {
		@Override
		public final void run() {
			if (googleMap != null) {
				// Point keys are "lat,lng" text, as built in saveWaypoint, and only the first two
				// comma-separated parts are parsed.
				final String[] parts = pendingPoint.key.split(",");
				final double lat = Double.parseDouble(parts[0]);
				final double lng = Double.parseDouble(parts[1]);
				final LatLng dest = new LatLng(lat, lng);
				addDestinationMarker(dest, pendingPoint.value);
				updateDistance(dest);
				updateBearing(latitude, longitude, dest.p, dest.q);
			} else {
				// The runnable reposts itself, so it keeps polling every second until a map is
				// present.
				handler.postDelayed(this, 1000L);
			}
		}
	};
    /**
     * Handles events from the activity's scheduler stream, switched on the tag type mapped through
     * EventCodeMapper.ordinal. Any exception from a case is swallowed, so a malformed payload leaves the screen
     * unchanged.
     */
    public final t_2 pointObserver = new t_2() {
		@Override
		public final void onChanged(Object taggedValue) {
			TaggedValue taggedValue2 = (TaggedValue) taggedValue;
			try {
				switch (EventCodeMapper.ordinal(taggedValue2.type)) {
					case 2:
						activity.toastHelper.dismiss();
						if (selectedMarker != null) {
							selectedMarker.c();
						}
						if (radiusCircle != null) {
							radiusCircle.a();
							// destination is reset only inside this check, so with no line drawn
							// it keeps its last value.
							destination = null;
						}
						angleText.setText("");
						distanceText.setText("");
						break;
					case 3:
						if (taggedValue2.payload instanceof String) {
							saveWaypoint(new LatLng(latitude, longitude), (String) taggedValue2.payload);
						}
						break;
					case 6:
						// Recomputes the grid scale from the last camera position. With no
						// destination yet, updateDistance fails inside its own catch and the
						// distance text stays as it was.
						a(cameraPosition);
						updateDistance(destination);
						break;
					case 10:
						if (taggedValue2.payload instanceof CacheEntry) {
							// Cancel any earlier retry so that only this newest point is shown.
							handler.removeCallbacks(pendingRunnable);
							CacheEntry point = (CacheEntry) taggedValue2.payload;
							if (googleMap != null) {
								String[] parts = point.key.split(",");
								double lat = Double.parseDouble(parts[0]);
								double lng = Double.parseDouble(parts[1]);
								LatLng dest = new LatLng(lat, lng);
								addDestinationMarker(dest, point.value);
								updateDistance(dest);
								updateBearing(latitude, longitude, dest.p, dest.q);
							} else {
								pendingPoint = point;
								// The first retry waits two seconds; after that the runnable polls
								// every second.
								handler.postDelayed(pendingRunnable, 2000L);
							}
						}
						break;
					case 4:
						if (taggedValue2.payload instanceof String) {
							pendingTitle = (String) taggedValue2.payload;
							hasPendingTitle = true;
						}
						break;
					case 5:
						if (taggedValue2.payload instanceof Object[]) {
							Object[] args = (Object[]) taggedValue2.payload;
							String title = (String) args[0];
							LatLng pos = (LatLng) args[1];
							int mode = defaultCode;
							saveWaypoint(pos, title);
						}
						break;
					case 7:
						if (selectedTitle != null && destination != null) {
							addDestinationMarker(destination, selectedTitle);
							drawLine(new LatLng(latitude, longitude), destination);
						}
						break;
					case 21:
						// The recentre happens on the next startLocationUpdates, after a
						// last-known fix has been applied.
						recenterPending = true;
						break;
				}
			} catch (Exception e) {
			}
		}
	};

    public final void moveToCurrentLocation() {
        try {
            if (googleMap != null) {
                final LatLng loc = new LatLng(latitude, longitude);
                // Uses the last stored fix at zoom 16; before any fix these are 0,0.
                googleMap.c(h9.b_2.g(loc, 16F));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Computes the initial great-circle bearing from point 1 to point 2, then shows it as 360
     * minus that bearing. A target due east gives 90, which is shown as 270; due north is shown as
     * 360, not 0.
     */
    public final void updateAimDegree(double lat1, double lon1, double lat2, double lon2) {
        double longDiff;
        longDiff = Math.toRadians(lon2 - lon1);

        try {
            double lat1Rad = Math.toRadians(lat1);
            double lat2Rad = Math.toRadians(lat2);
            double y = Math.sin(longDiff) * Math.cos(lat2Rad);
            double x = Math.cos(lat1Rad) * Math.sin(lat2Rad) - Math.sin(lat1Rad) * Math.cos(lat2Rad) * Math.cos(longDiff);
            double degree = 360.0 - (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
            mapNetLayout.setText((int) degree + "deg");
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void updateAimDistance(LatLng loc) {
        try {
            Location currentLocation = new Location("");
            currentLocation.setLatitude(latitude);
            currentLocation.setLongitude(longitude);

            Location point1 = new Location("");
            point1.setLatitude(loc.p);
            point1.setLongitude(loc.q);

            // The distance is truncated to whole units, not rounded. For example, 12.7 m shows as
            // "12m", and 10 m in imperial becomes 32.8084 and shows as "32ft".
            float distanceToDestination = point1.distanceTo(currentLocation);

            String distance = "";
            String unitSystem = "";

            if (activity.appState.getUnitSystem().equals(activity.getResources().getString(R.string.metric))) {
                distance = String.valueOf(distanceToDestination);
                unitSystem = "m";
            } else {
                distance = String.valueOf(distanceToDestination * 3.28084);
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
            int fineLocationPermission = c0.a_2.a(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                // Start from the more recent of the last GPS and network fixes.
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                long gpsTime = gpsLocation == null ? 0L : gpsLocation.getTime();
                long networkTime = networkLocation == null ? 0L : networkLocation.getTime();
                // Ties, including both fixes missing (both times 0), go to the network fix. A null
                // fix is ignored by onLocationChanged.
                if (gpsTime - networkTime > 0) {
                    onLocationChanged(gpsLocation);
                } else {
                    onLocationChanged(networkLocation);
                }
                if (recenterPending) {
                    recenterPending = false;
                    moveToCurrentLocation();
                }
                // GPS updates every 3 s with no minimum distance. They only start when fine
                // location is granted.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Replaces any waypoint stored at the same coordinate key, pins it and persists the merged
     * name/timestamp map. It then appends a CacheEntry, posts event 10 and sorts the list newest
     * first.
     */
    public final void saveWaypoint(LatLng coordinates, String name) {
        try {
            app.time.WayPointsStore startupHelper = activity.startupHelper;
            // The key uses the default double text of each coordinate, for example "51.5,-0.12".
            // It must split back into two numbers for the parsing above.
            String coordinateKey = coordinates.p + "," + coordinates.q;

            if (startupHelper.activity.nameTimestamps.containsKey(coordinateKey)) {
                activity.startupHelper.removeWayPoint(coordinates);
            }

            if (!activity.appState.activity.prefs.getBoolean("save_info_notify_shown", false)) {
                activity.toastHelper.showSaveInfo();
            }
            addDestinationMarker(coordinates, name);

            long timestamp = System.currentTimeMillis();
            coordinateKey = coordinates.p + "," + coordinates.q;

            Map<String, Map<String, Long>> nameTimestampData = new HashMap<>();
            Map<String, Long> timestamps = new HashMap<>();
            timestamps.put(name, timestamp);
            nameTimestampData.put(coordinateKey, timestamps);

            activity.nameTimestamps.putAll(nameTimestampData);

            // The whole merged map is saved each time, not just the new entry.
            activity.appState.save(markerAdapter.f(activity.nameTimestamps));

            CacheEntry entry = new CacheEntry();
            entry.key = coordinateKey;
            entry.value = name;
            entry.timestamp = timestamp;
            activity.waypoints.add(entry);
            // Posted with a null payload, which the case 10 handler skips because it is not a
            // CacheEntry.
            activity.postEvent(10, null);

            // The sort runs after the event is posted.
            Collections.sort(activity.waypoints, new TimestampComparator());

            updateDistance(coordinates);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Uses the same bearing formula as updateAimDegree, writes it to the angle text and records it
     * as the arrow angle.
     */
    public final void updateBearing(double currentLat, double currentLon, double targetLat, double targetLon) {
        try {
            double deltaLon = Math.toRadians(targetLon - currentLon);
            double currentLatRad = Math.toRadians(currentLat);
            double targetLatRad = Math.toRadians(targetLat);

            double y = Math.sin(deltaLon) * Math.cos(targetLatRad);
            double x = Math.cos(currentLatRad) * Math.sin(targetLatRad)
                    - Math.sin(currentLatRad) * Math.cos(targetLatRad) * Math.cos(deltaLon);

            double bearing = 360.0 - (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
            angleText.setText((int) bearing + " deg");
            float bearingDegrees = (float) bearing;

            try {
                // The rotation runs from 0 to 0 degrees, so the arrow's drawn angle does not
                // change here. The bearing is only stored in lastAngle and arrowAngle.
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
            // No line is drawn when pins are suppressed or there is no end point.
            if (suppressPin || end == null) return;

            // Colour indexes 0, 1 and 2 choose yellow, green and red; any other value gives blue.
            // The same mapping picks the pin and info text colours.
            int colorIndex = activity.appState.getColorIndex() == 0 ? activity.getResources().getColor(R.color.pin_yellow) :
                    activity.appState.getColorIndex() == 1 ? activity.getResources().getColor(R.color.pin_green) :
                            activity.appState.getColorIndex() == 2 ? activity.getResources().getColor(R.color.pin_red) :
                                    activity.getResources().getColor(R.color.pin_blue);

            // Only one line is kept: the previous one is removed before the new one is added and
            // stored in radiusCircle.
            if (radiusCircle != null) {
                radiusCircle.a();
            }

            i7.a_2 map = googleMap;
            k7.i_2 lineOptions = new k7.i_2();
            Collections.addAll(lineOptions.p, start, end);
            lineOptions.u = true;
            lineOptions.q = 5.0F;
            lineOptions.r = colorIndex;
            radiusCircle = map.b(lineOptions);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    public final void toggleMapNet() {
        try {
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
                // Cycles map types 1→2→3→4→1; any other value is left as it is.
                int mapType = googleMap.f();
                if (mapType == 1) {
                    googleMap.k(2);
                } else if (mapType == 2) {
                    googleMap.k(3);
                } else if (mapType == 3) {
                    googleMap.k(4);
                } else if (mapType == 4) {
                    googleMap.k(1);
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Shows the distance to the given point with one decimal kept by truncation. For example,
     * 1234.56 m shows as "1234.5 M".
     */
    public final void updateDistance(LatLng destination) {
        try {
            Location currentLocation = new Location("");
            currentLocation.setLatitude(latitude);
            currentLocation.setLongitude(longitude);

            Location point1 = new Location("");
            point1.setLatitude(destination.p);
            point1.setLongitude(destination.q);

            float distanceInMeters = point1.distanceTo(currentLocation);
            String unit = "M";
            String distanceValue = "";
            if (activity.appState.getUnitSystem().equals(activity.getResources().getString(R.string.metric))) {
                distanceValue = String.valueOf(distanceInMeters);
            } else {
                distanceValue = String.valueOf(distanceInMeters * 3.28084);
                unit = "F";
            }

            if (distanceValue.contains(".")) {
                distanceValue = distanceValue.substring(0, distanceValue.indexOf(".") + 2);
            }

            distanceText.setText(distanceValue + " " + unit);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Map-ready callback. It registers this fragment's listeners and the info window adapter, then
     * centres on the last fix. A RemoteException is rethrown as k7.k_2 and lands in the outer
     * catch, so one failure skips every later registration and the centring.
     */
    @Override
    public final void o(i7.a_2 map) {
        try {
            googleMap = map;
            map.l();
            googleMap.i().g();
            r_2 settings = googleMap.i();
            try {
                ((j7.i_2) settings.p).R0();
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            j7.b_2 delegate = googleMap.a;
            try {
                delegate.C2(new c0_2(this));
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            delegate = googleMap.a;
            try {
                delegate.e1(new a0_2(this));
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            delegate = googleMap.a;
            try {
                delegate.x1(new g0_2(this));
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            delegate = googleMap.a;
            try {
                delegate.o3(new f0_2(this));
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            delegate = googleMap.a;
            try {
                delegate.g1(new x_2(this));
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            googleMap.j(new MarkerInfoAdapter());
            delegate = googleMap.a;
            try {
                delegate.c1(new d0_2(this));
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            googleMap.c(h9.b_2.g(new LatLng(latitude, longitude), 16F));
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            // The button is disabled and re-enabled 200 ms later, in finally, even after an
            // exception, so repeated taps in that window are dropped.
            v.setEnabled(false);
            switch (v.getId()) {
                case R.id.navigatePlusLyt:
                    try {
                        if (googleMap != null) {
                            // Zooms one level in from the current camera zoom; the minus button
                            // mirrors this.
                            float zoomLevel = googleMap.e().q + 1;
                            googleMap.c(h9.b_2.j(zoomLevel));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().b(e);
                    }
                    break;
                case R.id.navigateMinusLyt:
                    try {
                        if (googleMap != null) {
                            float zoomLevel = googleMap.e().q - 1;
                            googleMap.c(h9.b_2.j(zoomLevel));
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
        // The view is inflated once and reused when the fragment's view is recreated. If inflation
        // fails, the fields stay null and later calls end in their own catches.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.wp_fragment_navigate, container, false);
                markerAdapter = new qa.i_2();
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
                // Needs the activity set in onAttach.
                orientationListener = new OrientationListener(activity);
                orientationListener.listener = new AdapterLocationListener(this);

                try {
                    compassLayout.getViewTreeObserver().addOnPreDrawListener(new CompassPreDrawListener(this));
                    verticalNetLayout.getViewTreeObserver().addOnPreDrawListener(new NetPreDrawListener(this));
                } catch (Exception e) {
                    ErrorLogger.getInstance().b(e);
                }

                // Used by startLocationUpdates and removed from in onPause and onStop.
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

            // Subscribes only once; the observer is bound to the activity's lifecycle, not this
            // fragment's.
            if (pointsSource == null) {
                TaskScheduler taskScheduler = activity.scheduler;
                s_2<TaggedValue> onChanged = null;
                if (taskScheduler != null) {
                    onChanged = taskScheduler.updates;
                }
                pointsSource = onChanged;
                pointsSource.d(activity, pointObserver);
            }
            OrientationListener listener = orientationListener;
            SensorManager sensorManager = listener.sensorManager;
            // Rate 1 is SensorManager.SENSOR_DELAY_GAME. Both sensors are unregistered in onPause
            // and onStop.
            sensorManager.registerListener(listener, listener.accelerometer, 1);
            sensorManager.registerListener(listener, listener.magnetometer, 1);
            startLocationUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            super.onStop();
            orientationListener.sensorManager.unregisterListener(orientationListener);
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The map view is set up only until a map has been delivered.
            if (googleMap == null) {
                mapView = view.findViewById(R.id.navigateMap);
                mapView.b(savedInstanceState);
                x6.a_2 mapDelegate = mapView.p;
                mapDelegate.e(null, new x6.k_2(mapDelegate));
                mapView.a(this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Pins the point with tag as the title and the formatted coordinates as the snippet, and moves
     * the camera to it. It then draws the line from the current fix and updates destination,
     * title, bearing and the name text.
     */
    public final void addDestinationMarker(LatLng option, String tag) {
        try {
            final k7.f_2 markerOptions = new k7.f_2();
            markerOptions.r(option);
            markerOptions.q = tag;
            markerOptions.v = true;
            markerOptions.r = activity.startupHelper.formatCoordinates(option.p, option.q);
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) (activity.appState.getColorIndex() == 0 ? getResources().getDrawable(R.drawable.wp_pin_map_yellow_icon) :
                    activity.appState.getColorIndex() == 1 ? getResources().getDrawable(R.drawable.wp_pin_map_green_icon) :
                            activity.appState.getColorIndex() == 2 ? getResources().getDrawable(R.drawable.wp_pin_map_red_icon) :
                                    getResources().getDrawable(R.drawable.wp_pin_map_blue_icon));
            // The pin bitmap is scaled to the pin_width and pin_height dimensions without
            // filtering.
            final Bitmap bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), activity.getResources().getDimensionPixelSize(R.dimen.pin_width), activity.getResources().getDimensionPixelSize(R.dimen.pin_height), false);
            markerOptions.s = o.d(bitmap);
            googleMap.d();
            i7.a_2 map = googleMap;
            x6.b_2 cameraUpdate;
            try {
                x6.b_2 update = h9.b_2.n().N1(option);
                n_2.j(update);
                cameraUpdate = update;
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            try {
                map.a.x3(cameraUpdate);
            } catch (RemoteException e) {
                throw new k7.k_2(e);
            }
            selectedMarker = googleMap.a(markerOptions);
            selectedMarker.d();
            drawLine(new LatLng(latitude, longitude), option);
            // Set after drawLine, which receives option directly.
            destination = option;
            selectedTitle = tag;
            updateBearing(latitude, longitude, option.p, option.q);
            destinationNameText.setText(tag);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Camera callback. It stores the position and shows a grid scale derived from the width of the
     * visible region.
     */
    @Override
    public final void a(CameraPosition position) {
        try {
            cameraPosition = position;
            k7.t_2 region = googleMap.h().b();
            LatLng farRight = region.s;
            LatLng farLeft = region.r;
            LatLng nearRight = region.q;
            LatLng nearLeft = region.p;
            float[] firstDistance = new float[2];
            // Midpoints of the right and left edges of the visible region; the distance between
            // them is the span across the view.
            double rightLongitude = (farRight.q + nearRight.q) / 2.0;
            double rightLatitude = (farRight.p + nearRight.p) / 2.0;
            double leftLatitude = (farLeft.p + nearLeft.p) / 2.0;
            double leftLongitude = (farLeft.q + nearLeft.q) / 2.0;
            Location.distanceBetween(rightLatitude, rightLongitude, leftLatitude, leftLongitude, firstDistance);
            float[] secondDistance = new float[2];
            Location.distanceBetween((farRight.p + nearRight.p) / 2.0, (farRight.q + nearRight.q) / 2.0,
                    (farLeft.p + nearLeft.p) / 2.0, (farLeft.q + nearLeft.q) / 2.0, secondDistance);
            float first = firstDistance[0];
            float second = secondDistance[0];
            // The grid step shown is a fifth of the larger measured span.
            float gridStep = (first > second ? first : second) / 5.0F;
            String radius;
            String unit;
            if (activity.appState.getUnitSystem().equals(activity.getResources().getString(R.string.metric))) {
                // Truncated to whole metres or feet. For example, a 1000 m span gives 200 M.
                radius = String.valueOf(gridStep);
                if (radius.contains(".")) {
                    radius = radius.substring(0, radius.indexOf("."));
                }
                unit = "M";
            } else {
                radius = String.valueOf(gridStep * 3.28084);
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
    public final void l() {
        try {
            updateAimLocation();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onAttach(Context ctx) {
        try {
            super.onAttach(ctx);
            activity = (WayPointsMainActivity) ctx;
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onLocationChanged(Location loc) {
        // Null fixes, such as a missing last-known location, are ignored.
        if (loc == null) return;
        try {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            // Truncate to six decimal places.
            latitude = Math.floor(latitude * 1000000d) / 1000000d;
            longitude = Math.floor(longitude * 1000000d) / 1000000d;
            // The field is built from the untruncated fix and the current time.
            geomagneticField = new GeomagneticField((float) loc.getLatitude(),
                    (float) loc.getLongitude(), (float) loc.getAltitude(),
                    System.currentTimeMillis());
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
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

    /**
     * Shows the map centre's coordinates, its distance from the current fix and its bearing.
     */
    public final void updateAimLocation() {
        try {
            if (googleMap != null) {
                LatLng centerLatLng = googleMap.h().b().t.r();
                String location = activity.startupHelper.formatCoordinates(centerLatLng.p, centerLatLng.q);
                aimLocationText.setText(location);
                updateAimDistance(centerLatLng);
                updateAimDegree(latitude, longitude, centerLatLng.p, centerLatLng.q);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
		}
	}

	/**
	 * Info window content that is inflated once and reused for every marker.
	 */
	public final class MarkerInfoAdapter implements i7.a_2.a_3 {
		public final View contentView;

		public MarkerInfoAdapter() {
			this.contentView = getLayoutInflater().inflate(R.layout.wp_custom_info_contents, null);
		}

		@Override
		public final View a(k7.e_2 marker) {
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
			infoTitle.setText(marker.b() + " ");
			TextView infoSnippet = view.findViewById(R.id.snippet);

			String snippet;
			try {
				snippet = marker.a.g();
			} catch (RemoteException e) {
				throw new k7.k_2(e);
			}
			// The snippet is followed by the current bearing text in lower case.
			infoSnippet.setText(snippet + " " + angleText.getText().toString().toLowerCase());

			infoTitle.setTextColor(color);
			infoSnippet.setTextColor(color);

			return view;
		}

		@Override
		public final void b() {
		}
	}
}
