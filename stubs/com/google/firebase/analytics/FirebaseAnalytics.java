package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (its service can't be reached from these machines): each event
 * is recorded locally, in the log under the tag "FirebaseAnalytics".
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Events only go to the log here, and nothing is sent, unlike Firebase Analytics.
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }
}
