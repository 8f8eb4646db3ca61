/*
 * Activity that hosts two tabs, a GpsInfoFragment and a SelneLixFragment, swapped in one container
 * by two bottom buttons whose TransitionDrawable backgrounds mark the selected one. onCreate
 * builds shared components through initComponents and loads the pinned list. It then either
 * requests fine location permission, whose answer later opens the default tab or closes the
 * activity, or opens or restores a tab. postTask queues actions into the TaskScheduler's pending
 * events, and ActionResults published on its results LiveData reach resultObserver, which turns
 * them into toasts, share chooser, SMS and tell-a-friend intents. Nearly every step catches
 * exceptions, logs them through ErrorLogger and carries on.
 */
package com.normerex.smarttools.nova.streetview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import androidx.core.app.ActivityCompat;

import app.gpsinfo.GpsInfoFragment;
import app.weather2.MarkerDialogController;
import app.weather2.PinnedDateFormatter;
import app.weather2.WeatherAction;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.observer.TaskScheduler;

import components.ActivityComponent;

import androidx.core.content.ContextCompat;

import selnelix.SelneLixFragment;

import model.ActionResult;
import model.NavigationResult;

import logging.ErrorLogger;

import java.util.ArrayList;

public class StreetViewMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in initComponents and used in onCreate to fill streetViewItems. If loading fails,
     * the list stays empty.
     */
    public PinnedDateFormatter streetViewRepository;
    public GpsInfoFragment gpsInfoFragment;
    public SelneLixFragment selneLixFragment;
    public ArrayList<NavigationResult> streetViewItems = new ArrayList<>();
    public TaskScheduler taskScheduler;
    public MutableLiveData<ActionResult> resultLiveData;
    public ActivityComponent activityComponent;
    public MarkerDialogController toastHelper;
    public View overlayView;
    public LinearLayout selneLixButton;
    public LinearLayout gpsInfoButton;
    public LinearLayout bottomButtonLayout;
    public View selectedButton;
    /**
     * Set by the first back press at the root and cleared two seconds later, so only a second
     * press within that window exits.
     */
    public boolean backPressedOnce = false;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Receives ActionResults from taskScheduler.results while the activity is at least started.
     * ShowToastMsg, Share and SMS act only when the data is a String and otherwise do nothing,
     * while TellFriend ignores the data. Each case has its own catch, so one failing intent is
     * logged without affecting later events.
     */
    public final Observer resultObserver = new Observer() {
        @Override
        public void onChanged(Object value) {
            ActionResult result = (ActionResult) value;
            try {
                switch (result.action) {
                    case ShowToastMsg:
                        try {
                            if (result.data instanceof String) {
                                Toast.makeText(toastHelper.activity, (String) result.data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            ErrorLogger.getInstance().logException(e);
                        }
                        break;
                    case Share:
                        try {
                            if (result.data instanceof String) {
                                String body = (String) result.data;
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                                // The chooser lets the user pick the target app each time rather
                                // than a remembered default.
                                Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                                startActivity(shareIntent);
                            }
                        } catch (Exception e) {
                            ErrorLogger.getInstance().logException(e);
                        }
                        break;
                    case SMS:
                        try {
                            if (result.data instanceof String) {
                                String body = (String) result.data;
                                // An smsto: URI with no recipient opens a messaging app with only
                                // the body filled in, passed through the sms_body extra.
                                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                                smsIntent.putExtra("sms_body", body);
                                startActivity(smsIntent);
                            }
                        } catch (Exception e) {
                            ErrorLogger.getInstance().logException(e);
                        }
                        break;
                    case TellFriend:
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            String body="Hey! I found great app. I think you'll enjoy it!\n\nhttps://play.google.com/store/apps/details?id=com.example.app";
                            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                            Intent shareIntent = Intent.createChooser(sendIntent, "Street View");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            ErrorLogger.getInstance().logException(e);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_street_view);
            // Logs uncaught exceptions on any thread, then passes them on to the previous handler.
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger());
            // Init components
            initComponents();

            // initComponents runs first because streetViewRepository, used below, is created
            // there.
            selneLixButton = findViewById(R.id.mainSelneLixBtn);
            gpsInfoButton = findViewById(R.id.mainGpsInfoBtn);
            bottomButtonLayout = findViewById(R.id.mainBottomBtnLyt);

            // Set events
            selneLixButton.setOnClickListener(this);
            gpsInfoButton.setOnClickListener(this);

            // Load
            try {
                streetViewItems = streetViewRepository.loadPinnedList();
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }

            // Request location permissions
            try {
                // Tabs open only once permission is held. Otherwise the request's answer arrives
                // in onRequestPermissionsResult under the same request code 101, which opens the
                // first tab there.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                } else if (savedInstanceState == null) {
                    selectTab(selneLixButton);
                } else {
                    // After recreation the fragment manager has already restored the fragments, so
                    // they are looked up by the tags used in selectTab and later reused instead of
                    // being created again.
                    FragmentManager fm = getSupportFragmentManager();
                    gpsInfoFragment = (GpsInfoFragment) fm.findFragmentByTag("nav_gps_info");
                    selneLixFragment = (SelneLixFragment) fm.findFragmentByTag("nav_dual_map");
                    Fragment current = fm.findFragmentById(R.id.mainFragmentContainer);
                    if (current == null) {
                        selectTab(selneLixButton);
                    } else {
                        // Only the highlight is restored, with a zero-length transition, and the
                        // restored fragment is not replaced.
                        selectedButton = current == gpsInfoFragment ? gpsInfoButton : selneLixButton;
                        ((TransitionDrawable) selectedButton.getBackground()).startTransition(0);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Animates the new button's background on over 200 ms and snaps the previous one off. It then
     * shows the matching fragment, creating it only on the first visit. Any button id other than
     * the two tabs changes the highlight but shows nothing.
     */
    public void selectTab(View button) {
        try {
            TransitionDrawable tDrawable = (TransitionDrawable) button.getBackground();
            tDrawable.startTransition(200);
            if (selectedButton != null) {
                TransitionDrawable prevTDrawable = (TransitionDrawable) selectedButton.getBackground();
                prevTDrawable.reverseTransition(0);
            }
            selectedButton = button;
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
        Fragment fragment;
        String fragmentTag;
        switch (button.getId()) {
            case R.id.mainGpsInfoBtn:
                if (gpsInfoFragment == null)
                    gpsInfoFragment = new GpsInfoFragment();
                fragment = gpsInfoFragment;
                fragmentTag = "nav_gps_info";
                break;
            case R.id.mainSelneLixBtn:
                if (selneLixFragment == null)
                    selneLixFragment = new SelneLixFragment();
                fragment = selneLixFragment;
                fragmentTag = "nav_dual_map";
                break;
            default:
                return;
        }
        showFragment(fragment, fragmentTag);
    }

    /**
     * Each switch replaces the container's fragment and adds a back stack entry named by the
     * fragment's toString, so Back steps through earlier tabs.
     */
    public void showFragment(Fragment fragment, String fragmentTag) {
        try {
            // Execute transaction
            FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFragmentContainer, fragment, fragmentTag);
            fragmentTransaction.addToBackStack(fragment.toString());
            fragmentTransaction.commit();
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Returns null until initComponents has created the scheduler.
     */
    public LiveData<ActionResult> getTaskResults() {
        if (taskScheduler != null) {
            return taskScheduler.results;
        } else
            return null;
    }


    // Init
    public void initComponents() {
        // Each component is built only when still null, so repeated calls don't create duplicates.
        // The scheduler must come before resultLiveData, which is its results object, and an
        // exception partway leaves later components null.
        try {
            // Preferences
            if (preferences == null) {
                preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                preferencesEditor = preferences.edit();
            }
            // Init activity component
            if (activityComponent == null) {
                activityComponent = new ActivityComponent(this);
            }
            // Init task executor
            if (taskScheduler == null) {
                taskScheduler = new TaskScheduler(this);
                // Registering the scheduler as a lifecycle observer lets it follow the activity's
                // lifecycle events.
                this.getLifecycle().addObserver(taskScheduler);
            }
            // Init result live data
            if (resultLiveData == null) {
                resultLiveData = taskScheduler.results;
                // The activity is the lifecycle owner, so resultObserver is detached automatically
                // when the activity is destroyed.
                resultLiveData.observe(StreetViewMainActivity.this, resultObserver);
            }
            // Init Pinned Data formatter
            if (streetViewRepository == null) {
                streetViewRepository = new PinnedDateFormatter(this);
            }
            if (toastHelper == null) {
                toastHelper = new MarkerDialogController(this);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }


    /**
     * Wraps the action and its data in an ActionResult and appends it to the scheduler's pending
     * events. Nothing is queued when initComponents failed before creating the scheduler.
     */
    public void postTask(WeatherAction action, Object data) {
        try {
            if (taskScheduler != null) {
                ActionResult event = new ActionResult(action, data);
                try {
                    // Locks on the list itself, so code elsewhere that drains pendingEvents must
                    // hold the same lock.
                    synchronized (taskScheduler.pendingEvents) {
                        taskScheduler.pendingEvents.add(event);
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().logException(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // When backstack has more than one fragment, we go back from fragments
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
            return;
        }
        // At the root of the back stack, Back needs two presses within two seconds to finish the
        // activity. The first press only shows a toast and arms the flag.
        if (backPressedOnce) {
            finish();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Fire Handler for 2 sec to invoke backPressedOnce = false;
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // The button stays disabled for 200 ms, so a rapid second tap is ignored. The finally
            // block re-enables it even if tab switching throws.
            v.setEnabled(false);
            switch (v.getId()) {
                case R.id.mainSelneLixBtn:
                    // Tapping the tab already selected does nothing, so its fragment is not
                    // replaced and no extra back stack entry is added.
                    if (selectedButton != selneLixButton) {
                        selectTab(v);
                    }
                    break;
                case R.id.mainGpsInfoBtn:
                    if (selectedButton != gpsInfoButton) {
                        selectTab(v);
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        } finally {
            new Handler().postDelayed(new DelayedEnabler(v), 200L);
        }
    }


    // Button Actions

    public void onDelete(View view) {
        try {
            // The view's tag must hold a NavigationResult. A null tag is skipped, and a tag of
            // another type throws ClassCastException, which is caught and logged.
            NavigationResult result = (NavigationResult) view.getTag();
            if (result != null) {
                // Send delete event
                postTask(WeatherAction.Delete, result);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    public void onNavigate(View view) {
        try {
            // As in onDelete, this queues a PrepareNavigate event carrying the tagged
            // NavigationResult.
            NavigationResult result = (NavigationResult) view.getTag();
            if (result != null) {
                // Send view event
                postTask(WeatherAction.PrepareNavigate, result);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    public void onRename(View view) {
        try {
            // As in onDelete, this queues a Rename event carrying the tagged NavigationResult.
            NavigationResult result = (NavigationResult) view.getTag();
            if (result != null) {
                // Send rename event
                postTask(WeatherAction.Rename, result);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if (requestCode == 101) {
                // The activity closes only on an explicit denial. An empty result array, as when
                // the request is interrupted, still opens the first tab.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    selectTab(selneLixButton);
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

}
