/*
 * Abstract base for calls bound to LocationServices.API and a given client. Its b override casts
 * the incoming parcelable to Result before passing it to g, so any non-Result argument throws
 * ClassCastException.
 */
package location;

import api.Result;
import app.api.manager.GoogleApiClient;
import safeparcel.AbstractSafeParcelable;

public abstract class LocationApiCall extends com.google.android.gms.common.api.internal.a_2 {
    public LocationApiCall(GoogleApiClient clientKey) {
        super(LocationServices.API, clientKey);
    }

    @Override
    public final void b(AbstractSafeParcelable result) {
        g((Result) result);
    }
}
