package app.billing2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.SplashActivity;

public final class SplashVolleyListener extends FullScreenContentCallback {
    public final SplashActivity activity;

    public SplashVolleyListener(SplashActivity splashActivity) {
        super();
        this.activity = splashActivity;
    }

    /**
     * Dismissed and failed-to-show both clear the loader and go on to the bundle screen. They
     * differ only in the initialized flag they set.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        this.activity.adLoader = null;
        NVApplication.instance.initialized = true;
        this.activity.startBundleActivity();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        this.activity.adLoader = null;
        NVApplication.instance.initialized = false;
        this.activity.startBundleActivity();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        this.activity.adLoader = null;
    }
}
