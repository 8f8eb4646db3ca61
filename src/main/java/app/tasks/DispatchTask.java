/*
 * Runs one of seven small actions on a single target, with kind picking the action and the cast
 * that target must satisfy. The actions cover reporting an empty purchase update, resuming an ad
 * view's manager, lazily starting an AdIdClient, sending a "firstFrameRendered" signal,
 * registering a y40 through a flag proxy binder, and two single calls on the target. Failures
 * inside the actions are logged or absorbed rather than thrown.
 */
package app.tasks;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.ca0;
import com.google.android.gms.internal.ads.da0;
import com.google.android.gms.internal.ads.ea0;
import com.google.android.gms.internal.ads.et;
import com.google.android.gms.internal.ads.ft;
import com.google.android.gms.internal.ads.hb0;
import com.google.android.gms.internal.ads.hi0;
import com.google.android.gms.internal.ads.p01;
import com.google.android.gms.internal.ads.rd;
import com.google.android.gms.internal.ads.td;
import com.google.android.gms.internal.ads.v40;
import com.google.android.gms.internal.ads.vb;
import com.google.android.gms.internal.ads.y40;
import com.google.android.gms.internal.ads.yl1;

import java.io.IOException;

import adid.AdIdClient;
import ads.BaseAdView;
import adsclient.AdManager;
import adsclient.AdViewDelegate;
import billinginternal.FixedList;
import billinginternal.ListSource;
import billinginternal.ListSources;
import playservices.ServicesUnavailableException;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        rd rdVar = null;
        switch (i) {
            case 0:
                PurchasesUpdatedListener listener = (PurchasesUpdatedListener) this.target;
                ListSource listSource = ListSources.EMPTY;
                // Reports the fallback result with the empty list, so the listener sees no
                // purchases.
                listener.onPurchasesUpdated(BillingResults.fallbackResult, FixedList.EMPTY);
                return;
            case 1:
                BaseAdView adView = (BaseAdView) this.target;
                try {
                    // The outer catch covers an IllegalStateException thrown while reaching the
                    // delegate or its manager. The inner catch covers remote failures from
                    // resume(). Both are logged, so run() never throws from this case.
                    AdViewDelegate delegate = adView.delegate;
                    try {
                        AdManager adManager = delegate.adManager;
                        if (adManager != null) {
                            adManager.resume();
                        }
                    } catch (RemoteException e2) {
                        ca0.i("#007 Could not call remote method.", e2);
                    }
                } catch (IllegalStateException e3) {
                    v40.c(adView.getContext()).a("BaseAdView.resume", e3);
                }
                return;
            case 2:
                vb adIdHolder = (vb) this.target;
                int ignored = vb.r;
                try {
                    // A client is made only while f is null and i is true, so later runs reuse it.
                    // On ServicesUnavailableException or IOException, f is reset to null, which
                    // lets a later run try again.
                    if (adIdHolder.f == null && adIdHolder.i) {
                        AdIdClient client = new AdIdClient(adIdHolder.a, 30000L, false);
                        client.start(true);
                        adIdHolder.f = client;
                        return;
                    }
                    return;
                } catch (ServicesUnavailableException | IOException e4) {
                    adIdHolder.f = null;
                    return;
                }
            case 3:
                ((hb0) this.target).c("firstFrameRendered");
                return;
            case 4:
                hi0 source = (hi0) this.target;
                y40 flagListener = new y40();
                et flagConfig = source.y;
                try {
                    Context context = flagConfig.a;
                    try {
                        // A local implementation of the interface is used directly; otherwise the
                        // raw binder is wrapped in a new ft. Any exception during the lookup
                        // becomes a da0 and is handled by the catch below.
                        IBinder binder = ea0.a(context).b("com.google.android.gms.ads.flags.FlagRetrieverSupplierProxy");
                        if (binder != null) {
                            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.flags.IFlagRetrieverSupplierProxy");
                            if (localInterface instanceof ft) {
                                rdVar = (ft) localInterface;
                            } else {
                                rdVar = new ft(binder);
                            }
                        }
                    } catch (Exception e5) {
                        throw new da0(e5);
                    }
                    // If the binder lookup returned null, rdVar is still null here, so the
                    // failure is logged and the call is skipped.
                    if (rdVar == null) {
                        ca0.g("Could not load com.google.android.gms.ads.flags.FlagRetrieverSupplierProxy:");
                        return;
                    }
                    // The y40 is written into the parcel and sent with code 1; a RemoteException
                    // from that send is logged below.
                    Parcel parcel = rdVar.U();
                    td.e(parcel, flagListener);
                    rdVar.s3(parcel, 1);
                    return;
                } catch (da0 e6) {
                    // String.valueOf turns a null message into "null", so the message is then
                    // never empty; for example, a null message logs the prefix followed by "null".
                    String valueOf = String.valueOf(e6.getMessage());
                    ca0.g(valueOf.length() != 0 ? "Could not load com.google.android.gms.ads.flags.FlagRetrieverSupplierProxy:".concat(valueOf) : new String("Could not load com.google.android.gms.ads.flags.FlagRetrieverSupplierProxy:"));
                    return;
                } catch (RemoteException e7) {
                    String valueOf2 = String.valueOf(e7.getMessage());
                    ca0.g(valueOf2.length() != 0 ? "Error calling setFlagsAccessedBeforeInitializedListener: ".concat(valueOf2) : new String("Error calling setFlagsAccessedBeforeInitializedListener: "));
                    return;
                }
            case 5:
                ((p01) this.target).getClass();
                return;
            // Every kind other than 0 through 5 lands here, including negative values.
            default:
                ((yl1) this.target).v5(5);
                return;
        }
    }
}
