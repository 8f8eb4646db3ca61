/*
 * Asks the billing service for this app's purchases of one type, passing the given token. It
 * returns the reply unchanged; a RemoteException propagates out of call().
 */
package app.tasks;

import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class PurchaseQueryTask implements Callable {
    public final BillingConnection client;
    public final String type;
    public final String token;

    public PurchaseQueryTask(BillingConnection client, String type, String token) {
        this.client = client;
        this.type = type;
        this.token = token;
    }

    @Override
    public final Object call() throws RemoteException {
        String packageName = client.context.getPackageName();
        return client.service.getPurchases(packageName, type, token);
    }
}
