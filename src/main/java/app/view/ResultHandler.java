/*
 * One class serving several callback interfaces. The type field chooses the behaviour in the
 * methods that switch on it, and target is cast to whatever each method needs. c writes a request
 * and a callback binder into a Parcel and calls transact on a service proxy. zza_3 routes each
 * entry of a list to listeners looked up by key. zzb's default branch and zza_5 replace or clear
 * the w field of an xd1 while holding its lock. then completes a completion source from a Task.
 * The mn2 constructor fixes type at 9.
 */
package app.view;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.internal.ads.am2;
import com.google.android.gms.internal.ads.an0;
import com.google.android.gms.internal.ads.dq1;
import com.google.android.gms.internal.ads.fo1;
import com.google.android.gms.internal.ads.g80;
import com.google.android.gms.internal.ads.go1;
import com.google.android.gms.internal.ads.hr0;
import com.google.android.gms.internal.ads.il0;
import com.google.android.gms.internal.ads.ir0;
import com.google.android.gms.internal.ads.js0;
import com.google.android.gms.internal.ads.le1;
import com.google.android.gms.internal.ads.mn2;
import com.google.android.gms.internal.ads.po1;
import com.google.android.gms.internal.ads.t60;
import com.google.android.gms.internal.ads.u22;
import com.google.android.gms.internal.ads.vj0;
import com.google.android.gms.internal.ads.vv0;
import com.google.android.gms.internal.ads.wm2;
import com.google.android.gms.internal.ads.xd1;
import com.google.android.gms.internal.ads.xi0;
import com.google.android.gms.internal.ads.xn0;
import com.google.android.gms.internal.ads.xr1;
import com.google.android.gms.internal.ads.yi0;
import com.google.android.gms.internal.ads.zn1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import q7.Task;

public final class ResultHandler implements u22, dq1, js0, le1, vv0, p6.o, q7.b_2 {
    public final int type;
    public final Object target;

    /**
     * type selects the branch in zza and zzb; any value without its own case falls to that
     * switch's default.
     */
    public ResultHandler(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    public ResultHandler(final mn2 target) {
        this.type = 9;
        this.target = target;
    }

    @Override
    public final void c(o6.a_2.e_2 client, final Object o) {
        // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow rather than
        // wrapped.
        try {
            final q6.b_2 baseClient = (a7.c_2) client;
            final q7.k_2 completionSource = (q7.k_2) o;
            final a7.e_2 service = (a7.e_2) baseClient.C();
            final k6.c_2 request = new k6.c_2(null, null);
            // The completion source is handed to a7.j_2, and that object is written into the
            // outgoing parcel as a strong binder after the request.
            final a7.j_2 callback = new a7.j_2(completionSource);
            final Parcel data = Parcel.obtain();
            // Parcel fields are read back in the order they were written, so the order here must
            // match the receiver's: interface token, the int 1, the request, then the callback
            // binder.
            data.writeInterfaceToken(service.q);
            final int unused = a7.b_2.a;
            data.writeInt(1);
            request.writeToParcel(data, 0);
            data.writeStrongBinder(callback);
            final Parcel reply = Parcel.obtain();
            try {
                // readException rethrows any exception the remote side wrote into the reply.
                service.p.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels go back to the pool in finally, even when transact or readException
                // throws.
                data.recycle();
                reply.recycle();
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void i(final Throwable t) {
    }

    @Override
    public final Object zza_3(final Object o) {
        // Each entry is matched on its a key. The p map wins when both maps hold the key, and keys
        // found in neither map are skipped.
        final xn0 adapter = (xn0)this.target;
        final Iterator<fo1> iterator = ((List<fo1>) ((go1)o).b.r).iterator();
        while (iterator.hasNext()) {
            final fo1 entry = iterator.next();
            final g80 d = adapter.d;
            if (((Map)d.p).containsKey(entry.a)) {
                ((yi0)((Map)d.p).get(entry.a)).a(entry.b);
            }
            else if (((Map)d.q).containsKey(entry.a)) {
                // Listeners from q get a plain HashMap built from the keys returned by k() and the
                // values from s().
                final xi0 mapListener = (xi0)((Map)d.q).get(entry.a);
                final bd.c_2 b = entry.b;
                final HashMap hashMap = new HashMap();
                final Iterator<String> keys = b.k();
                while (keys.hasNext()) {
                    final String s = keys.next();
                    final String s2 = b.s(s);
                    // Keys whose value is null are left out, so the map passed on holds no null
                    // values.
                    if (s2 != null) {
                        hashMap.put(s, s2);
                    }
                }
                mapListener.a(hashMap);
            }
        }
        // The input is returned unchanged, so this acts as a pass-through step after the listeners
        // are called.
        return o;
    }

    @Override
    public final void zza(final Object o) {
        // Only types 4 and 8 act here; every other type returns without touching o.
        switch (this.type) {
            case 4: {
                ((ir0)o).b(((hr0)this.target).q.f0);
                return;
            }
            case 8: {
                final int unused = am2.X;
                ((t60)o).r(((wm2)this.target).e, ((wm2)this.target).l);
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void zza_5() {
        // Locks on the target, the same monitor that zzb's default branch uses, so clearing w
        // cannot interleave with a replacement.
        synchronized ((xd1)this.target) {
            ((xd1)this.target).w = null;
        }
    }

    @Override
    public final void zzb(final Object o) {
        switch (this.type) {
            case 2: {
                final vj0 listener = (vj0)this.target;
                final po1 sender = listener.w;
                // The URL list comes from listener.v.b, with the received string as one argument,
                // and every URL is sent with the same mode.
                final ArrayList urls = listener.v.b(listener.t, listener.u, false, "", (String)o, listener.u.c);
                final boolean enabled = w5.r_2.A.g.j(listener.p);
                // Mode is 1 by default and 2 when j(listener.p) returns true. For example, a true
                // result sends every URL with mode 2.
                int mode = 1;
                if (enabled) {
                    mode = 2;
                }
                for (final String url : (ArrayList<String>) urls) {
                    sender.b(mode, url);
                }
                return;
            }
            default: {
                final il0 value = (il0)o;
                // The swap happens under the target's lock: the old w, if any, gets a() before the
                // new value is stored and gets b().
                synchronized ((xd1)this.target) {
                    final an0 current = ((xd1)this.target).w;
                    if (current != null) {
                        current.a();
                    }
                    ((xd1)this.target).w = value;
                    ((xd1)this.target).w.b();
                    return;
                }
            }
        }
    }

    // Maps the "media_type" value: 0 -> 2, 1 -> 1, anything else (or missing) -> 3.
    public final int getMediaType() {
        final bd.c_2 c = (bd.c_2)this.target;
        int int1 = -1;
        // If e throws, int1 stays at -1 and the default branch returns 3.
        try {
            int1 = c.e("media_type");
        }
        catch (final Exception ex) {}
        switch (int1) {
            default: {
                return 3;
            }
            case 1: {
                return 1;
            }
            case 0: {
                return 2;
            }
        }
    }

    @Override
    public final Object then(final Task task) {
        final q7.k_2 completionSource = (q7.k_2) this.target;
        // When n() is true, the source is completed with k() cast to Location. Otherwise the
        // exception from j() is first passed to q6.n_2.j and then fails the source through c.
        if (task.n()) {
            completionSource.d((Location) task.k());
        } else {
            final Exception e = task.j();
            q6.n_2.j(e);
            completionSource.c(e);
        }
        // The return value is always null, so callers receive the location only through the
        // completion source.
        return null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable propagates as is. The declared RuntimeException is never actually
        // returned.
        throw (T) thrown;
    }
}
