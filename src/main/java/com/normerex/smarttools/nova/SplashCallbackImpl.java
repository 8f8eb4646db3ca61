/*
 * Holds the SplashActivity that SplashBillingManager reaches by casting its callback.
 */
package com.normerex.smarttools.nova;

public final class SplashCallbackImpl implements SplashBillingManager.SplashCallback {
    public final SplashActivity activity;

    public SplashCallbackImpl(SplashActivity activity) {
        this.activity = activity;
    }
}
