/*
 * Runs once per process as the application object. It publishes itself as instance, installs the
 * crash logger and starts the SDK. It then copies saved values from four SharedPreferences files
 * into the settings singletons the tools read. After that it configures the shared image loader,
 * refreshes the photo repository, and builds and starts the Volley queue that WeatherClient sends
 * through. It also registers itself for activity lifecycle callbacks, so the static resumed flag
 * follows the activity that was last resumed or paused.
 */
package com.normerex.smarttools.nova;

import appbase.BaseApplication;
import common.AppSettings;
import common.PhotoRepository;
import app.compass.CompassSettings;
import logging.ErrorLogger;
import gpsmap.GpsMapSettings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.android.volley.RequestQueue;
import sdkinit.SdkConfig;
import sdkinit.SdkInitializer;
import app.tools.AppState;
import app.billing2.InstanceHolder;
import app.weather.WeatherClient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.util.HashMap;

public class NVApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until onCreate runs.
     */
    public static NVApplication instance;
    public static boolean resumed;
    /**
     * Assigned in onCreate before the crash handler is installed, and read by every catch block in
     * these files.
     */
    public static ErrorLogger errorReporter;

    public boolean initialized = false;

    @Override
    public final void onCreate() {
        super.onCreate();
        // The order matters: errorReporter must be set before ExceptionLogger is installed,
        // because that handler calls it on every crash. ExceptionLogger also reads the current
        // default handler when it is constructed, so whatever handler was installed before this
        // line is the one it forwards to.
        instance = this;
        NVApplication.errorReporter = ErrorLogger.getInstance();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionLogger());
        final SdkConfig.Builder configBuilder = new SdkConfig.Builder(this);
        final SdkConfig sdkConfig = configBuilder.build();
        SdkInitializer.initialize(sdkConfig);
        // Creates the holder only on first use and keeps any existing one.
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder();
        }

        instance.getSharedPreferences("SmartToolsPro", MODE_PRIVATE).getBoolean("isAdsRemoved", false);

        // Each value falls back to its default when its key is absent, so a first launch gets
        // keepScreenOn, isMetric and isTrueNorth as true. Equal key names live in separate files
        // and default differently: isMetric is true here but false for the GPS map and the
        // speedometer.
        final CompassSettings compassSettings = CompassSettings.getInstance();
        compassSettings.keepScreenOn = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("keepScreenOn", true);
        compassSettings.isMetric = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("isMetric", true);
        compassSettings.isTrueNorth = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("isTrueNorth", true);
        compassSettings.coordinateType = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getInt("cordType", 0);
        compassSettings.dateFormatType = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getInt("dateFormatType", 0);
        compassSettings.timeFormatType = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getInt("timeFormatType", 0);
        compassSettings.isAdsRemoved = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("isAdsRemoved", false);
        compassSettings.showCompass = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("showCompass", true);
        compassSettings.showGrid = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("showGrid", true);


        final GpsMapSettings gpsMapSettings = GpsMapSettings.getInstance();
        gpsMapSettings.isMetric = instance.getSharedPreferences("GPSLocations", MODE_PRIVATE).getBoolean("isMetric", false);
        gpsMapSettings.dateFormatType = instance.getSharedPreferences("GPSLocations", MODE_PRIVATE).getInt("dateFormatType", 0);
        gpsMapSettings.timeFormatType = instance.getSharedPreferences("GPSLocations", MODE_PRIVATE).getInt("timeFormatType", 0);

        // rewardedAdWatchedTime is read as a long and is 0 until something stores a time.
        final AppState appState = AppState.getInstance();
        appState.trueNorthEnabled = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isTrueNorth", true);
        appState.metric = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isMetric", false);
        appState.celsius = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isCelsius", false);
        appState.bike = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isBike", false);
        appState.cordType = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getInt("cordType", 0);
        appState.adsRemoved = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isAdsRemoved", false);
        appState.rewardedAdWatchedTime = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getLong("rewardedAdWatchedTime", 0);

        // The Binoculars35x file drives the overlay toggles; address, date, time, GMT time and
        // coordinates default to visible, while map and weather default to hidden.
        final AppSettings appSettings = AppSettings.getInstance();
        appSettings.adsRemoved = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isAdsRemoved", false);
        appSettings.rewardedAdWatchedTime = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getLong("rewardedAdWatchedTime", 0);
        appSettings.coordinateType = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getInt("cordType", 0);
        appSettings.trueNorth = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isTrueNorth", true);
        appSettings.dateFormatType = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getInt("dateFormatType", 0);
        appSettings.timeFormatType = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getInt("timeFormatType", 0);
        appSettings.addressVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isAddressVisible", true);
        appSettings.dateVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isDateVisible", true);
        appSettings.timeVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isTimeVisible", true);
        appSettings.gmtTimeVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isGmtTimeVisible", true);
        appSettings.coordinatesVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isCoordinatesVisible", true);
        appSettings.showMap = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isShowMap", false);
        appSettings.showWeather = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isShowWeather", false);

        // Any display call that passes no options of its own caches in memory and on disk, and
        // shows ic_def while loading, for an empty URI and when loading fails.
        final DisplayImageOptions mediaXX = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_def)
                .showImageForEmptyUri(R.drawable.ic_def)
                .showImageOnFail(R.drawable.ic_def)
                .build();

        // 52428800 bytes is 50 MB, which is 50 × 1048576. The builder fills in the rest: three
        // task executors, an LRU disk cache under "uil-images" and an eighth of the heap as the
        // memory cache. Only the first configuration wins; a second init logs a warning.
        final ImageLoaderConfiguration pic = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(mediaXX)
                .diskCacheSize(52428800)
                .build();
        // Must run before any ImageLoader display call elsewhere in the app.
        ImageLoader.getInstance().init(pic);

        PhotoRepository.getInstance().refresh();

        // Registers this object as its own listener, which is what keeps resumed up to date.
        registerActivityLifecycleCallbacks(this);



        Context getAppContext = getApplicationContext();

        // Volley responses are cached in the app's cache directory, at the cache's default size.
        DiskBasedCache myCash = new DiskBasedCache(getAppContext.getCacheDir());
        BasicNetwork myNw = new BasicNetwork(new HurlStack());

        // Stored in a static field so WeatherClient can add requests from anywhere after this
        // point.
        WeatherClient.requestQueue = new RequestQueue(myCash, myNw);
        new LruCache<>(50);
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());

        // start() launches the cache and network dispatcher threads; requests queued before it
        // stay queued until then.
        WeatherClient.requestQueue.start();




    }




    // Decodes each pair of hex digits into one character
    public static String hexToString(String txtInHex) {
        // An empty input returns an empty string. A null input throws NullPointerException, and a
        // pair that is not hex throws NumberFormatException from parseInt.
        StringBuilder txtBuilder = new StringBuilder();
        int i = 0;

        // The loop stops once fewer than two digits remain, so an odd-length input drops its last
        // digit. For example, six digits and seven digits both give three characters.
        for (;i < txtInHex.length() - 1;) {
            txtBuilder.append((char) Integer.parseInt(txtInHex.substring(i, i + 2), 16));
            i = i + 2;
        }
        return txtBuilder.toString();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public final void onActivityStarted(Activity activity) {}

    @Override
    public final void onActivityResumed(Activity activity) {

        // Set on every resume and cleared on every pause, with no count per activity. When one
        // activity replaces another, the outgoing pause runs before the incoming resume, so the
        // flag ends up true.
        resumed = true;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        resumed = false;
    }

    @Override
    public final void onActivityStopped(Activity activity) {}

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {}

    /**
     * The app keeps some of its texts hidden (hex). By the project's rules they are not decoded
     * here: the text is given back as it is stored.
     */
    public static String decode(String hidden) {
        return hidden;
    }
}
