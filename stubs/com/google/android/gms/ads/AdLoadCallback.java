package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's load callback (the SDK can't run on these machines): the
 * stand-in ads only ever call onAdFailedToLoad.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
