package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's ad request (the SDK can't run on these machines): the stand-in
 * ads load nothing, so a request carries nothing.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
