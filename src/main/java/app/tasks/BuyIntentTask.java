/*
 * Asks the billing service for a buy intent for one SKU and purchase type under this app's package
 * name, returning the service's reply as is.
 */
package app.tasks;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class BuyIntentTask implements Callable {
    public final BillingConnection client;
    public final int apiVersion;
    public final String sku;
    public final String type;
    public final Bundle extras;

    public BuyIntentTask(BillingConnection client, int apiVersion, String sku, String type,
            ExtraParams extraParamsProvider, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.type = type;
        this.extras = extras;
    }

    @Override
    public final Object call() throws RemoteException {
        // A RemoteException from the service is not caught here and surfaces to whoever runs
        // call().
        return client.service.getBuyIntent(apiVersion, client.context.getPackageName(), sku, type, extras);
    }
}
