/*
 * Holds the shared client key and the API descriptor "LocationServices.API", which is built in a
 * static initializer from LocationClientFactory. Both location clients pass this descriptor to
 * GoogleApi.
 */
package location;

import api.Api;
import app.tools.UnitConverter;
import geofence.GeofencingHandler;

public final class LocationServices {
    /**
     * Static initializers run in textual order, so this key is set before the static block reads
     * it.
     */
    public static final Api.ClientKey CLIENT_KEY = new Api.ClientKey<>();
    public static final Api<Api.ApiOptions.NoOptions> API;
    @Deprecated
    public static final GeofencingHandler GEOFENCING_API;
    @Deprecated
    public static final UnitConverter SETTINGS_API;

    static {
        LocationClientFactory client = new LocationClientFactory();
        API = new Api<>("LocationServices.API", client, CLIENT_KEY);
        GEOFENCING_API = new GeofencingHandler();
        SETTINGS_API = new UnitConverter();
    }
}
