/*
 * Holds two untyped slots, source and extras, whose contents depend on which constructor ran, and
 * each interface method reads them back with unchecked casts. As Bindable it names itself by
 * source and binds an Object[] held in extras to a SqlProgram by runtime type. The methods c,
 * zza_4 and zza instead hand the slots to an analytics call, to the wq in extras, or to UrlOpener.
 * A caller must build the object with the slot layout that the method it will call expects, or
 * that method throws ClassCastException.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.ar;
import com.google.android.gms.internal.ads.p80;
import com.google.android.gms.internal.ads.uf0;
import com.google.android.gms.internal.ads.vx1;
import com.google.android.gms.internal.ads.w90;
import com.google.android.gms.internal.ads.wq;

import tasks.ListenerWrapper;
import app.tasks.QueryPurchasesListener;

import ads2.ServiceRegistry;

import bridge.OpenerState;
import app.bridge.UrlOpener;

import sqlite.SqlProgram;

public final class BoundArgs implements Bindable, w90, vx1, p80 {

    public final Object source;   // String, ar 또는 Context
    public final Object extras;   // bindTo에서는 Object[]; 그 외는 Bundle/Context/ListenerWrapper 등

    /** Extras is a Bundle for the analytics call, or the Object[] that bindTo binds. */
    public BoundArgs(@NonNull Object last, @Nullable Object extras) {
        this.source = last;
        this.extras = extras;
    }

    /**
     * Extras holds a ListenerWrapper around this instance rather than an Object[], so this form
     * does not suit bindTo.
     */
    public BoundArgs(Context context) {
        this.source = context;
        this.extras = new ListenerWrapper(this);
    }

    /**
     * Layout that zza reads: the Context goes in extras and the name in source, the reverse of the
     * other Context constructors.
     */
    public BoundArgs(Context context, String name) {
        this.extras = context;
        this.source = name;
    }

    public BoundArgs(Context context, QueryPurchasesListener listener) {
        this.source = context;
        this.extras = new ListenerWrapper(this, listener);
    }

    @NonNull
    @Override
    public String getName() {
        return (String) source;
    }

    @Override
    public void bindTo(@NonNull SqlProgram program) {
        // A null array binds nothing, while any other extras that is not an Object[] throws
        // ClassCastException here.
        Object[] args = (Object[]) extras;
        if (args != null) {
            // The index is incremented before each bind, so parameters are 1-based: {null, "x", 5}
            // binds null at 1, "x" at 2 and 5 as a long at 3.
            for (int i = 0, n = args.length; i < n;) {
                Object arg = args[i++];
                if (arg == null) {
                    program.bindNull(i);
                    continue;
                }

                // byte[]
                if (arg instanceof byte[]) {
                    program.bindBlob(i, (byte[]) arg);
                    continue;
                }

                // Float/Double
                if (arg instanceof Float) {
                    program.bindDouble(i, ((Float) arg).doubleValue());
                    continue;
                }
                if (arg instanceof Double) {
                    program.bindDouble(i, (Double) arg);
                    continue;
                }

                // 정수류
                if (arg instanceof Long) {
                    program.bindLong(i, (Long) arg);
                    continue;
                }
                if (arg instanceof Integer) {
                    program.bindLong(i, (Integer) arg);
                    continue;
                }
                if (arg instanceof Short) {
                    program.bindLong(i, (Short) arg);
                    continue;
                }
                if (arg instanceof Byte) {
                    program.bindLong(i, (Byte) arg);
                    continue;
                }

                // 문자열/기타
                if (arg instanceof String) {
                    program.bindString(i, (String) arg);
                    continue;
                }
                if (arg instanceof Boolean) {
                    // Booleans are stored as the integers 1 and 0.
                    program.bindLong(i, ((Boolean) arg) ? 1L : 0L);
                    continue;
                }

                // 나머지는 toString()으로 떨어지지 않고 명시적 에러
                throw new IllegalArgumentException(
                        "Cannot bind " + arg + " at index " + i +
                                " Supported types: null, byte[], float, double, long, int, short, byte, string");
            }
        }
    }

    // === w90, vx1, p80 구현 ===
    @Override
    public void c(@NonNull uf0 analytics) {
        // Needs source to be a String and extras to be a Bundle, which is the layout of the
        // two-argument Object constructor.
        analytics.L3("am", (String) source, (Bundle) extras);
    }

    @Override
    public Object zza_4() {
        // Reads field e of the ar in source, then returns the result of c on the wq in extras.
        ar ad = (ar) source;
        return ((wq) extras).c(ad.e);
    }

    @Override
    public boolean zza(String value) {
        Context context = (Context) extras;
        String name = (String) source;
        // 읽기만 하고 쓰지 않음
        OpenerState state = UrlOpener.state;
        UrlOpener opener = ServiceRegistry.instance.urlOpener;
        // Returns true after passing the context, the stored name and the given value to
        // UrlOpener.open.
        UrlOpener.open(context, name, value);
        return true;
    }
}
