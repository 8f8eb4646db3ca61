/*
 * Hosts the app's five screens behind a bottom navigation bar and passes work to and from a
 * TaskScheduler. onCreate builds the shared helpers in initComponents, then selects the barometer
 * tab. Each tab switch swaps a fragment into one container and pushes an entry on the back stack,
 * and onBackPressed reads that stack to re-check the matching tab. Numeric event codes go into the
 * scheduler's pendingRequests through postEvent, and its results LiveData comes back to
 * resultObserver, which shows toasts, toggles keep-screen-on, or starts share and SMS intents.
 * Location updates need the fine location permission; they start on resume and on grant, stop on
 * pause, and reach locationLabel through LocationCallback.
 */
package com.normerex.smarttools.nova.barometer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import altimeter.AltimeterFragment;
import model.NavEvent;
import helpers.TimeUtils;
import helpers.Toaster;
import app.map.MapFragment;
import app.barometer.BarometerFragment;
import app.barometer2.BarometerPrefs;
import app.barometer.ui.SettingsFragment;
import weather.WeatherFragment;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.observer.TaskScheduler;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import logging.ErrorLogger;

import util.EventCodeMapper;

public class LiActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Each tab's fragment is created the first time its tab is selected in
     * onNavigationItemSelected and reused on every later selection, so it stays null until then.
     */
    public BarometerFragment barometerFragment;
    public AltimeterFragment altimeterFragment;
    public MapFragment mapFragment;
    public WeatherFragment weatherFragment;
    public SettingsFragment settingsFragment;
    /**
     * Set in onCreate after initComponents; LocationCallback writes the address or the coordinates
     * here, always on the UI thread.
     */
    public TextView locationLabel;
    public BottomNavigationView bottomNavigation;

    /**
     * One scheduler per activity, also registered as a lifecycle observer; postEvent feeds it and
     * its results LiveData feeds resultObserver.
     */
    public TaskScheduler taskScheduler;
    /**
     * Same object as taskScheduler.results, kept so that initComponents attaches resultObserver
     * only once.
     */
    public MutableLiveData<NavEvent> resultData;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
	public BarometerPrefs barometerPrefs;
	public TimeUtils contextHelper;
	public Toaster toaster;
	public LocationTracker locationTracker;

    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onCreate(Bundle inState) {
        // Any exception during setup is passed to ErrorLogger's b and swallowed, so the activity
        // stays open with whatever parts were built before the failure.
        try {
            super.onCreate(inState);
            setContentView(R.layout.activity_li);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.green_pressure_info));
            // Every uncaught exception on any thread goes to the same handler the catch blocks
            // below use, then to the previous default handler.
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable exception) {
                    ErrorLogger.getInstance().b(exception);
                    if (previousHandler != null)
                        previousHandler.uncaughtException(thread, exception);
                }
            });
            // Must run before postEvent, because postEvent drops events without notice while
            // taskScheduler is null.
            initComponents();
            // the saved keep-screen-on choice, through the settings event
            postEvent(2, null);
            locationLabel = findViewById(R.id.prepareLocation);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            bottomNavigation = findViewById(R.id.navigation);
            bottomNavigation.setOnNavigationItemSelectedListener(this);
            // Selecting the item runs onNavigationItemSelected, which shows the barometer fragment
            // and makes it the first back stack entry.
            bottomNavigation.setSelectedItemId(R.id.nav_barometer_id);
            try {
                // Request code 101 is matched in onRequestPermissionsResult; when the permission
                // is already held, updates start here and again in onResume.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                } else {
                    // find location of use
                    locationTracker.startUpdates();
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @SuppressLint("CommitTransaction")
    public final void showFragment(final Fragment fragment, final String tagCode) {
        try {
            FragmentManager frgMan = getSupportFragmentManager();
            FragmentTransaction frgTrans = frgMan.beginTransaction();
            // replace removes whatever fragment is in mainFragmentContainer and adds this one
            // under tagCode. Each call adds one back stack entry, so Back steps through the tab
            // history.
            frgTrans.replace(R.id.mainFragmentContainer, fragment, tagCode);
            // The entry name is fragment.toString(), which onBackPressed parses to restore the
            // checked tab.
            frgTrans.addToBackStack(fragment.toString());
            // commit is asynchronous, so the new fragment appears only after the current
            // main-thread work has finished.
            frgTrans.commit();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Each helper is built only while its field is null, so calling this again keeps the existing
     * instances and does not register the observers a second time.
     */
    public final void initComponents() {
        try {
            if (preferences == null) {
                preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                preferencesEditor = preferences.edit();
            }
            if (barometerPrefs == null)
                barometerPrefs = new BarometerPrefs(this);
            if (contextHelper == null)
                contextHelper = new TimeUtils(0, this);
            if (toaster == null)
                toaster = new Toaster(this);
            if (locationTracker == null) {
                locationTracker = new LocationTracker(this);
                // Location fixes reach LocationCallback, which updates this activity's
                // locationLabel.
                locationTracker.callback = new LocationCallback(this);
            }
            if (taskScheduler == null) {
                taskScheduler = new TaskScheduler(this);
                getLifecycle().addObserver(taskScheduler);
            }
            if (resultData == null) {
                resultData = taskScheduler.results;
                // This activity is the lifecycle owner, so results are delivered only while it is
                // at least started, and the observer is removed when it is destroyed.
                resultData.observe(this, resultObserver);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Event codes are mapped through EventCodeMapper.ordinal before the switch, and codes without a case are
     * ignored. Toast, share and SMS act only on String payloads; any other payload is dropped
     * without notice.
     */
    public final Observer<NavEvent> resultObserver = new Observer<NavEvent>() {
        @Override
        public void onChanged(NavEvent navData) {
            try {
                // A null event throws on navData.type and ends in the outer catch, like any
                // exception thrown in the cases.
                switch (EventCodeMapper.ordinal(navData.type)) {
                    // show a toast
                    case 0:
                        if (navData.payload instanceof String)
                            toaster.showToast((String) navData.payload);
                        break;

                    // keep the screen on or not, per preference
                    case 1:
                        try {
                            // getShowScreen is read when the event arrives, so posting the event
                            // again after the preference changes applies the new value.
                            if (barometerPrefs.getShowScreen()) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            } else {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        } catch (Exception e) {
                            ErrorLogger.getInstance().b(e);
                        }
                        break;

                    // share text
                    case 6:
                        if (navData.payload instanceof String) {
                            String messageToShare = (String) navData.payload;
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, messageToShare);
                                // The chooser titled "Share via" lets the user pick the target app
                                // each time.
                                startActivity(Intent.createChooser(shareIntent, "Share via"));
                            } catch (Exception e) {
                                ErrorLogger.getInstance().b(e);
                            }
                        }
                        break;
                    // send text by SMS
                    case 7:
                        if (navData.payload instanceof String) {
                            String alertMessage = (String) navData.payload;
                            try {
                                // The "smsto:" URI carries no number, so the SMS app opens with
                                // the body filled in from "sms_body" and the user picks the
                                // recipient.
                                Uri uri = Uri.parse("smsto:");
                                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                String smsBody = alertMessage;
                                it.putExtra("sms_body", smsBody);
                                startActivity(it);
                            } catch (Exception e) {
                                ErrorLogger.getInstance().b(e);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().b(e);
            }
        }
    };

    /**
     * Only queues the event. pendingRequests is shared with the scheduler, so the add is
     * synchronized on that list. Before initComponents sets taskScheduler, or if add throws, the
     * event is lost without notice.
     */
    public final void postEvent(int eventCode, Object data) {
        if (taskScheduler != null) {
            NavEvent event = new NavEvent(eventCode, data);
            try {
                synchronized (taskScheduler.pendingRequests) {
                    taskScheduler.pendingRequests.add(event);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem navItem) {
        try {
            // Returning true marks the tab as selected. Ids without a case, and any exception,
            // fall through to false, and the bar keeps its previous selection.
            switch (navItem.getItemId()) {
                case R.id.nav_barometer_id:
                    if (barometerFragment == null)
                        barometerFragment = new BarometerFragment();
                    showFragment(barometerFragment, "nav_barometer");
                    getSupportActionBar().show();
                    return true;

                case R.id.nav_altimeter_id:
                    if (altimeterFragment == null)
                        altimeterFragment = new AltimeterFragment();
                    showFragment(altimeterFragment, "nav_altimeter");
                    getSupportActionBar().show();
                    return true;

                case R.id.nav_map_id:
                    if (mapFragment == null)
                        mapFragment = new MapFragment();
                    showFragment(mapFragment, "nav_map");
                    getSupportActionBar().show();
                    return true;

                case R.id.nav_weather_id:
                    if (weatherFragment == null)
                        weatherFragment = new WeatherFragment();
                    showFragment(weatherFragment, "nav_weather");
                    getSupportActionBar().show();
                    return true;

                case R.id.nav_settings_id:
                    if (settingsFragment == null)
                        settingsFragment = new SettingsFragment();
                    showFragment(settingsFragment, "nav_settings");
                    // Settings is the only tab that hides the action bar; every other tab shows it
                    // again.
                    getSupportActionBar().hide();
                    return true;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
        return false;
    }

    public void onCoordinateSelected(View locationContainer) {
        try {
            // The view itself travels as the payload of event 11; nothing is queued while
            // taskScheduler is null.
            postEvent(11, locationContainer);
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            FragmentManager frgMan = getSupportFragmentManager();
            // With one entry left, popping it would empty the container, so the first press only
            // arms exitPending and a second press within 2000 ms calls finish. For example, a
            // press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5 s instead
            // shows the toast again.
            if (frgMan.getBackStackEntryCount() <= 1) {
                // we exit
                if (exitPending) {
                    finish();
                    return;
                }
                exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Handler() binds to the current thread's looper, the main one here, so the reset
                // runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            } else {
                super.onBackPressed();
                // Reads the entry now on top after the pop. Names come from fragment.toString()
                // cut at the first "{", e.g. "MapFragment{1a2b}" becomes "MapFragment". Menu indices 0 to 4
                // must follow the menu order. A name without "{" makes substring throw, which the
                // catch below absorbs.
                String tagName = frgMan.getBackStackEntryAt(frgMan.getBackStackEntryCount() - 1).getName();
                tagName = tagName.substring(0, tagName.indexOf("{"));
                switch (tagName) {
                    case "BarometerFragment":
                        bottomNavigation.getMenu().getItem(0).setChecked(true);
                        break;
                    case "AltimeterFragment":
                        bottomNavigation.getMenu().getItem(1).setChecked(true);
                        break;
                    case "MapFragment":
                        bottomNavigation.getMenu().getItem(2).setChecked(true);
                        break;
                    case "WeatherFragment":
                        bottomNavigation.getMenu().getItem(3).setChecked(true);
                        break;
                    case "SettingsFragment":
                        bottomNavigation.getMenu().getItem(4).setChecked(true);
                        break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    /**
     * Double-back-to-exit flag, true only during the 2000 ms after the first Back press on the
     * root entry.
     */
    public boolean exitPending = false;

    @Override
    public final void onPause() {
        try {
            super.onPause();
            // pause location updates
            locationTracker.stopUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            // resume location updates
            locationTracker.startUpdates();
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == 101) {
                // A denied permission closes the activity. An empty grantResults, as when the
                // request is interrupted, takes the else branch, where startUpdates checks the
                // permission again and returns without it.
                if (grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    finish();
                } else {
                    locationTracker.startUpdates();
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().b(e);
        }
    }
}
