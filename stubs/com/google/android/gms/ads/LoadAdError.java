package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's load failure (the SDK can't run on these machines). */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
