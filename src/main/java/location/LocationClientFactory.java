/*
 * Creates the client object for LocationServices.API. createClient casts the options object to
 * NoOptions but otherwise ignores it, so any other options type throws ClassCastException. The
 * context, looper, settings and both connection listeners go to LocationClientImpl.
 */
package location;

import android.content.Context;
import android.os.Looper;

import api.Api;
import app.api.manager.ConnectionCallbacks;
import app.api.manager.ConnectionFailedListener;
import common.ClientSettings;
import provider.LocationClientImpl;

public final class LocationClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        Api.ApiOptions.NoOptions options = (Api.ApiOptions.NoOptions) obj;
        return new LocationClientImpl(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
