package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's error of an ad (the SDK can't run on these machines). */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        // Plain text here; the SDK's toString() gives the error as indented JSON.
        return "AdError " + code + " (" + domain + "): " + message;
    }
}
