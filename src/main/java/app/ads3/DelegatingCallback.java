/*
 * A multi-purpose callback whose behaviour is chosen by kind, with config and value as untyped
 * payloads. The no-argument constructor uses kind 2 with a mutable HashMap config, and
 * getCachedMap snapshots it into value on first use. For kinds other than 3 and 4, i (which
 * receives a Throwable) and zzb treat value as a tp1 queue: i clears its d field, and zzb also
 * pushes the sp1 config back to the front of c and calls b() when e is 1. Kind 3 forwards to ra0
 * or sa0 objects, and kind 4 passes config and value to an ne0 target.
 */
package app.ads3;

import com.google.android.gms.internal.ads.ao2;
import com.google.android.gms.internal.ads.bc2;
import com.google.android.gms.internal.ads.bo1;
import com.google.android.gms.internal.ads.lw0;
import com.google.android.gms.internal.ads.ne0;
import com.google.android.gms.internal.ads.nn2;
import com.google.android.gms.internal.ads.q7_2;
import com.google.android.gms.internal.ads.ra0;
import com.google.android.gms.internal.ads.sa0;
import com.google.android.gms.internal.ads.sp1;
import com.google.android.gms.internal.ads.tp1;
import com.google.android.gms.internal.ads.u22;
import com.google.android.gms.internal.ads.um0;
import com.google.android.gms.internal.ads.vv0;
import com.google.android.gms.internal.ads.wn2;
import com.google.android.gms.internal.ads.zn1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DelegatingCallback implements OnLocationListener, u22, lw0, vv0 {
    public final int kind;
    public final Object config;
    /**
     * Not final, so getCachedMap can fill it lazily.
     */
    public Object value;

    public DelegatingCallback() {
        this.kind = 2;
        this.config = new HashMap();
    }

    @Override
    public final void b(Object target, com.google.android.gms.internal.ads.a_2 item) {
        ao2 adConfig = (ao2) this.config;
        wn2 request = (wn2) this.value;
        ((nn2) target).l(request, new um0(item, adConfig.t));
    }

    @Override
    public final void zza(Object target) {
        bc2 payload = (bc2) this.value;
        ((nn2) target).j(payload);
    }

    /**
     * Synchronized so concurrent first calls build one snapshot. The copy is taken once, so
     * entries added to config after the first call never show up.
     */
    public final synchronized Map getCachedMap() {
        if (((Map) this.value) == null) {
            this.value = Collections.unmodifiableMap(new HashMap((Map) this.config));
        }
        return (Map) this.value;
    }

    @Override
    public final void i(Throwable error) {
        // Kind 4 ignores the error, kind 3 calls zza_5 on value, and every other kind clears the
        // queue's d under the queue's own lock.
        switch (this.kind) {
            case 3:
                ((ra0) this.value).zza_5();
                return;
            case 4:
                return;
            default:
                synchronized (this.value) {
                    ((tp1) this.value).d = null;
                }
                return;
        }
    }

    @Override
    public final void zzb(Object target) {
        switch (this.kind) {
            case 3:
                ((sa0) this.config).zza(target);
                return;
            case 4:
                ((ne0) target).b1((zn1) this.config, (bo1) this.value);
                return;
            default:
                // Locking on the queue keeps clearing d, requeuing the request at the head of c
                // and the e check together. b() runs only when e equals 1.
                synchronized (this.value) {
                    tp1 queue = (tp1) this.value;
                    queue.d = null;
                    queue.c.addFirst((sp1) this.config);
                    tp1 current = (tp1) this.value;
                    if (current.e == 1) {
                        current.b();
                    }
                }
                return;
        }
    }

    /**
     * This constructor and the one taking (config, value, kind) set the same fields; only the
     * argument order differs.
     */
    public DelegatingCallback(int kind, Object config, Object value) {
        this.kind = kind;
        this.config = config;
        this.value = value;
    }

    /**
     * Kind 5 falls through to the default branches, which need value to be this tp1 queue and
     * config this sp1 request.
     */
    public DelegatingCallback(tp1 queue, sp1 request) {
        this.kind = 5;
        this.value = queue;
        this.config = request;
    }

    public DelegatingCallback(Object config, Object value, int kind) {
        this.kind = kind;
        this.config = config;
        this.value = value;
    }

    public DelegatingCallback(String str, q7_2 q7_2) {
        this.kind = 1;
        this.config = str;
        this.value = q7_2;
    }
}
