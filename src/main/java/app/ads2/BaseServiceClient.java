/*
 * Abstract base for service clients that passes context, looper, an int argument and both
 * connection callbacks straight to ServiceClientBase.
 */
package app.ads2;

import android.content.Context;
import android.os.Looper;

import service.ServiceClientBase;

public abstract class BaseServiceClient extends ServiceClientBase {

    public BaseServiceClient(Context context, Looper looper, int i, ServiceClientBase.ConnectionCallbacks callbacks, ServiceClientBase.ConnectionFailedListener failedListener) {
        super(context, looper, i, callbacks, failedListener);
    }
}
