/*
 * Does the inline app-open load from AppOpenAd.load, run later on the background executor. The
 * constructor only stores its arguments. All the work happens in run: it builds the ad manager,
 * applies the orientation, attaches the listener and starts the load. A RemoteException is logged
 * as a warning. An IllegalStateException is sent to the crash reporter under the tag
 * "AppOpenAd.load" and does not escape run.
 */
package ads.appopen;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.AdCrashReporter;
import com.google.android.gms.internal.ads.AdLog;
import com.google.android.gms.internal.ads.AdapterFactory;
import com.google.android.gms.internal.ads.AppOpenCallback;
import com.google.android.gms.internal.ads.AppOpenLoadListener;

import adrequest.AdRequestParams;

import adclient.AdManager;
import adclient.AdManagerLoader;
import adclient.AdRequestData;
import adclient.AdSizeSpec;
import adclient.ClientApi;
import adclient.ClientRegistry;
import adclient.OrientationSpec;
import adclient.RequestConverter;

public final class AppOpenAdLoadTask implements Runnable {
    public final String adUnitId;
    public final Context context;
    public final AppOpenAd.AdCallback loadCallback;
    public final int orientation = 1;
    public final AdRequestParams request;

    /**
     * No arguments are checked here; a null request fails when run reads request.data.
     */
    public AppOpenAdLoadTask(Context context2, String str, AdRequestParams adRequestParams, AppOpenCallback callback) {
        this.context = context2;
        this.adUnitId = str;
        this.request = adRequestParams;
        this.loadCallback = callback;
    }

    @Override
    public final void run() {
        Context context2 = this.context;
        String str = this.adUnitId;
        // The outer catch covers only IllegalStateException; other runtime exceptions, such as one
        // from a null request, still leave run.
        try {
            AdRequestData requestData = this.request.data;
            AdapterFactory adapterFactory = new AdapterFactory();
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                AdSizeSpec adSize = AdSizeSpec.forAppOpen();
                ClientApi clientApi = ClientRegistry.instance.clientApi;
                AdManager adManager = (AdManager) new AdManagerLoader(clientApi, context2, adSize, str, adapterFactory).create(context2, false);
                // A null manager means no load and no callback, as on the inline path.
                if (adManager != null) {
                    int i = this.orientation;
                    if (i != 3) {
                        adManager.setOrientation(new OrientationSpec(i));
                    }
                    // The listener is attached before loadAd so the result is delivered to
                    // loadCallback with this ad unit id.
                    adManager.setLoadListener(new AppOpenLoadListener(this.loadCallback, this.adUnitId));
                    adManager.loadAd(RequestConverter.convert(this.context, requestData));
                }
            } catch (RemoteException e) {
                AdLog.warn("#007 Could not call remote method.", e);
            }
        } catch (IllegalStateException e2) {
            AdCrashReporter.from(context2).report("AppOpenAd.load", e2);
        }
    }
}
