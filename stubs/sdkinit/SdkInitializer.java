package sdkinit;

import android.util.Log;

/** Stand-in for an outside SDK's initialiser: it records that it ran and does nothing more. */
public final class SdkInitializer {
    public static SdkConfig config;

    public static void initialize(SdkConfig sdkConfig) {
        config = sdkConfig;
        Log.i("SdkInitializer", "initialized");
    }
}
