package app.billing2;

import adcore.AdLoadError;
import ads.AdLoadCallback;
import ads.LoadedAd;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.SplashActivity;

public final class SplashAdListener extends AdLoadCallback {
    public final SplashActivity activity;

    public SplashAdListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadError adLoadError) {
        this.activity.adLoader = null;
        NVApplication.instance.initialized = false;
    }

    @Override
    public final void onAdLoaded(Object ad) {
        LoadedAd loadedAd = (LoadedAd) ad;
        // The loaded ad is kept on the activity for later use.
        this.activity.adLoader = loadedAd;
    }
}
