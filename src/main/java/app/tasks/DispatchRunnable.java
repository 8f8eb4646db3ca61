/*
 * Runs one of several unrelated actions chosen by kind, each on a target of the type its branch
 * expects. Both values are fixed by the constructor, and run casts target only when it executes,
 * so a mismatched pair throws ClassCastException at run time, not at construction. Cases 0 and 2
 * update fields of their target, case 1 resolves a method by reflection, and the rest forward one
 * call. Any kind outside 0 to 4 reaches the default branch.
 */
package app.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.gms.internal.ads.bm1;
import com.google.android.gms.internal.ads.ca0;
import com.google.android.gms.internal.ads.hb0;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.kb_2;
import com.google.android.gms.internal.ads.lb_2;
import com.google.android.gms.internal.ads.lt2;
import com.google.android.gms.internal.ads.pr;
import com.google.android.gms.internal.ads.vb;
import com.google.android.gms.internal.ads.yo1;

import java.io.UnsupportedEncodingException;

import measurement.DisconnectTask;
import measurement.ServiceConnector;

import adclient.ErrorDetails;

import adutil.DebugLog;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Handler handler = (Handler) this.target;
                // The client is marked disconnected before the result is delivered, so code run
                // from deliverResult already sees state 0 and no service.
                handler.client.state = 0;
                handler.client.service = null;
                handler.deliverResult(BillingResults.DISCONNECTED);
                return;
            case 1: {
                id lookup = (id) this.target;
                // Decodes the class and method names, then resolves the method by reflection.
                try {
                    vb source = lookup.a;
                    ClassLoader classLoader = source.c;
                    byte[] key = source.e;
                    String encodedClassName = lookup.b;
                    byte[] classNameBytes = lb_2.b(encodedClassName, key);
                    // new String with "UTF-8" declares the checked UnsupportedEncodingException,
                    // which is why that exception is in the catch list.
                    Class<?> loadedClass = classLoader.loadClass(new String(classNameBytes, "UTF-8"));
                    if (loadedClass != null) {
                        vb methodSource = lookup.a;
                        byte[] methodKey = methodSource.e;
                        String encodedMethodName = lookup.c;
                        byte[] methodNameBytes = lb_2.b(encodedMethodName, methodKey);
                        lookup.d = loadedClass.getMethod(new String(methodNameBytes, "UTF-8"), lookup.e);
                    }
                } catch (kb_2 | UnsupportedEncodingException | ClassNotFoundException | NoSuchMethodException | NullPointerException ignored) {
                    // A failed lookup leaves the method unset.
                } finally {
                    // countDown sits in finally, so it runs once per call whether the lookup
                    // succeeded, hit a caught exception, or threw something uncaught.
                    lookup.f.countDown();
                }
                return;
            }
            case 2: {
                hb0 overlay = (hb0) this.target;
                if (overlay.w && overlay.F.getParent() != null) {
                    overlay.q.removeView(overlay.F);
                }
                TextureView textureView = overlay.v;
                if (textureView != null && overlay.E != null) {
                    // Only the getBitmap call is timed, using the monotonic elapsedRealtime clock,
                    // so changes to the wall clock do not affect the measured duration.
                    long startTime = SystemClock.elapsedRealtime();
                    // G is set only when getBitmap returns a bitmap; a null return leaves G
                    // unchanged, but the time is still measured and checked.
                    if (textureView.getBitmap(overlay.E) != null) {
                        overlay.G = true;
                    }
                    long grabDuration = SystemClock.elapsedRealtime() - startTime;
                    if (DebugLog.isEnabled()) {
                        DebugLog.verbose("Spinner frame grab took " + grabDuration + "ms");
                    }
                    // Example: a 40 ms grab against an overlay.u of 30 logs the warning, clears z
                    // and E, and reports "40" under spinner_jank if s is set. Since E is now null,
                    // later runs skip the grab while it stays null. A grab of exactly overlay.u
                    // does not trigger this.
                    if (grabDuration > overlay.u) {
                        ca0.g("Spinner frame grab crossed jank threshold! Suspending spinner.");
                        overlay.z = false;
                        overlay.E = null;
                        pr tracker = overlay.s;
                        if (tracker != null) {
                            tracker.b("spinner_jank", Long.toString(grabDuration));
                        }
                    }
                }
                return;
            }
            case 3: {
                bm1 loader = (bm1) this.target;
                ErrorDetails errorDetails = yo1.d(6, null, null);
                loader.d.d(errorDetails);
                return;
            }
            case 4: {
                lt2 player = (lt2) this.target;
                player.s();
                return;
            }
            default: {
                DisconnectTask task = (DisconnectTask) this.target;
                ServiceConnector connector = task.connector;
                Context context = connector.owner.context;
                // The ComponentName pairs the owner's context package with the measurement service
                // class name, and handleDisconnect receives it together with the connector.
                ServiceConnector.handleDisconnect(connector, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            }
        }
    }
}
