/*
 * Splits the screen into a map above and a Street View panorama below, with a draggable divider
 * between them. Each camera move sets pinLatLng to the map centre and turns a direction arrow.
 * When the camera settles, the fragment asks the activity for that point's address and moves the
 * panorama there. Results arriving on the activity's LiveData stream do one of four things: fill
 * the address, draw a saved navigation result as markers, recompute the radius label, or clear all
 * pins. Dropped pins collect in pinnedLocations, and navigatedBack switches controls and marker
 * dialogs between dropped pins and a navigated result. The map views, sensors and location tracker
 * are driven from the fragment's lifecycle callbacks.
 */
package selnelix;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.VisibleRegion;

import app.weather2.WeatherAction;
import obneza.ObneZaFragment;
import app.streetview.LibraryDialog;
import com.normerex.smarttools.nova.barometer.LocationTracker;
import location.OrientationSensor;
import app.streetview.info.LocationInfoFragment;
import model.ActionResult;
import model.NavigationResult;
import model.PinEntry;
import app.settings.selnelix.SelneLixSettingsDialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.Button;
import com.normerex.smarttools.nova.R;
import app.weather2.DeleteDroppedMarkerClickListener;
import app.weather2.DeleteMarkerClickListener;
import app.weather2.MarkerDialogController;
import app.weather2.RenameDroppedMarkerClickListener;
import app.weather2.RenameMarkerClickListener;
import app.weather2.StreetViewHideOnShow;
import app.weather2.StreetViewHideOnShowListener;
import app.weather2.StreetViewShowOnDismiss;
import app.weather2.StreetViewShowOnDismissListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import logging.ErrorLogger;

public class SelneLixFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, View.OnTouchListener,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnCameraMoveListener, OnStreetViewPanoramaReadyCallback, GoogleMap.OnCameraIdleListener, StreetViewPanorama.OnStreetViewPanoramaChangeListener,
        GoogleMap.OnMarkerClickListener, StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener {
    /**
     * Set true when a navigation result is applied and false when the back control is pressed.
     */
    public boolean        navigatedBack        = false;
    /**
     * Pins dropped on the map in the current view. dropPin appends to pins and overwrites address.
     * applyNavigationResult and the ordinal-18 result replace it with a fresh empty
     * NavigationResult, so dialogs holding the old instance no longer see new pins.
     */
    public NavigationResult pinnedLocations = new NavigationResult();

    /**
     * Set in onAttach by casting the host context. Settings, repository, task posting and marker
     * dialogs are all reached through it, so while it is null those calls throw and are logged.
     */
    public StreetViewMainActivity mainActivity;
    public MapView mapView;
    public StreetViewPanoramaView streetViewView;
    /**
     * Null until onMapReady. onViewCreated only sets up the MapView while it is still null. Most
     * map-touching methods check it before use.
     */
    public GoogleMap googleMapWrapper;
    /**
     * Null until onStreetViewPanoramaReady. onCameraIdle only moves the panorama once it is set,
     * and applyNavigationResult returns early without it.
     */
    public StreetViewPanorama streetViewPanorama;
    public LocationTracker locationTracker;
    public OrientationSensor orientationSensor;
    public Geocoder geocoder;
    /**
     * Centre of the map's visible bounds, refreshed by onCameraMove. It is the point used for
     * address lookup, the panorama position, dropped pins, the share text and both info dialogs.
     */
    public LatLng pinLatLng;
    public Location currentLocation;
    public double pinLatitude;
    public double pinLongitude;
    /**
     * Added to both the start and end angle of every arrow rotation. compassRotation stores the
     * last target angle without the offset, so each new animation starts where the previous one
     * ended, whether the map or the panorama triggered it.
     */
    public float compassOffset;
    public float compassRotation;
    /**
     * Display height in pixels, written by setupLayoutSizes. While it is still zero, onTouch
     * rejects every move below the very top of the screen.
     */
    public int screenHeight;
    public View rootView;
    /**
     * Non-null once the observer has been attached to the activity's result stream. That is what
     * keeps onResume from observing twice and rerunning setupLayoutSizes and
     * updateStreetViewTitle.
     */
    public MutableLiveData navigationViewModel;
    /**
     * The navigation result last applied. In navigated mode, marker dialogs hand it to their
     * rename and delete listeners.
     */
    public NavigationResult navigationResult;
    /**
     * Last position passed to onCameraChange. The ordinal-8 result replays it to refresh the
     * radius label without moving the camera.
     */
    public CameraPosition cameraPosition;
    public LibraryDialog libraryDialog;
    public SelneLixSettingsDialog settingsDialog;
    public LocationInfoFragment locationInfoDialog;
    public ObneZaFragment pinInfoDialog;
    public RelativeLayout topHalfLayout;
    public RelativeLayout bottomHalfLayout;
    public LinearLayout searchLayout;
    public LinearLayout zoomInLayout;
    public LinearLayout zoomOutLayout;
    public LinearLayout layerLayout;
    public LinearLayout netLayout;
    public LinearLayout myLocationLayout;
    public LinearLayout smsLayout;
    public LinearLayout setPinLayout;
    public LinearLayout horLineLayout;
    public LinearLayout horLine;
    public LinearLayout verLineLayout;
    public LinearLayout verLineOne;
    public LinearLayout verLineTwo;
    public LinearLayout verLineThree;
    public LinearLayout verLineFour;
    public LinearLayout verLineFive;
    public LinearLayout verLineSix;
    public LinearLayout verLineSeven;
    public LinearLayout verLineEight;
    public LinearLayout verLineNine;
    public LinearLayout verLineTen;
    public LinearLayout verLineEleven;
    public LinearLayout verLineTwelve;
    public LinearLayout verLineThirteen;
    public LinearLayout verLineFourteen;
    public TextView radiusTxt;
    public ImageView radiusImg;
    public TextView locationInfoTxt;
    public TextView streetViewVersionTxt;
    public TextView noImagesTxt;
    public ProgressBar progressBar;
    public LinearLayout libraryLayout;
    public LinearLayout settingsLayout;
    public LinearLayout locationInfoLayout;
    public LinearLayout navigatedPinLayout;
    public LinearLayout navigatedBackLayout;
    public TextView navigatedPinNameTxt;
    public LinearLayout navigatedPinInfoLayout;
    public LinearLayout directionImg;
    public ImageView libraryBookImg;
    public ImageView libraryArrowImg;
    public ImageView settingsImg;
    public ImageView compassImg;

    /**
     * Turned off while a divider resize animation runs and back on when it ends, so onTouch drops
     * move events that arrive in between.
     */
    public boolean touchEnabled = true;
    /**
     * Request code for the place-search activity; onActivityResult ignores results that carry any
     * other code.
     */
    public final int requestCode = 777;

    /**
     * Registered once in onResume with the activity as lifecycle owner, so it receives results for
     * as long as the activity lives. Each branch catches its own errors, so one bad result does
     * not block later ones.
     */
    public final Observer<ActionResult> resultObserver =
            new Observer<ActionResult>() {
                @Override
                public final void onChanged(ActionResult taskResult) {
                    try {
                        // results are told apart by the ordinal of their action
                        switch (taskResult.action.ordinal()) {
                            // Ordinal 11 with a String: it becomes the address label, and a
                            // non-empty label is what lets dropPin proceed. Data of any other type
                            // is ignored.
                            case 11:
                                try {
                                    if (taskResult.data instanceof String) {
                                        String address = (String) taskResult.data;
                                        locationInfoTxt.setText(address);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.getInstance().b(e);
                                }

                                break;
                            // Ordinal 23 with a NavigationResult: the saved pins replace the map
                            // content and the controls switch to the navigated view. Other data
                            // types are skipped.
                            case 23:
                                try {
                                    if (taskResult.data instanceof NavigationResult) {
                                        NavigationResult navigationResult = (NavigationResult) taskResult.data;
                                        applyNavigationResult(SelneLixFragment.this, navigationResult);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.getInstance().b(e);
                                }

                                break;
                            // The argument is only stored again; the radius itself is recomputed
                            // from the map's current projection.
                            case 8:
                                try {
                                    onCameraChange(cameraPosition);
                                } catch (Exception e) {
                                    ErrorLogger.getInstance().b(e);
                                }

                                break;
                            // Removes every marker and forgets the dropped pins. If the map is not
                            // ready, it returns and leaves pinnedLocations untouched.
                            case 18:
                                try {
                                    if (googleMapWrapper == null) {
                                        return;
                                    }

                                    googleMapWrapper.clear();
                                    pinnedLocations = new NavigationResult();
                                } catch (Exception e) {
                                    ErrorLogger.getInstance().b(e);
                                }

                                break;
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().b(e);
                    }
                }
            };

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public SelneLixFragment() {
    }

    /**
     * Stores the map, turns on the my-location layer while hiding its button, and turns off the
     * toolbar. It then registers this fragment for camera change, move, idle and marker taps
     * before the first camera move, so that move already reaches the listeners. If location
     * permission is missing, setMyLocationEnabled throws and the outer catch logs it, so no
     * listener gets registered.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        try {
            googleMapWrapper = googleMap;
            googleMap.setMyLocationEnabled(true);
            googleMapWrapper.getUiSettings().setMyLocationButtonEnabled(false);
            // Each RuntimeRemoteException is rethrown unchanged to the outer catch, so a failure
            // at any step ends the rest of the setup.
            try {
                googleMapWrapper.getUiSettings().setMapToolbarEnabled(false);
            } catch (RuntimeRemoteException e) {
                throw e;
            }
            try {
                googleMapWrapper.setOnCameraChangeListener(this);
            } catch (RuntimeRemoteException e) {
                throw e;
            }
            try {
                googleMapWrapper.setOnCameraMoveListener(this);
            } catch (RuntimeRemoteException e) {
                throw e;
            }
            googleMapWrapper.setOnCameraIdleListener(this);
            try {
                googleMapWrapper.setOnMarkerClickListener(this);
            } catch (RuntimeRemoteException e) {
                throw e;
            }
            // pinLatitude and pinLongitude hold the last fix (LocationUpdateListener sets them), so
            // before the first fix the first centring goes to 0,0.
            googleMapWrapper.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pinLatitude, pinLongitude), 16.0f));
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Keeps the panorama, registers this fragment for its location and camera changes, and opens
     * it at pinLatitude and pinLongitude rather than at pinLatLng.
     */
    @Override
    public final void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        StreetViewPanorama panoramaDelegate = streetViewPanorama;
        try {
            this.streetViewPanorama = streetViewPanorama;
            try {
                panoramaDelegate.setOnStreetViewPanoramaChangeListener(this);
            } catch (RuntimeRemoteException e) {
                throw e;
            }
            StreetViewPanorama listenerDelegate = this.streetViewPanorama;
            try {
                listenerDelegate.setOnStreetViewPanoramaCameraChangeListener(this);
            } catch (RuntimeRemoteException e) {
                throw e;
            }
            LatLng position = new LatLng(pinLatitude, pinLongitude);
            try {
                panoramaDelegate.setPosition(position);
            } catch (RuntimeRemoteException e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Only a search result with this fragment's request code and RESULT_OK does anything; a
     * cancelled search changes nothing. The local pinLatLng leaves the field alone; onCameraMove
     * sets the field during the move to the picked place.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    LatLng pinLatLng = place.getLatLng();

                    try {
                        if (googleMapWrapper != null) {
                            googleMapWrapper.moveCamera(CameraUpdateFactory.newLatLngZoom(pinLatLng, 16.0f));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().b(e);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Each tapped control is disabled at once and re-enabled 200 ms later from the finally block,
     * so fast repeat taps are dropped. The finally block also runs after the early return in the
     * location-info case.
     */
    @Override
    public final void onClick(final View view) {
        try {
            view.setEnabled(false);

            switch (view.getId()) {
                case com.normerex.smarttools.nova.R.id.selneLixSetPinLyt:
                    dropPin();
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixSearchLyt:
                    // Asks for every Place field. requireNonNull throws when the fragment has no
                    // activity, and the outer catch logs it.
                    ArrayList<Place.Field> fields = new ArrayList<>(Arrays.asList(Place.Field.values()));
                    Intent intent = (new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)).build(Objects.requireNonNull(getActivity()));
                    startActivityForResult(intent, requestCode);
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixZoomInLyt:
                    try {
                        if (googleMapWrapper != null) {
                            // Steps one zoom level from the current camera zoom; the map clamps
                            // the result to its own zoom limits.
                            googleMapWrapper.moveCamera(CameraUpdateFactory.zoomTo(googleMapWrapper.getCameraPosition().zoom + 1.0f));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().b(e);
                    }
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixZoomOutLyt:
                    try {
                        if (googleMapWrapper != null) {
                            googleMapWrapper.moveCamera(CameraUpdateFactory.zoomTo(googleMapWrapper.getCameraPosition().zoom - 1.0f));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().b(e);
                    }
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixLayerLyt:
                    cycleMapType();
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixNetLyt:
                    toggleVerticalLines();
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixMyLocationLyt:
                    moveToMyLocation();
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixSMSLyt:
                    // The share text is posted to the activity as an SMS task. If building it
                    // failed, an empty or partial text is posted.
                    String text = buildLocationShareText();
                    mainActivity.postTask(WeatherAction.SMS, text);
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixLibraryLyt:
                    // The book and arrow images are marked selected before the dialog opens. The
                    // dialog is created once, given the layout and both images, and reused on
                    // later taps.
                    libraryBookImg.setSelected(true);
                    libraryArrowImg.setSelected(true);
                    if (libraryDialog == null) {
                        libraryDialog = new LibraryDialog(libraryLayout, libraryBookImg, libraryArrowImg);
                    }

                    libraryDialog.show(getFragmentManager(), "nav_library");
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixSettingsLyt:
                    settingsImg.setSelected(true);
                    if (settingsDialog == null) {
                        settingsDialog = new SelneLixSettingsDialog(settingsLayout, settingsImg);
                    }

                    settingsDialog.show(getFragmentManager(), "nav_settings_dual_map");
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixLocationInfoLyt:
                    // Needs a map centre, a location fix and a panorama; until all three exist the
                    // tap does nothing.
                    if (pinLatLng == null || currentLocation == null || streetViewPanorama == null) {
                        return;
                    }

                    if (locationInfoDialog == null) {
                        locationInfoDialog = new LocationInfoFragment();
                    }

                    // Besides the pin, the fix and the dropped pins, the dialog gets the top
                    // half's current measured height, which changes whenever the divider is
                    // dragged.
                    locationInfoDialog.setLocationData(pinLatLng, currentLocation, topHalfLayout.getMeasuredHeight(), locationInfoLayout, pinnedLocations);
                    locationInfoDialog.show(getFragmentManager(), "nav_location_info");
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixNavigatedPinInfoLyt:
                    // The pin info dialog is reused, but location, contentLayout and needsLoad are
                    // set afresh before every show.
                    if (pinInfoDialog == null) {
                        pinInfoDialog = new ObneZaFragment();
                    }

                    try {
                        pinInfoDialog.location = pinLatLng;
                        pinInfoDialog.contentLayout = navigatedPinInfoLayout;
                        pinInfoDialog.needsLoad = true;
                    } catch (Exception e) {
                        ErrorLogger.getInstance().b(e);
                    }
                    pinInfoDialog.show(getFragmentManager(), "nav_dropped_pin_info");
                    break;
                case com.normerex.smarttools.nova.R.id.selneLixNavigatedBackLyt:
                    // The flag is cleared before navigateBack, so it stays false even if navigateBack
                    // throws.
                    navigatedBack = false;
                    navigateBack();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        } finally {
            (new Handler()).postDelayed(new ViewEnablerTask(view), 200L);
        }
    }

    /**
     * Map and panorama views are set up only while their objects are still null, so a second call
     * with the kept rootView does not create them again. The MapView lifecycle is forwarded by
     * hand here and in the later lifecycle callbacks.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        try {
            super.onViewCreated(view, bundle);
            if (googleMapWrapper == null) {
                mapView = view.findViewById(com.normerex.smarttools.nova.R.id.selneLixMap);
                mapView.onCreate(bundle);
                mapView.onStart();
                mapView.onResume();
                mapView.getMapAsync(this);
            }

            if (streetViewPanorama == null) {
                streetViewView = view.findViewById(com.normerex.smarttools.nova.R.id.selneLixStreetView);
                mainActivity.overlayView = streetViewView;
                // The thread policy is relaxed to permitAll only around the panorama view's
                // onCreate. The finally block restores the previous policy even if onCreate
                // throws.
                StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
                try {
                    streetViewView.onCreate(bundle);
                } finally {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                streetViewView.onStart();
                streetViewView.onResume();
                // The panorama is handed over on the main thread once it is ready.
                streetViewView.getStreetViewPanoramaAsync(this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The host must be a StreetViewMainActivity. Any other context makes the cast throw; that is
     * logged and mainActivity stays null.
     */
    @Override
    public final void onAttach(Context context) {
        try {
            super.onAttach(context);
            mainActivity = (StreetViewMainActivity) context;
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Stops the sensor and location updates registered in onResume. onStop removes them again,
     * which does no harm once nothing is registered.
     */
    @Override
    public final void onPause() {
        try {
            super.onPause();
            mapView.onPause();
            streetViewView.onPause();
            orientationSensor.sensorManager.unregisterListener(orientationSensor);
            locationTracker.locationManager.removeUpdates(locationTracker);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * On the first resume it attaches the observer and sizes the layout. The tracker, orientation
     * sensor and geocoder are built lazily once. Sensors and location updates are registered on
     * every resume, to be removed in onPause and onStop.
     */
    @Override
    public final void onResume() {
        try {
            super.onResume();
            if (navigationViewModel == null) {
                LiveData<ActionResult> taskResults = mainActivity.getTaskResults();
                // The activity's stream is kept as a MutableLiveData, so the cast needs
                // getTaskResults to return that type.
                navigationViewModel = (MutableLiveData) taskResults;
                taskResults.observe(mainActivity, resultObserver);
                setupLayoutSizes();
                updateStreetViewTitle();
            }

            if (locationTracker == null) {
                locationTracker = new LocationTracker(mainActivity);
                // Location fixes go to a LocationUpdateListener that holds this fragment.
                locationTracker.callback = new LocationUpdateListener(this);
            }

            if (orientationSensor == null) {
                orientationSensor = new OrientationSensor(mainActivity);
                // The sensor is handed compassImg directly, so onCreateView must already have
                // bound that view.
                orientationSensor.compassView = compassImg;
            }

            if (geocoder == null) {
                geocoder = new Geocoder(mainActivity, Locale.getDefault());
            }

            SensorManager sensorManager = orientationSensor.sensorManager;
            // Accelerometer and magnetometer are both registered at game rate with the same
            // listener.
            sensorManager.registerListener(orientationSensor, orientationSensor.accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(orientationSensor, orientationSensor.magnetometer, SensorManager.SENSOR_DELAY_GAME);
            locationTracker.startUpdates();
            mapView.onResume();
            streetViewView.onResume();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onStart() {
        try {
            super.onStart();
            mapView.onStart();
            streetViewView.onStart();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            super.onStop();
            mapView.onStop();
            streetViewView.onStop();
            orientationSensor.sensorManager.unregisterListener(orientationSensor);
            locationTracker.locationManager.removeUpdates(locationTracker);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The map views are destroyed, but googleMapWrapper, streetViewPanorama and rootView keep
     * their references.
     */
    @Override
    public final void onDestroy() {
        try {
            super.onDestroy();
            mapView.onDestroy();
            streetViewView.onDestroy();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The layout is inflated once and kept in rootView; later calls return the same view without
     * binding again. The divider image routes touches to onTouch, and every other control routes
     * taps to onClick.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (rootView == null) {
            try {
                rootView = layoutInflater.inflate(com.normerex.smarttools.nova.R.layout.sv_fragment_dual_map, viewGroup, false);
                ImageView layoutDivider = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixDivider);
                layoutDivider.setOnTouchListener(this);
                topHalfLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixTopHalfLyt);
                bottomHalfLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixBottomHalfLyt);
                searchLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixSearchLyt);
                zoomInLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixZoomInLyt);
                zoomOutLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixZoomOutLyt);
                layerLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixLayerLyt);
                netLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixNetLyt);
                myLocationLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixMyLocationLyt);
                smsLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixSMSLyt);
                setPinLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixSetPinLyt);
                directionImg = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixDirectionImg);
                searchLayout.setOnClickListener(this);
                zoomInLayout.setOnClickListener(this);
                zoomOutLayout.setOnClickListener(this);
                layerLayout.setOnClickListener(this);
                netLayout.setOnClickListener(this);
                myLocationLayout.setOnClickListener(this);
                smsLayout.setOnClickListener(this);
                setPinLayout.setOnClickListener(this);
                horLineLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixHorLineLyt);
                horLine = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixHorLine);
                verLineLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineLyt);
                verLineOne = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineOne);
                verLineTwo = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineTwo);
                verLineThree = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineThree);
                verLineFour = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineFour);
                verLineFive = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineFive);
                verLineSix = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineSix);
                verLineSeven = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineSeven);
                verLineEight = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineEight);
                verLineNine = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineNine);
                verLineTen = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineTen);
                verLineEleven = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineEleven);
                verLineTwelve = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineTwelve);
                verLineThirteen = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineThirteen);
                verLineFourteen = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixVerLineFourteen);
                radiusTxt = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixRadiusTxt);
                radiusImg = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixRadiusImg);
                locationInfoTxt = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixLocationInfo);
                streetViewVersionTxt = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixStreetViewVersion);
                libraryLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixLibraryLyt);
                settingsLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixSettingsLyt);
                locationInfoLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixLocationInfoLyt);
                compassImg = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixCompass);
                noImagesTxt = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixNoImages);
                progressBar = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixProgressBar);
                navigatedPinLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixNavigatedPinLyt);
                navigatedBackLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixNavigatedBackLyt);
                navigatedPinNameTxt = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixNavigatedPinName);
                navigatedPinInfoLayout = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixNavigatedPinInfoLyt);
                libraryBookImg = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixLibraryBookImg);
                libraryArrowImg = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixLibraryArrowImg);
                settingsImg = rootView.findViewById(com.normerex.smarttools.nova.R.id.selneLixSettingsImg);
                libraryLayout.setOnClickListener(this);
                settingsLayout.setOnClickListener(this);
                locationInfoLayout.setOnClickListener(this);
                navigatedBackLayout.setOnClickListener(this);
                navigatedPinInfoLayout.setOnClickListener(this);
            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }
        }

        return rootView;
    }

    /**
     * On each move, the divider sets the top half's height to the finger's raw screen Y, limited
     * to 28% to 72% of screenHeight. On a 2000 px screen, moves above 560 or below 1440 are
     * consumed but ignored. Down, up and every other action are also consumed with no change, so
     * the divider keeps getting the gesture.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            int touchY = (int) motionEvent.getRawY();
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    if (!touchEnabled) {
                        return false;
                    }
                    int topMinimum = screenHeight * 28 / 100;
                    if (touchY < topMinimum) {
                        return true;
                    }
                    int bottomMinimum = screenHeight * 72 / 100;
                    if (touchY > bottomMinimum) {
                        return true;
                    }
                    // With duration 0 the height jumps from the current measured height straight
                    // to touchY. The start and end listeners turn touchEnabled off and on, so
                    // moves arriving in between are skipped.
                    ValueAnimator valueAnim = ValueAnimator.ofInt(topHalfLayout.getMeasuredHeight(), touchY);
                    valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int animVal = (int) valueAnimator.getAnimatedValue();
                            ViewGroup.LayoutParams params = topHalfLayout.getLayoutParams();
                            params.height = animVal;
                            topHalfLayout.setLayoutParams(params);
                        }
                    });
                    valueAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            touchEnabled = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            touchEnabled = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    valueAnim.setDuration(0);
                    valueAnim.start();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }

        return true;
    }

    /**
     * During every camera move, whether by the user or by code, pinLatLng follows the centre of
     * the visible bounds. The direction arrow turns to minus the map bearing, so a bearing of 90
     * turns it to -90.
     */
    @Override
    public final void onCameraMove() {
        try {
            if (googleMapWrapper != null) {
                LatLng streetViewLatLng = googleMapWrapper.getProjection().getVisibleRegion()
                        .latLngBounds.getCenter();
                pinLatLng = streetViewLatLng;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }

        try {
            float compassHeading = -googleMapWrapper.getCameraPosition().bearing;
            try {
                // Pivot type 1 is relative to the view itself, so 0.5f and 0.5f spin the arrow
                // about its centre. fillAfter keeps the final angle once the 200 ms animation
                // ends.
                RotateAnimation ra = new RotateAnimation(compassRotation + compassOffset, compassHeading + compassOffset, 1, 0.5f, 1, 0.5f);
                ra.setDuration(200L);
                ra.setRepeatCount(0);
                ra.setFillAfter(true);
                directionImg.startAnimation(ra);
                compassRotation = compassHeading;
            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The month and year come from the repository. If either is empty, the title is hidden, but a
     * later showControls makes it visible again.
     */
    public final void updateStreetViewTitle() {
        try {
            String month = mainActivity.streetViewRepository.monthAbbreviation();
            String year = mainActivity.streetViewRepository.currentYear();
            if (!month.equals("") && !year.equals("")) {
                streetViewVersionTxt.setText("Street View - " + month + " " + year);
            } else {
                streetViewVersionTxt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The grid lines toggle as a pair. Only when both are visible are both hidden; any other mix
     * shows both.
     */
    public final void toggleVerticalLines() {
        try {
            if (verLineLayout.getVisibility() == View.VISIBLE &&
                    horLineLayout.getVisibility() == View.VISIBLE) {
                verLineLayout.setVisibility(View.GONE);
                horLineLayout.setVisibility(View.GONE);
            } else {
                verLineLayout.setVisibility(View.VISIBLE);
                horLineLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Reverses hideControls: the editing controls, title and address become visible again and the
     * navigated pin bar is hidden.
     */
    public final void showControls() {
        try {
            libraryLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.VISIBLE);
            locationInfoLayout.setVisibility(View.VISIBLE);
            setPinLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            smsLayout.setVisibility(View.VISIBLE);
            streetViewVersionTxt.setVisibility(View.VISIBLE);
            locationInfoTxt.setVisibility(View.VISIBLE);
            navigatedPinLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The label shows a fifth of the map's visible width. farRight with nearRight and farLeft with
     * nearLeft are averaged into the middles of the right and left edges. Their distance is
     * measured twice, the larger result kept and divided by 5. Metres are used when the units
     * setting matches metric, feet (times 3.28084) when it matches imperial, and yards (times
     * 1.09361) otherwise.
     */
    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        try {
            this.cameraPosition = cameraPosition;
            VisibleRegion vRegion = googleMapWrapper.getProjection().getVisibleRegion();
            LatLng topRight = vRegion.farRight;
            LatLng bottomRight = vRegion.farLeft;
            LatLng bottomLeft = vRegion.nearRight;
            LatLng topLeft = vRegion.nearLeft;
            double deltaX1 = (topRight.longitude + bottomLeft.longitude) / 2.0D;
            double deltaY1 = (topRight.latitude + bottomLeft.latitude) / 2.0D;
            double deltaX2 = (bottomRight.longitude + topLeft.longitude) / 2.0D;
            double deltaY2 = (bottomRight.latitude + topLeft.latitude) / 2.0D;
            float[] resultsDiff = new float[2];
            Location.distanceBetween(deltaY1, deltaX1, deltaY2, deltaX2, resultsDiff);
            float[] resultsCurPoint = new float[2];
            deltaX1 = (topRight.latitude + bottomLeft.latitude) / 2.0D;
            deltaY1 = (topRight.longitude + bottomLeft.longitude) / 2.0D;
            deltaX2 = (bottomRight.latitude + topLeft.latitude) / 2.0D;
            deltaY2 = (bottomRight.longitude + topLeft.longitude) / 2.0D;
            Location.distanceBetween(deltaX1, deltaY1, deltaX2, deltaY2, resultsCurPoint);
            float largestDiff;
            if (resultsDiff[0] > resultsCurPoint[0]) {
                largestDiff = resultsDiff[0];
            } else {
                largestDiff = resultsCurPoint[0];
            }

            String distText;
            String distUnit;
            if (mainActivity.activityComponent.getUnits()
                    .equals(mainActivity.getResources().getString(com.normerex.smarttools.nova.R.string.metric))) {
                // Everything from the first dot on is cut, so the value is truncated, not rounded.
                // For a width of 1000 m the label reads "200 M". Imperial gives 656.168, shown as
                // "656 FT"; yards give 218.722, shown as "218 YD".
                distText = String.valueOf(largestDiff / 5.0F);
                if (distText.contains(".")) {
                    distText = distText.substring(0, distText.indexOf("."));
                }

                distUnit = "M";
            } else if (mainActivity.activityComponent.getUnits()
                    .equals(mainActivity.getResources().getString(com.normerex.smarttools.nova.R.string.imperial))) {
                distText = String.valueOf(largestDiff / 5.0F * 3.28084);
                if (distText.contains(".")) {
                    distText = distText.substring(0, distText.indexOf("."));
                }

                distUnit = "FT";
            } else {
                distText = String.valueOf(largestDiff / 5.0F * 1.09361);
                if (distText.contains(".")) {
                    distText = distText.substring(0, distText.indexOf("."));
                }

                distUnit = "YD";
            }

            radiusTxt.setText(distText + " " + distUnit);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Needs a ready map and a known address. onCameraIdle empties locationInfoTxt, so a pin can
     * only be dropped after the address for the current centre has arrived; until then a toast is
     * posted instead. The marker sits at pinLatLng, is titled with the address and opens its info
     * window.
     */
    public final void dropPin() {
        try {
            if (googleMapWrapper == null) {
                return;
            }

            if (locationInfoTxt.getText().toString().equals("")) {
                mainActivity.postTask(WeatherAction.ShowToastMsg, "Your address is not determined.");
                return;
            }

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(pinLatLng);
            markerOptions.draggable(false);
            markerOptions.title(locationInfoTxt.getText().toString());
            // The pin drawable is scaled to the pin_width and pin_height dimensions with filtering
            // turned off.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                            Bitmap.createScaledBitmap(
                                    ((BitmapDrawable) getResources()
                                            .getDrawable(com.normerex.smarttools.nova.R.drawable.sv_pin_icon))
                                            .getBitmap(),
                                    mainActivity.getResources().getDimensionPixelSize(com.normerex.smarttools.nova.R.dimen.pin_width),
                                    mainActivity.getResources().getDimensionPixelSize(com.normerex.smarttools.nova.R.dimen.pin_height),
                                    false)));
            googleMapWrapper
                    .addMarker(markerOptions)
                    .showInfoWindow();
            // The pin is also recorded in pinnedLocations, and the list's address becomes this
            // pin's address. The location-info dialog and the marker rename and delete listeners
            // read the same list.
            ArrayList<PinEntry> pins = new ArrayList<>();
            PinEntry pin = new PinEntry();
            pin.latitude = pinLatLng.latitude;
            pin.longitude = pinLatLng.longitude;
            pin.title = locationInfoTxt.getText().toString();
            pins.add(pin);
            pinnedLocations.pins.addAll(pins);
            pinnedLocations.address = locationInfoTxt.getText().toString();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Cycles the map through normal, satellite, terrain and hybrid types (constants 1 to 4) and
     * back to normal. Any other type, such as none (0), is left as it is.
     */
    public final void cycleMapType() {
        try {
            if (googleMapWrapper == null) {
                return;
            }

            switch (googleMapWrapper.getMapType()) {
                case 1:
                    googleMapWrapper.setMapType(2);
                    break;
                case 2:
                    googleMapWrapper.setMapType(3);
                    break;
                case 3:
                    googleMapWrapper.setMapType(4);
                    break;
                case 4:
                    googleMapWrapper.setMapType(1);
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Leaves the navigated view: it clears all markers, reopens the library dialog and restores
     * the normal controls. libraryDialog must already exist from an earlier library tap.
     */
    public final void navigateBack() {
        try {
            googleMapWrapper.clear();
            libraryDialog.show(getFragmentManager(), "nav_library");
            showControls();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Switches to the navigated view. The editing controls, title and address become INVISIBLE,
     * which keeps their layout space, and the navigated pin bar is shown.
     */
    public final void hideControls() {
        try {
            libraryLayout.setVisibility(View.INVISIBLE);
            settingsLayout.setVisibility(View.INVISIBLE);
            locationInfoLayout.setVisibility(View.INVISIBLE);
            setPinLayout.setVisibility(View.INVISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
            smsLayout.setVisibility(View.INVISIBLE);
            streetViewVersionTxt.setVisibility(View.INVISIBLE);
            locationInfoTxt.setVisibility(View.INVISIBLE);
            navigatedPinLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Centres on pinLatitude and pinLongitude at zoom 16, which is 0,0 until a fix arrives. The
     * camera listeners then update pinLatLng and the panorama.
     */
    public final void moveToMyLocation() {
        try {
            LatLng pinLatLng = new LatLng(pinLatitude, pinLongitude);
            if (googleMapWrapper != null) {
                googleMapWrapper.moveCamera(CameraUpdateFactory.newLatLngZoom(pinLatLng, 16.0f));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Needs pinLatLng and currentLocation. If any step throws, it returns the text built so far,
     * which is "" when the failure comes before the first line is appended.
     */
    public final String buildLocationShareText() {
        String text = "";
        try {
            String utm = androidx.appcompat.widget.o.u(pinLatLng.latitude, pinLatLng.longitude);
            double alt = currentLocation.getAltitude();
            String altText;
            String altAbb;
            if (mainActivity.activityComponent.getUnits()
                    .equals(mainActivity.getResources().getString(com.normerex.smarttools.nova.R.string.metric))) {
                altText = String.valueOf(alt);
                altAbb = "m";
            } else if (mainActivity.activityComponent.getUnits()
                    .equals(mainActivity.getResources().getString(com.normerex.smarttools.nova.R.string.imperial))) {
                altText = String.valueOf(alt * 3.28084);
                altAbb = "ft";
            } else {
                altText = String.valueOf(alt * 1.09362);
                altAbb = "yd";
            }

            // Altitude keeps one digit after the dot, truncated. So 123.456 m gives "123.4", and
            // in feet 123.456 × 3.28084 ≈ 405.039 gives "405.0".
            if (altText.contains(".")) {
                altText = altText.substring(0, altText.indexOf(".") + 2);
            }

            // Index 0 of the date pair is used when the date-format setting matches month-day,
            // index 1 otherwise.
            String localDate;
            if (mainActivity.activityComponent.getDateFormat()
                    .equals(mainActivity.getResources().getString(com.normerex.smarttools.nova.R.string.monthDayDate))) {
                localDate = mainActivity.streetViewRepository.currentLongDatePair()[0];
            } else {
                localDate = mainActivity.streetViewRepository.currentLongDatePair()[1];
            }

            // For 24-hour format, indices 0 and 2 of the time pair are used, otherwise 1 and 3.
            // The first of the two is printed as GMT and the second as local.
            String[] concertedTime;
            if (mainActivity.activityComponent.getTimeFormat()
                    .equals(mainActivity.getResources().getString(com.normerex.smarttools.nova.R.string.hour24Time))) {
                concertedTime = new String[]{mainActivity.streetViewRepository.currentTimePairWithOffset()[0],
                        mainActivity.streetViewRepository.currentTimePairWithOffset()[2]};
            } else {
                concertedTime = new String[]{mainActivity.streetViewRepository.currentTimePairWithOffset()[1],
                        mainActivity.streetViewRepository.currentTimePairWithOffset()[3]};
            }

            // In order: the address, a blank line, the position from o.u labelled UTM, both times,
            // the date, the altitude, a blank line, and a maps link built from pinLatLng's
            // coordinates.
            text = text + locationInfoTxt.getText() + "\n";
            text = text + "\n";
            text = text + "Location: " + utm + " UTM\n";
            text = text + "Time: GMT " + concertedTime[0] + "  Local "
                    + concertedTime[1] + "\n";
            text = text + "Date: " + localDate + "\n";
            text = text + "Altitude: " + altText + " " + altAbb + "\n";
            text = text + "\n";
            text = text + "Google maps link:\n";
            text = text + "https://google.com/maps/place/" + pinLatLng.latitude + "," + pinLatLng.longitude;
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }

        return text;
    }

    /**
     * When the camera settles, the address label is emptied until the next String result reaches
     * resultObserver. An address lookup for pinLatLng is posted together with
     * GetAddressSelneLixDone. If the panorama exists, the spinner shows while the panorama moves
     * to pinLatLng, and onStreetViewPanoramaChange hides it again.
     */
    @Override
    public final void onCameraIdle() {
        try {
            locationInfoTxt.setText("");
            Object[] typeValue = {pinLatLng, WeatherAction.GetAddressSelneLixDone};
            mainActivity.postTask(WeatherAction.GetAddress, typeValue);
            if (streetViewPanorama != null) {
                if (noImagesTxt.getVisibility() == View.VISIBLE) {
                    noImagesTxt.setVisibility(View.GONE);
                }

                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                try {
                    streetViewPanorama.setPosition(pinLatLng);
                } catch (RuntimeRemoteException e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Shows the result's name. When the name is null, it shows the repository's formatting of the
     * result's timestamp instead: index 0 for the month-day date format, index 1 otherwise.
     */
    public final void showPinName(NavigationResult navigationResult) {
        try {
            String pinName = navigationResult.name;
            if (pinName == null) {
                if (mainActivity.activityComponent.getDateFormat()
                        .equals(mainActivity.getResources().getString(com.normerex.smarttools.nova.R.string.monthDayDate))) {
                    navigatedPinNameTxt.setText(mainActivity.streetViewRepository.formatDate(navigationResult.timestamp)[0]);
                } else {
                    navigatedPinNameTxt.setText(mainActivity.streetViewRepository.formatDate(navigationResult.timestamp)[1]);
                }
            } else {
                navigatedPinNameTxt.setText(pinName);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * The top half gets 45% of the screen height, and negative margins make the two halves
     * overlap. On a 2000 px screen the top half is 900 px and the spacer is 23 px (integer
     * 4000/170), so each half reaches 23 px into the other.
     */
    public final void setupLayoutSizes() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            int topLayoutHeight = screenHeight * 45 / 100;
            int elementSpacer = screenHeight * 2 / 170;
            // The casts need both halves to sit in a RelativeLayout, and the vertical lines and
            // radius image in LinearLayouts.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topHalfLayout.getLayoutParams();
            params.height = topLayoutHeight;
            params.setMargins(0, 0, 0, -elementSpacer);
            params = (RelativeLayout.LayoutParams) bottomHalfLayout.getLayoutParams();
            params.setMargins(0, -elementSpacer, 0, 0);
            ViewTreeObserver observer = horLine.getViewTreeObserver();
            // A one-time pre-draw listener waits until horLine has a width, then makes radiusImg
            // that wide and each of the fourteen vertical lines that tall. It removes itself first
            // so it does not run on every frame, and it returns true so the frame still draws.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (horLine.getViewTreeObserver().isAlive()) {
                        horLine.getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    int layoutWidth = horLine.getWidth();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) radiusImg.getLayoutParams();
                    layoutParams.width = layoutWidth;
                    radiusImg.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineOne.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineOne.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineTwo.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineTwo.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineThree.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineThree.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineFour.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineFour.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineFive.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineFive.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineSix.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineSix.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineSeven.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineSeven.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineEight.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineEight.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineNine.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineNine.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineTen.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineTen.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineEleven.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineEleven.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineTwelve.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineTwelve.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineThirteen.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineThirteen.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) verLineFourteen.getLayoutParams();
                    layoutParams.height = layoutWidth;
                    verLineFourteen.setLayoutParams(layoutParams);
                    return true;
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * pinnedLocations is reset first, even when the map or panorama is not ready and the method
     * returns without showing anything. Otherwise it stores the result, sets navigatedBack, hides
     * the controls and clears the map, which also removes earlier dropped pins. It then adds one
     * marker per saved pin.
     */
    public static void applyNavigationResult(SelneLixFragment fragment, NavigationResult result) {
        try {
            fragment.pinnedLocations = new NavigationResult();
            if (fragment.googleMapWrapper == null || fragment.streetViewPanorama == null) {
                return;
            }

            fragment.navigationResult = result;
            fragment.navigatedBack = true;
            fragment.hideControls();
            fragment.googleMapWrapper.clear();
            ArrayList<PinEntry> entries = result.pins;
            for (int i = 0; i < entries.size(); i++) {
                PinEntry pin = entries.get(i);
                LatLng pinLatLng = new LatLng(pin.latitude, pin.longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(pinLatLng);
                markerOptions.draggable(false);
                markerOptions.title(pin.title);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                                        Bitmap.createScaledBitmap(
                                                ((BitmapDrawable) fragment.getResources()
                                                        .getDrawable(com.normerex.smarttools.nova.R.drawable.sv_pin_icon))
                                                        .getBitmap(),
                                                fragment.mainActivity.getResources().getDimensionPixelSize(com.normerex.smarttools.nova.R.dimen.pin_width),
                                                fragment.mainActivity.getResources().getDimensionPixelSize(com.normerex.smarttools.nova.R.dimen.pin_height),
                                                false)));
                fragment.googleMapWrapper
                        .addMarker(markerOptions)
                        .showInfoWindow();
                // Only the last pin centres the camera; with three pins the camera lands on the
                // third. With an empty list the map stays cleared, the camera does not move, and
                // the name bar is not set, since showPinName is called only inside the loop.
                if (i == entries.size() - 1) {
                    fragment.googleMapWrapper
                            .moveCamera(CameraUpdateFactory.newLatLngZoom(pinLatLng, 16.0f));
                }

                fragment.showPinName(result);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * A marker tap opens a bottom dialog to rename or delete the pin: a dropped pin of the current
     * list, or one of a navigated saved location once navigation has happened. Street View is
     * hidden while the dialog shows. The tap is not consumed, so the map still shows the info window.
     */
    @Override
    public final boolean onMarkerClick(Marker mapMarker) {
        MarkerDialogController controller = mainActivity.toastHelper;
        try {
            // Feature 1 removes the title. The background is transparent and the window fills the
            // width (-1), wraps its content height (-2) and sits at the bottom (gravity 80).
            Dialog dialog = new Dialog(controller.activity);
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            dialog.setContentView(navigatedBack ? R.layout.sv_dropped_marker_click_dialog : R.layout.sv_marker_click_dialog);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = -1;
            params.height = -2;
            params.gravity = 80;
            dialog.getWindow().setAttributes(params);
            // Before navigation the listeners edit pinnedLocations. After it they edit
            // navigationResult and use that mode's own show and dismiss listeners. Both delete
            // listeners also get the dialog.
            if (!navigatedBack) {
                Button renameButton = (Button) dialog.findViewById(R.id.markerClickDlgRenameBtn);
                Button deleteButton = (Button) dialog.findViewById(R.id.markerClickDlgDeleteBtn);
                renameButton.setOnClickListener(new RenameMarkerClickListener(controller, mapMarker, pinnedLocations));
                deleteButton.setOnClickListener(new DeleteMarkerClickListener(mapMarker, pinnedLocations, dialog));
                dialog.setOnShowListener(new StreetViewHideOnShow(controller));
                dialog.setOnDismissListener(new StreetViewShowOnDismiss(controller));
            } else {
                Button renameButton = (Button) dialog.findViewById(R.id.droppedMarkerClickDlgRenameBtn);
                Button deleteButton = (Button) dialog.findViewById(R.id.droppedMarkerClickDlgDeleteBtn);
                renameButton.setOnClickListener(new RenameDroppedMarkerClickListener(controller, mapMarker, navigationResult));
                deleteButton.setOnClickListener(new DeleteDroppedMarkerClickListener(controller, mapMarker, navigationResult, dialog));
                dialog.setOnShowListener(new StreetViewHideOnShowListener(controller));
                dialog.setOnDismissListener(new StreetViewShowOnDismissListener(controller));
            }
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().record(e);
        }
        return false;
    }

    /** The spinner stops; "no images" shows where the panorama has no place (no links). */
    @Override
    public final void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        noImagesTxt.setVisibility(location != null && location.links != null ? View.GONE : View.VISIBLE);
    }

    /** The direction arrow turns from the last bearing to the panorama's new one over 200 ms. */
    @Override
    public final void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera camera) {
        try {
            RotateAnimation animation = new RotateAnimation(compassRotation + compassOffset, camera.bearing + compassOffset, 1, 0.5f, 1, 0.5f);
            animation.setDuration(200L);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            directionImg.startAnimation(animation);
            // Unlike the map, which turns the arrow by the negated bearing, the panorama's bearing
            // is used as it is. Storing it here makes the next map move animate from this angle.
            compassRotation = camera.bearing;
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }
}
