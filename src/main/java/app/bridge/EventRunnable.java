/*
 * Runs one of five actions picked by kind and casts the payload to the type that kind expects.
 * Kinds 0 to 3 each make a single call on the payload. Any other kind treats the payload as an
 * ll1. It calls v5(5) directly when already on the main thread, and otherwise posts a ClientTask
 * of kind 4 to the listener's executor.
 */
package app.bridge;

import android.os.Looper;

import com.google.android.gms.internal.ads.hl;
import com.google.android.gms.internal.ads.ll1;
import com.google.android.gms.internal.ads.oe1;
import com.google.android.gms.internal.ads.x90;

import adsclient.ClientHolder;
import adsclient.ClientTask;
import apicommon.ResultStatus;
import apiinternal.ConnectionCallbackImpl;
import apiinternal.ConnectionRunner;

public final class EventRunnable implements Runnable {

    public final Object payload;

    public EventRunnable(int kind, Object payload) {
    	this.kind = kind;
        this.payload = payload;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                ((NavigationViewModel) this.payload).process(((NavigationViewModel) this.payload).context);
                return;
            case 1:
                ((ConnectionCallbackImpl) ((ConnectionRunner) this.payload).callback).onFailed(new ResultStatus(4));
                return;
            case 2:
                hl hl = (hl) this.payload;
                hl.c(3);
                return;
            case 3:
                ((oe1) this.payload).t.d.b.t();
                return;
            default:
                ll1 listener = (ll1) this.payload;
                x90 clientUtil = ClientHolder.instance.util;
                // Run directly on the main thread, otherwise hand off to the executor.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener.v5(5);
                    return;
                }
                listener.p.a().execute(new ClientTask(4, listener));
                return;
        }
    }

	public final int kind;
}
