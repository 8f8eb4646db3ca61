/*
 * Wraps one target object and implements several callback interfaces. Each entry point casts the
 * target, or its argument, to the type that entry point expects and forwards the call. The runtime
 * type of the target therefore decides which methods can be called without a ClassCastException.
 * execute sends the wrapped request over a binder and completes the task with null. i turns an
 * error into details and reports them under a banner-failure tag.
 */
package app.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.am2;
import com.google.android.gms.internal.ads.dq1;
import com.google.android.gms.internal.ads.fs;
import com.google.android.gms.internal.ads.ga1;
import com.google.android.gms.internal.ads.gr1;
import com.google.android.gms.internal.ads.il0;
import com.google.android.gms.internal.ads.m7_2;
import com.google.android.gms.internal.ads.mn;
import com.google.android.gms.internal.ads.no;
import com.google.android.gms.internal.ads.oo;
import com.google.android.gms.internal.ads.pa0;
import com.google.android.gms.internal.ads.q7_2;
import com.google.android.gms.internal.ads.qr0;
import com.google.android.gms.internal.ads.t60;
import com.google.android.gms.internal.ads.to;
import com.google.android.gms.internal.ads.u22;
import com.google.android.gms.internal.ads.uo;
import com.google.android.gms.internal.ads.vo1;
import com.google.android.gms.internal.ads.vp;
import com.google.android.gms.internal.ads.vv0;
import com.google.android.gms.internal.ads.wm2;

import adsclient.ErrorDetails;
import apiinternal.RemoteOperation;
import binder.BinderSupport;
import binder.ProxyBase;
import remote.ApiOptions;
import remote.RemoteClient;
import remote.RemoteRequest;
import remoteservice.ServiceApis;
import remoteservice.ServiceClient;
import remoteservice.ServiceProxy;
import serviceapi.ServiceApi;
import tasks.TaskSource;

public final class CallbackAdapter implements m7_2, RemoteOperation, mn, u22, dq1, vv0 {
    /**
     * Set once by either constructor. Every method below reads it through a cast, so it must match
     * the entry point in use.
     */
    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    /**
     * Forwards the request unchanged to the target, which must be a pa0.
     */
    public final void a(q7_2 request) {
		Object target;
		target = this.target;
        ((pa0) target).d(request);
    }

    public final Object zza_3(Object value) {
		boolean bool;
		Object target;
		target = this.target;
		// Reads a Boolean from the fs.c setting, and zzh is called on the target only when it is
		// true. The value is returned untouched either way.
		bool = ((Boolean)fs.c.f()).booleanValue();
		if(bool) {
        	((gr1) target).zzh();
		}
        return value;
    }

    public final void zza(Object value) {
        int flag = am2.X;
        ((t60) value).c(((wm2) this.target).m);
    }

    /**
     * Ignores the target and acts only on the given value.
     */
    public final void zzb(Object value) {
        ((il0) value).b();
    }

	public CallbackAdapter(qr0 source) {
		this.target = source;
	}

	public final void execute(ServiceApi.ClientHandle request, Object value) {
		try {
			// The target is read as the request to send. A null target is still allowed and is
			// written as a bare 0 marker.
			Parcelable parcelable = (RemoteRequest) this.target;
			RemoteClient client = (ServiceClient) request;
			TaskSource taskSource = (TaskSource) value;
			ServiceApi<ApiOptions> api = ServiceApis.api;
			ProxyBase proxy = (ServiceProxy) client.getService();
			Parcel parcel = Parcel.obtain();
			// The interface token is written first so the receiving side can check the descriptor
			// before reading the payload.
			parcel.writeInterfaceToken(proxy.descriptor);
			int flag = BinderSupport.defaultFlag;
			// Presence marker: 1 followed by the request body, or 0 alone. For example, a null
			// request yields a parcel holding only the token and the int 0.
			if(parcelable == null) {
				parcel.writeInt(0);
			} else {
				parcel.writeInt(1);
				parcelable.writeToParcel(parcel, 0);
			}

			try {
				// Transaction code 1 with no reply parcel and flag 1, IBinder.FLAG_ONEWAY, so the
				// call returns without waiting for the remote side.
				proxy.remote.transact(1, parcel, null, 1);
			} finally {
				// Recycled in finally so the pooled parcel is returned even when transact throws.
				parcel.recycle();
			}

			// The task is completed only after the transaction was handed off. Any failure above
			// skips this line and propagates.
			taskSource.setResult(null);
		} catch (Throwable thrown) {
			// Lets checked exceptions such as RemoteException escape a method that declares none.
			throw sneakyThrow(thrown);
		}
	}

    public final void d(to update) {
		vp value = (vp) this.target;
        // The target must be a vp. It is passed to oo.B together with the no obtained from
        // update.q, and that same no is then handed to update.l.
        no builder = (no) ((uo) update.q).z().i();
        builder.j();
        oo.B((oo) builder.q, value);
        update.l(builder);
    }

	public final void i(Throwable error) {
		// Converts the error into ErrorDetails through the target's a field and passes them to the
		// target's d field. It then logs the error with the details' code under the
		// DelayedBannerAd.onFailure tag.
		ErrorDetails details = ((ga1) this.target).a.c().a(error);
        ((ga1) this.target).d.d(details);
        vo1.b(details.code, "DelayedBannerAd.onFailure", error);
    }

	// Rethrows any exception, checked or not, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
