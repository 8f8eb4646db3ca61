/*
 * Receives the interstitial ad load result for the splash screen. A successful load stores the ad
 * in the activity's adLoader, and a failed load clears adLoader and marks the application as not
 * initialized.
 */
package app.billing2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.SplashActivity;

public final class SplashAdListener extends AdLoadCallback {
    public final SplashActivity activity;

    public SplashAdListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adLoadError) {
        this.activity.adLoader = null;
        NVApplication.instance.initialized = false;
    }

    @Override
    public final void onAdLoaded(Object ad) {
        // The cast assumes this callback is only used for interstitial loads.
        InterstitialAd loadedAd = (InterstitialAd) ad;
        this.activity.adLoader = loadedAd;
    }
}
