/*
 * Runnable that calls xa_2.h with the loader's context, version, flag and options, then calls l()
 * on the result. A NullPointerException from those steps is reported with code 2027 and the
 * milliseconds spent.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.xa_2;

public final class DeferredFetch implements Runnable {
    public final boolean forceRefresh;
    public final SignalLoader owner;

	public DeferredFetch(SignalLoader owner, boolean forceRefresh) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
	}

	@Override
	public final void run() {
        boolean isManual = forceRefresh;
        SignalLoader loader = owner;
        // This sits outside the try, so a null owner throws here and is not reported.
        loader.getClass();
        long currentTimeMillis = System.currentTimeMillis();
        try {
            String version = loader.versionInfo.version;
            Context context = loader.context;
            // The application context is preferred, and the given context is used only when it has
            // none.
            Context applicationContext = context.getApplicationContext();
            xa_2.h(applicationContext != null ? applicationContext : context, version, isManual, loader.signalOptions).l();
        } catch (NullPointerException e) {
            // Report the failure with the time spent before it
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            loader.errorReporter.report(2027, elapsed, e);
        }
	}
}
