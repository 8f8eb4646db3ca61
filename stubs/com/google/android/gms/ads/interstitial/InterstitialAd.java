package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Mobile Ads SDK's interstitial ad (the SDK and its ad server can't run on these
 * machines). A load finds no ad: it answers "no fill" on the main thread, as the SDK does when no
 * ad is served, so every ad path goes on as it does without an ad. No instance is ever made.
 */
public abstract class InterstitialAd {
    /** Accepts the SDK's InterstitialAdLoadCallback, and the plain AdLoadCallback some callers pass. */
    public static void load(Context context, String adUnitId, AdRequest request, final AdLoadCallback<InterstitialAd> callback) {
        // Null arguments are not checked here, unlike the SDK's load, which rejects a null
        // context, ad unit, request or callback.
        Log.i("InterstitialAd", "load " + adUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
