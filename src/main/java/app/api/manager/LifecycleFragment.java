/*
 * Host for lifecycle callbacks: starts activities for results, registers and finds
 * LifecycleCallback instances by class and string, and exposes its Activity.
 */
package app.api.manager;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment {

    void startActivityForResult(Intent intent, int i);

    void addCallback(String str, LifecycleCallback lifecycleCallback);

    Activity getActivity();

    LifecycleCallback getCallback(Class cls, String str);
}
