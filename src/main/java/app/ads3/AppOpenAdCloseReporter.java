/*
 * A holder of three untyped slots whose meaning depends on which constructor filled them and which
 * method is called. sendAdClosed treats the slots as a ping source, request info and event
 * reporter, and reports an app-open ad close. zza_3 treats them as a loader, callback and name,
 * and schedules a database task. zza treats them as a callback and two strings, and writes them
 * into a parcel for a proxy call. Each method casts the fields to the types it needs, so an
 * instance only works with the method that matches its constructor.
 */
package app.ads3;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import mediation.MediationListener;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.internal.ads.bo1;
import com.google.android.gms.internal.ads.cr;
import com.google.android.gms.internal.ads.dq1;
import com.google.android.gms.internal.ads.e81;
import com.google.android.gms.internal.ads.fa0;
import com.google.android.gms.internal.ads.go1;
import com.google.android.gms.internal.ads.h81;
import com.google.android.gms.internal.ads.l11;
import com.google.android.gms.internal.ads.m11;
import com.google.android.gms.internal.ads.m60;
import com.google.android.gms.internal.ads.n60;
import com.google.android.gms.internal.ads.om1;
import com.google.android.gms.internal.ads.rd;
import com.google.android.gms.internal.ads.rq;
import com.google.android.gms.internal.ads.td;
import com.google.android.gms.internal.ads.vq1;
import com.google.android.gms.internal.ads.wq1;

import settings.AdSettings;

public final class AppOpenAdCloseReporter implements OnStreetViewReadyListener, dq1, om1 {
    public final Object listener;
    public final Object adManager;
    public final Object adInfo;

    public AppOpenAdCloseReporter(Object listener, Object adManager, Object adInfo) {
        this.listener = listener;
        this.adManager = adManager;
        this.adInfo = adInfo;
    }

    /**
     * Both branches send the same show_time, ad_format and acr values taken from the arguments;
     * the cr.a7 flag in shared settings only picks the transport.
     */
    public final void sendAdClosed(int acr, long showTime) {
        rq flag = cr.a7;
        if (((Boolean) AdSettings.instance.flags.get(flag)).booleanValue()) {
            // With the flag on, the event is built on a wq1 reporter and tagged with the bo1
            // request info from adInfo's b.q, and the method returns before the ping path.
            wq1 eventReporter = (wq1) this.listener;
            vq1 event = vq1.b("ad_closed");
            event.e((bo1) ((go1) this.adInfo).b.q);
            event.a("show_time", String.valueOf(showTime));
            event.a("ad_format", "app_open_ad");
            event.a("acr", closeReasonCode(acr));
            eventReporter.a(event);
            return;
        }
        // Without the flag, a ping is taken from the m11 manager. It stores the request's b under
        // "gqi" directly in its map, adds the action and fields, and ends with c().
        l11 ping = ((m11) this.adManager).a();
        bo1 requestInfo = (bo1) ((go1) this.adInfo).b.q;
        ping.a.put("gqi", requestInfo.b);
        ping.a("action", "ad_closed");
        ping.a("show_time", String.valueOf(showTime));
        ping.a("ad_format", "app_open_ad");
        ping.a("acr", closeReasonCode(acr));
        ping.c();
    }

    @Override
    public final Object zza_3(Object target) {
        h81 loader = (h81) this.listener;
        fa0 callback = (fa0) this.adManager;
        String name = (String) this.adInfo;
        SQLiteDatabase database = (SQLiteDatabase) target;
        e81 task = new e81(database, name, callback, 0);
        loader.q.execute(task);
        return null;
    }

    @Override
    public final void zza(Object target) {
        m60 callback = (m60) this.listener;
        String firstArgument = (String) this.adManager;
        String secondArgument = (String) this.adInfo;
        rd proxy = (n60) target;
        Parcel parcel = proxy.U();
        td.e(parcel, callback);
        parcel.writeString(firstArgument);
        parcel.writeString(secondArgument);
        proxy.s3(parcel, 2);
    }

    /**
     * Argument order differs from the field order: the adapter goes into adManager and the second
     * adapter into listener.
     */
    public AppOpenAdCloseReporter(CustomEventAdapter adapter, CustomEventAdapter listener, MediationListener adInfo) {
        this.adManager = adapter;
        this.listener = listener;
        this.adInfo = adInfo;
    }

    /**
     * The constructor used by the close-report path takes manager, info and listener in that
     * order, unlike the generic constructor above.
     */
    public AppOpenAdCloseReporter(m11 adManager, go1 adInfo, wq1 listener) {
        this.listener = listener;
        this.adManager = adManager;
        this.adInfo = adInfo;
    }

    /**
     * Subtracts one and maps 1 to 5 onto short codes; for example acr 3 gives index 2 and returns
     * "cc", while 0, 6 or any other value returns "u".
     */
    public static String closeReasonCode(int acr) {
        int index = acr - 1;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index != 4) {
                            return "u";
                        }
                        return "ac";
                    }
                    return "cb";
                }
                return "cc";
            }
            return "bb";
        }
        return "h";
    }
}
