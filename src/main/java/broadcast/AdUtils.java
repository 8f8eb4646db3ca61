/*
 * Wraps LocalBroadcastManager so a tool can send an action-only intent to receivers in the same
 * app process.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The tools ask the hub (BundleActivity) for an interstitial with a local broadcast; the hub's
 * receiver listens for the "showAd" action.
 */
public final class AdUtils {
    public static LocalBroadcastManager getInstance(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    public static void send(String action, LocalBroadcastManager manager) {
        // The intent carries only the action and no extras, so receivers can tell requests apart
        // only by the action string.
        manager.sendBroadcast(new Intent(action));
    }
}
