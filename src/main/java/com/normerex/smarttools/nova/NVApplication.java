package com.normerex.smarttools.nova;

import appbase.BaseApplication;
import common.AppSettings;
import common.PhotoRepository;
import app.compass.CompassSettings;
import crashreport.ErrorLogger;
import decoder.ImageDecoder;
import diskcache.DiskCache;
import downloader.ImageDownloader;
import filenames.FileNameGenerator;
import gpsmap.GpsMapSettings;
import imageloader.DisplayOptions;
import imageloader.ExecutorFactory;
import imageloader.ImageLoader;
import imageloader.ImageLoaderConfiguration;
import imageloader.ImageLoaderEngine;
import lrudiskcache.LruDiskCache;
import memorycache.LruMemoryCache;
import requests.RequestQueue;
import sdkinit.SdkConfig;
import sdkinit.SdkInitializer;
import app.tools.AppState;
import app.billing2.InstanceHolder;
import unlimiteddiskcache.UnlimitedDiskCache;
import app.weather.WeatherClient;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.internal.ads.rr0;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Application entry point that loads every tool's saved settings into their singletons and builds
 * the shared image loader and request queue before any activity runs.
 */
public class NVApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    public static NVApplication instance;
    public static boolean resumed;
    public static ErrorLogger errorReporter;

    public boolean initialized = false;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Must be set first, because every later preference read below goes through this static
        // field.
        instance = this;
        NVApplication.errorReporter = ErrorLogger.getInstance();
        // Installed before the SDK and settings setup, so a crash during any later step reaches
        // the error logger; this depends on errorReporter being assigned on the line above.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionLogger());
        final SdkConfig.Builder myailm = new SdkConfig.Builder(this);
        final SdkConfig myb = myailm.build();
        SdkInitializer.initialize(myb);
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder();
        }

        // The returned value is discarded, so this read has no effect on any setting.
        instance.getSharedPreferences("SmartToolsPro", MODE_PRIVATE).getBoolean("isAdsRemoved", false);

        final CompassSettings compassSettings = CompassSettings.getInstance();
        // Each tool keeps its own preference file, so the same key (isMetric, isTrueNorth) can
        // hold different values and defaults per tool.
        compassSettings.keepScreenOn = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("keepScreenOn", true);
        compassSettings.isMetric = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("isMetric", true);
        compassSettings.isTrueNorth = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("isTrueNorth", true);
        compassSettings.cordType = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getInt("cordType", 0);
        compassSettings.dateFormatType = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getInt("dateFormatType", 0);
        compassSettings.timeFormatType = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getInt("timeFormatType", 0);
        compassSettings.isAdsRemoved = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("isAdsRemoved", false);
        compassSettings.showCompass = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("showCompass", true);
        compassSettings.showGrid = instance.getSharedPreferences("CompassUVX9", MODE_PRIVATE).getBoolean("showGrid", true);


        final GpsMapSettings gpsMapSettings = GpsMapSettings.getInstance();
        // Defaults differ per tool: the compass starts metric while GPS locations and the
        // speedometer start imperial.
        gpsMapSettings.isMetric = instance.getSharedPreferences("GPSLocations", MODE_PRIVATE).getBoolean("isMetric", false);
        gpsMapSettings.dateFormatType = instance.getSharedPreferences("GPSLocations", MODE_PRIVATE).getInt("dateFormatType", 0);
        gpsMapSettings.timeFormatType = instance.getSharedPreferences("GPSLocations", MODE_PRIVATE).getInt("timeFormatType", 0);

        final AppState appState = AppState.getInstance();
        appState.trueNorthEnabled = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isTrueNorth", true);
        appState.metric = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isMetric", false);
        appState.celsius = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isCelsius", false);
        appState.bike = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isBike", false);
        appState.cordType = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getInt("cordType", 0);
        appState.adsRemoved = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getBoolean("isAdsRemoved", false);
        appState.rewardedAdWatchedTime = instance.getSharedPreferences("SpeedometerTM2", MODE_PRIVATE).getLong("rewardedAdWatchedTime", 0);

        final AppSettings appSettings = AppSettings.getInstance();
        appSettings.isAdsRemoved = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isAdsRemoved", false);
        // The stored key is rewardedAdWatchedTime but it lands in showAdUntilTime; keep the key
        // name so that existing saved values still load.
        appSettings.showAdUntilTime = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getLong("rewardedAdWatchedTime", 0);
        appSettings.cordType = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getInt("cordType", 0);
        appSettings.isTrueNorth = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isTrueNorth", true);
        appSettings.dateFormatType = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getInt("dateFormatType", 0);
        appSettings.timeFormatType = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getInt("timeFormatType", 0);
        appSettings.isAddressVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isAddressVisible", true);
        appSettings.isDateVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isDateVisible", true);
        appSettings.isTimeVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isTimeVisible", true);
        appSettings.isGmtTimeVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isGmtTimeVisible", true);
        appSettings.isCoordinatesVisible = instance.getSharedPreferences("Binoculars35x", MODE_PRIVATE).getBoolean("isCoordinatesVisible", true);

        final DisplayOptions.Builder media = new DisplayOptions.Builder();
        media.cacheInMemory = true;
        media.cacheOnDisk = true;
        media.imageOnLoading = R.drawable.ic_def;
        media.imageForEmptyUri = R.drawable.ic_def;
        media.imageOnFail = R.drawable.ic_def;
        final DisplayOptions mediaXX = new DisplayOptions(media);

        final ImageLoaderConfiguration.Builder picBuilder = new ImageLoaderConfiguration.Builder(this);
        picBuilder.defaultDisplayOptions = mediaXX;
        // A fresh builder has no disk cache, so this warning only appears if one was set
        // beforehand.
        if (picBuilder.diskCache != null) {
            rr0.h(5, null, "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        // 52428800 bytes is 50 MB, which is 50 × 1048576.
        picBuilder.diskCacheSize = 52428800;
        if (picBuilder.taskExecutor == null) {
            // Executors given by the caller are marked as custom instead of being replaced.
            picBuilder.taskExecutor = ExecutorFactory.createExecutor(3, 3, 1);
        } else {
            picBuilder.customExecutor = true;
        }
        if (picBuilder.cachedImagesExecutor == null) {
            picBuilder.cachedImagesExecutor = ExecutorFactory.createExecutor(3, 3, 1);
        } else {
            picBuilder.customCachedImagesExecutor = true;
        }
        final Context builderContext = picBuilder.context;
        if (picBuilder.diskCache == null) {
            if (picBuilder.fileNameGenerator == null) {
                picBuilder.fileNameGenerator = new FileNameGenerator();
            }
            final FileNameGenerator nameGenerator = picBuilder.fileNameGenerator;
            final long diskCacheSize = picBuilder.diskCacheSize;
            final File cacheDir = FileNameGenerator.getCacheDirectory(builderContext, false);
            File reserveDir = new File(cacheDir, "uil-images");
            // If the subfolder cannot be created, the cache directory itself is used as the
            // reserve location.
            if (!reserveDir.exists() && !reserveDir.mkdir()) {
                reserveDir = cacheDir;
            }
            DiskCache diskCache = null;
            // A size of zero or less skips the LRU cache and goes straight to the unlimited
            // fallback below.
            if (diskCacheSize > 0L) {
                final File cacheRoot = FileNameGenerator.getCacheDirectory(builderContext, true);
                final File imagesDir = new File(cacheRoot, "uil-images");
                final File lruDir = !imagesDir.exists() && !imagesDir.mkdir() ? cacheRoot : imagesDir;
                try {
                    diskCache = new LruDiskCache(lruDir, reserveDir, nameGenerator, diskCacheSize);
                } catch (IOException e) {
                    // A failed LRU cache is only logged; diskCache stays null so the unlimited
                    // cache takes over.
                    rr0.g(e);
                }
            }
            // Falls back to an unlimited cache when no size is set or the sized cache cannot be created
            if (diskCache == null) {
                diskCache = new UnlimitedDiskCache(FileNameGenerator.getCacheDirectory(builderContext, true), reserveDir, nameGenerator);
            }
            picBuilder.diskCache = diskCache;
        }
        if (picBuilder.memoryCache == null) {
            final ActivityManager activityManager = (ActivityManager) builderContext.getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass is in megabytes; for example, 256 MB gives 256 × 1048576 / 8 =
            // 33554432 bytes of cache.
            final int memoryClass = activityManager.getMemoryClass();
            // An eighth of the heap, using the large heap size when the app requests it
            final int cacheSize = ((builderContext.getApplicationInfo().flags & 0x100000) != 0
                    ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
            picBuilder.memoryCache = new LruMemoryCache(cacheSize);
        }
        if (picBuilder.downloader == null) {
            picBuilder.downloader = new ImageDownloader(builderContext);
        }
        if (picBuilder.decoder == null) {
            picBuilder.decoder = new ImageDecoder();
        }
        if (picBuilder.defaultDisplayOptions == null) {
            final DisplayOptions.Builder defaultOptionsBuilder = new DisplayOptions.Builder();
            picBuilder.defaultDisplayOptions = new DisplayOptions(defaultOptionsBuilder);
        }
        final ImageLoaderConfiguration pic = new ImageLoaderConfiguration(picBuilder);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Locked so that only the first configuration wins; a second init logs a warning and
        // leaves the existing engine untouched.
        synchronized (imageLoader) {
            if (imageLoader.configuration == null) {
                rr0.a("Initialize ImageLoader with configuration");
                imageLoader.engine = new ImageLoaderEngine(pic);
                imageLoader.configuration = pic;
            } else {
                rr0.h(5, null,
                        "Try to initialize ImageLoader which had already been initialized before. To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.");
            }
        }

        PhotoRepository.getInstance().initialize();

        // The resume and pause callbacks below keep the static resumed flag in sync for all
        // activities.
        registerActivityLifecycleCallbacks(this);



        Context getAppContext = getApplicationContext();

        // Volley's disk cache lives in the app cache directory, and the queue must be started
        // before the weather client issues requests.
        DiskBasedCache myCash = new DiskBasedCache(getAppContext.getCacheDir());
        BasicNetwork myNw = new BasicNetwork(new HurlStack());

        WeatherClient.requestQueue = new RequestQueue(myCash, myNw);
        new LruCache<>(50);
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());

        WeatherClient.requestQueue.start();




    }




    // Decodes each pair of hex digits into one character
    public static String hexToString(String txtInHex) {
        StringBuilder txtBuilder = new StringBuilder();
        int i = 0;

        for (;i < txtInHex.length() - 1;) {
            // parseInt throws NumberFormatException if a pair is not valid hex.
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

        // Resume and pause arrive in order across activities, so this flag reflects whether any
        // activity is currently in the foreground.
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
}
