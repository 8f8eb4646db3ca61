/*
 * Shows a set of tool launchers, checks runtime permissions before each launch, and manages
 * interstitial ads and a billing adapter for the screen. When a tool is clicked, the tool opens
 * directly if all its permissions are granted. If not, PermissionsActivity opens with an origin
 * code in the "order" extra, and then an ad may be shown. onCreate builds the preferences, the
 * TaskScheduler and the BillingAdapterBundle in that order, because the adapter reads the
 * scheduler's events when it resumes. Ads load and show only while neither the purchase flag nor
 * the subscription flag is set, and a local "showAd" broadcast shows one at most once per minute.
 * postEvent queues Envelope objects on the scheduler's pendingTasks list.
 */
package com.normerex.smarttools.nova;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.t0_2;
import androidx.lifecycle.MutableLiveData;

import app.billing2.BundleRefreshTask;
import app.model.Envelope;
import broadcast.AdUtils;

import com.normerex.smarttools.nova.barometer.LiActivity;
import com.normerex.smarttools.nova.compass.CompassMainActivity;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;
import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;
import com.normerex.smarttools.nova.gpslocations.GpsLocationsMainActivity;
import com.normerex.smarttools.nova.observer.TaskScheduler;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

import java.io.Serializable;
import java.util.ArrayList;

import prefs.PrefsHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class BundleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created once in onCreate and registered as a lifecycle observer, so its resume handler runs
     * on this activity's ON_RESUME.
     */
    public BillingAdapterBundle billingAdapter = null;

    /**
     * The same object as scheduler.events, observed by observer for this activity's lifecycle.
     */
    public MutableLiveData<Envelope> scheduleLiveData;

    /**
     * Holds the events live data and the pendingTasks list that postEvent appends to; while it is
     * null, postEvent drops events.
     */
    public TaskScheduler scheduler;

    /**
     * Opened in private mode from the file named by R.string.preference_file_key;
     * preferencesEditor is created at the same moment.
     */
    public SharedPreferences preferences;

    /**
     * A click on it posts event 4 with "annually"; onCreate hides it.
     */
    public ConstraintLayout billingLayout;

    /**
     * Its store's preferences hold the purchase and subscription flags that turn ads off.
     */
    public PrefsHolder prefsHolder;

    public static final int NO_ORDER = 0;
    /**
     * Origin codes 1 to 8, one per tool launcher, sent in the "order" extra to
     * PermissionsActivity.
     */
    private static final int ORIGIN_GPS_STATUS_ACCESS = 1;
    private static final int ORIGIN_GPS_WAYPOINT_ACCESS = 2;
    private static final int ORIGIN_COMPASS_ACCESS = 3;
    private static final int ORIGIN_GPS_LOCATION_ACCESS = 4;
    private static final int ORIGIN_LI_ACCESS = 5;
    private static final int ORIGIN_SPEED_ACCESS = 6;
    private static final int ORIGIN_STREET_ACCESS = 7;
    private static final int ORIGIN_CAMERA_ACCESS = 8;

    public SharedPreferences.Editor preferencesEditor;

    @Override
    public void onClick(View view) {
        // The billing layout and unknown ids return early without an ad; every tool id falls
        // through to showAdIfReady after starting an activity.
        int id = view.getId();
        switch (id) {
            case R.id.bundleBillingLyt:
                // Returns at once, so a tap on the billing layout never triggers an ad.
                postEvent(4, "annually");
                return;
            case R.id.app_gps_stamp:
                // The GPS stamp tool needs six permissions: coarse and fine location, camera,
                // audio recording, and external storage read and write. If any one is missing, the
                // user is sent to PermissionsActivity.
                if (ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(BundleActivity.this, PermissionsActivity.class).putExtra("order", ORIGIN_CAMERA_ACCESS));
                } else {
                    startActivity(new Intent(BundleActivity.this, GpsCameraMainActivity.class));
                }
                break;
            case R.id.app_gps_status:
                // Tools that need only location require both coarse and fine location; if either
                // is denied, the permission screen opens with this tool's origin code.
                if (ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(BundleActivity.this, PermissionsActivity.class).putExtra("order", ORIGIN_GPS_STATUS_ACCESS));
                } else {
                    startActivity(new Intent(BundleActivity.this, GpsStatusMainActivity.class));
                }
                break;
            case R.id.app_way_point:
                if (ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(BundleActivity.this, PermissionsActivity.class).putExtra("order", ORIGIN_GPS_WAYPOINT_ACCESS));
                } else {
                    startActivity(new Intent(BundleActivity.this, WayPointsMainActivity.class));
                }
                break;
            case R.id.app_location:
                if (ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(BundleActivity.this, PermissionsActivity.class).putExtra("order", ORIGIN_GPS_LOCATION_ACCESS));
                } else {
                    startActivity(new Intent(BundleActivity.this, GpsLocationsMainActivity.class));
                }
                break;
            case R.id.app_li:
                if (ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(BundleActivity.this, PermissionsActivity.class).putExtra("order", ORIGIN_LI_ACCESS));
                } else {
                    startActivity(new Intent(BundleActivity.this, LiActivity.class));
                }
                break;
            case R.id.app_speedometer:
                // The speedometer needs the same permissions as the GPS stamp tool, except audio
                // recording.
                if (ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(BundleActivity.this, PermissionsActivity.class).putExtra("order", ORIGIN_SPEED_ACCESS));
                } else {
                    startActivity(new Intent(BundleActivity.this, SpeedometerMainActivity.class));
                }
                break;
            case R.id.app_street:
                if (ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(BundleActivity.this, PermissionsActivity.class).putExtra("order", ORIGIN_STREET_ACCESS));
                } else {
                    startActivity(new Intent(BundleActivity.this, StreetViewMainActivity.class));
                }
                break;
            case R.id.app_compass:
                if (ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BundleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(BundleActivity.this, PermissionsActivity.class).putExtra("order", ORIGIN_COMPASS_ACCESS));
                } else {
                    startActivity(new Intent(BundleActivity.this, CompassMainActivity.class));
                }
                break;
            default:
                return;
        }
        // Runs after either the permission screen or the tool has been started.
        showAdIfReady();
    }

    /**
     * Null until a load succeeds, and null again after each dismissal, so nothing can show while a
     * replacement loads.
     */
    public InterstitialAd interstitialAd;
    /**
     * Epoch milliseconds of the last shown ad; the broadcast path requires a gap of more than 60
     * seconds from it.
     */
    public long lastAdTime;

    public final void loadAd() {
        // Both flags must be false to request an ad; if either is set, nothing loads and
        // interstitialAd keeps its current value.
        if (!prefsHolder.store.preferences.getBoolean("app_purchase_shown", false)
                && !prefsHolder.store.preferences.getBoolean("app_subscription_shown", false)) {
            final FullScreenContentCallback adCallback = new FullScreenContentCallback() {
                @Override
                public final void onAdDismissedFullScreenContent() {
                    // A shown interstitial is single use, so it is dropped and a new one is
                    // requested at once.
                    interstitialAd = null;
                    loadAd();
                }
            };
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // The load runs asynchronously; its callback either stores the ad and attaches
            // adCallback, or schedules a retry.
            InterstitialAd.load(
                    this,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    requestBuilder.build(),
                    new LoadAdTask() {
                        @Override
                        public final void onAdLoaded(InterstitialAd adObj) {
                            interstitialAd = adObj;
                            interstitialAd.setFullScreenContentCallback(adCallback);
                        }

                        @Override
                        public final void onAdFailedToLoad(LoadAdError adError) {
                            // A failed load is retried through BundleRefreshTask ten seconds
                            // later; the task receives this callback, whose owner field reaches
                            // the activity.
                            new Handler().postDelayed(new BundleRefreshTask(this), 10000);
                        }
                    }
            );
        }
    }

    /** The interstitial's load callback; a failed load's retry task reaches the hub through owner. */
    public abstract class LoadAdTask extends InterstitialAdLoadCallback {
        public final BundleActivity owner = BundleActivity.this;
    }

    public final void showAdIfReady() {
        try {
            if (!prefsHolder.store.preferences.getBoolean("app_purchase_shown", false)
                    && !prefsHolder.store.preferences.getBoolean("app_subscription_shown", false)) {
                // Requires NVApplication.resumed and a loaded ad; unlike the broadcast path, this
                // path checks no minimum gap since the last ad.
                if (NVApplication.resumed && interstitialAd != null) {
                    // Recorded before show, so the broadcast path measures its gap from this ad.
                    lastAdTime = System.currentTimeMillis();
                    interstitialAd.show(this);
                }
            }
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }
    }

    /**
     * On each local "showAd" broadcast, shows the ad only if ads are on, one is loaded, and more
     * than 60 seconds have passed since lastAdTime.
     */
    public final BroadcastReceiver showAdReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (!prefsHolder.store.preferences.getBoolean("app_purchase_shown", false)
                        && !prefsHolder.store.preferences.getBoolean("app_subscription_shown", false)) {
                    if (NVApplication.resumed && interstitialAd != null) {
                        // Example: with the last ad at 100000 ms, a broadcast at 150000 ms gives
                        // 50000, which is not above 60000, so nothing shows; at 161000 ms the gap
                        // is 61000 and the ad shows.
                        if (System.currentTimeMillis() - lastAdTime > 60000L) {
                            lastAdTime = System.currentTimeMillis();
                            interstitialAd.show(BundleActivity.this);
                        }
                    }
                }
            } catch (Exception e) {
                NVApplication.errorReporter.report(e);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bundle);

        View speedometerApp = (ImageView) findViewById(R.id.app_speedometer);
        View gpsTestAppBtn = (ImageView) findViewById(R.id.app_gps_status);
        View wayPointAppBtn = (ImageView) findViewById(R.id.app_way_point);
        View locationAppBtn = (ImageView) findViewById(R.id.app_location);
        View liAppBtn = (ImageView) findViewById(R.id.app_li);
        View streetViewAppBtn = (ImageView) findViewById(R.id.app_street);
        View gpsCameraAppBtn = (ImageView) findViewById(R.id.app_gps_stamp);
        View compassAppBtn = (ImageView) findViewById(R.id.app_compass);

        // Every launcher shares this activity's onClick, which tells them apart by view id.
        wayPointAppBtn.setOnClickListener(this);
        gpsTestAppBtn.setOnClickListener(this);
        gpsCameraAppBtn.setOnClickListener(this);
        speedometerApp.setOnClickListener(this);
        locationAppBtn.setOnClickListener(this);
        liAppBtn.setOnClickListener(this);
        streetViewAppBtn.setOnClickListener(this);
        compassAppBtn.setOnClickListener(this);

        try {
            // Each null check makes its setup step run at most once per instance; an exception is
            // reported and skips the rest of the block, leaving later fields null.
            if (this.preferences == null) {
                this.preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                this.preferencesEditor = preferences.edit();
            }

            if (this.prefsHolder == null) this.prefsHolder = new PrefsHolder(this);

            if (scheduler == null) {
                scheduler = new TaskScheduler(0);
                // The scheduler must exist before the billing adapter is registered, because the
                // adapter's ON_RESUME reads scheduler.events.
                getLifecycle().addObserver(scheduler);
            }

            if (scheduleLiveData == null) {
                scheduleLiveData = scheduler.events;
                // observer receives the scheduler's events, bound to this activity's lifecycle.
                scheduleLiveData.observe(this, observer);
            }

            if (this.billingAdapter == null) {
                this.billingAdapter = new BillingAdapterBundle(this);
                // Added in onCreate, so the adapter receives ON_RESUME when the activity first
                // resumes.
                this.getLifecycle().addObserver(this.billingAdapter);
            }
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }

        this.billingLayout = findViewById(R.id.bundleBillingLyt);
        this.billingLayout.setOnClickListener(this);
        this.prefsHolder.store.preferences.getBoolean("app_subscribe_annually_shown", false);
        // The billing layout starts hidden.
        this.billingLayout.setVisibility(View.GONE);

        // Queues event 1 with no payload; it is dropped if the scheduler could not be created.
        this.postEvent(1, null);

        // If the application is already initialized, the clock starts now, so the first broadcast
        // ad waits more than 60 seconds.
        if (NVApplication.instance.initialized) lastAdTime = System.currentTimeMillis();
        // Starts the first ad load; later loads follow a dismissal or a failed load.
        loadAd();

        // register the receiver for local "showAd" broadcasts
        LocalBroadcastManager broadcastManager = AdUtils.getInstance(this);
        BroadcastReceiver receiver = this.showAdReceiver;
        IntentFilter filter = new IntentFilter("showAd");
        // The receiver stays registered until onDestroy.
        broadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * Observer for scheduleLiveData; it is assigned at construction, before onCreate uses it.
     */
    public final t0_2 observer = new t0_2();

    @Override
    public void onDestroy() {
        // A recreated hub registers its own receiver, so this one must not show ads any more.
        AdUtils.getInstance(this).unregisterReceiver(showAdReceiver);
        super.onDestroy();
    }

    /**
     * Wraps the code and payload in an Envelope and appends it to the scheduler's pendingTasks; it
     * dispatches nothing itself. Without a scheduler the event is dropped, and failures are
     * reported, never thrown.
     */
    public final void postEvent(int code, Serializable object) {
        try {
            TaskScheduler taskScheduler = this.scheduler;
            if (taskScheduler != null) {
                Envelope envelope = new Envelope(code, object);
                try {
                    // Locking the list serializes this add with any other code that synchronizes
                    // on pendingTasks.
                    synchronized (taskScheduler.pendingTasks) {
                        taskScheduler.pendingTasks.add(envelope);
                    }
                } catch (Exception e) {
                    NVApplication.errorReporter.report(e);
                }
            }
        } catch (Exception e) {
            NVApplication.errorReporter.report(e);
        }
    }
}
