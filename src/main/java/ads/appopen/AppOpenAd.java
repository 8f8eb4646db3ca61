/*
 * Loads an app-open ad through a static entry point that checks its arguments, must run on the
 * main thread, and then picks one of two paths. When the background-loading config value and the
 * client flag are both true, the work goes to an AppOpenAdLoadTask on the background executor.
 * Otherwise the same steps run inline: build an ad manager for the app-open size, set orientation
 * 1, attach a load listener that wraps the callback and ad unit id, and start the load.
 * Remote-call failures are logged as warnings and are not thrown to the caller.
 */
package ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import com.android.volley.toolbox.BaseCallback;
import com.google.android.gms.internal.ads.AdExecutors;
import com.google.android.gms.internal.ads.AdFlags;
import com.google.android.gms.internal.ads.AdLog;
import com.google.android.gms.internal.ads.AdapterFactory;
import com.google.android.gms.internal.ads.AppOpenCallback;
import com.google.android.gms.internal.ads.AppOpenConfig;
import com.google.android.gms.internal.ads.AppOpenLoadListener;

import checks.Checks;

import adrequest.AdLoader;
import adrequest.AdRequestParams;

import adclient.AdManager;
import adclient.AdManagerLoader;
import adclient.AdRequestData;
import adclient.AdSizeSpec;
import adclient.ClientApi;
import adclient.ClientRegistry;
import adclient.ClientSettings;
import adclient.OrientationSpec;
import adclient.RequestConverter;

public abstract class AppOpenAd {

    /**
     * Base type for load callbacks; its only behaviour is passing 0 to the BaseCallback
     * constructor.
     */
    public abstract static class AdCallback extends BaseCallback {
        public AdCallback() {
            super(0);
        }
    }

    @Deprecated
    public static void load(Context context, String str, AdRequestParams adRequestParams, AppOpenCallback callback) {
        // The null checks run before the thread check, so a null argument fails with
        // NullPointerException on any thread.
        if (context == null) {
            throw new NullPointerException("Context cannot be null.");
        } else if (str == null) {
            throw new NullPointerException("adUnitId cannot be null.");
        }
        Checks.checkMainThread("#008 Must be called on the main UI thread.");
        AdFlags.init(context);
        // Both values must be true for the background path; if either is false, the load stays on
        // the calling thread. The return keeps the inline path from running as well.
        if (((Boolean) AppOpenConfig.backgroundLoading.get()).booleanValue()
                && ((Boolean) ClientSettings.instance.flags.read(AdFlags.backgroundLoadFlag)).booleanValue()) {
            AdExecutors.background.execute(new AppOpenAdLoadTask(context, str, adRequestParams, callback));
            return;
        }
        // A null adRequestParams throws NullPointerException here on the inline path; on the
        // background path the same failure only happens inside the task's run.
        AdRequestData requestData = adRequestParams.data;
        AdapterFactory adapterFactory = new AdapterFactory();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            AdSizeSpec adSize = AdSizeSpec.forAppOpen();
            ClientApi clientApi = ClientRegistry.instance.clientApi;
            AdManager adManager = (AdManager) new AdManagerLoader(clientApi, context, adSize, str, adapterFactory).create(context, false);
            // If create returns null, nothing loads and the callback is never invoked.
            if (adManager != null) {
                adManager.setOrientation(new OrientationSpec(1));
                // The listener is set before loadAd so the load result reaches the caller's
                // callback.
                adManager.setLoadListener(new AppOpenLoadListener(callback, str));
                adManager.loadAd(RequestConverter.convert(context, requestData));
            }
        } catch (RemoteException e) {
            // After this warning the caller gets no callback, so a remote failure looks like a
            // load that never finishes.
            AdLog.warn("#007 Could not call remote method.", e);
        }
    }

    public abstract AdLoader getAdInfo();

    public abstract void show(Activity activity);
}
