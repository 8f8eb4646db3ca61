/*
 * Routes a client's connection callbacks to a GoogleApiManager: a successful connection attaches a
 * ConnectedTask to the manager's session, suspensions are ignored, and failures are handled under
 * the manager's lock.
 */
package app.api.manager;

import android.os.Bundle;

import java.util.concurrent.locks.Lock;

import checks.Preconditions;
import client.ApiClient;
import connection.ConnectionResult;
import session.ClientSession;

public final class GoogleApiCallbacks implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener {

    public final GoogleApiManager manager;

    @Override
    public final void onConnected(Bundle connectionHint) {
        // The manager must already have both its client and its session set when the connection
        // completes.
        Preconditions.checkNotNull(manager.client);
        ClientSession session = manager.session;
        Preconditions.checkNotNull(session);
        session.attach(new ConnectedTask(manager));
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Lock lock = manager.lock;
        lock.lock();
        try {
            // Only while the manager is resolving and the result has no resolution is pending work
            // cancelled and a reconnect started; every other failure goes to handleFailure.
            boolean hasNotConnectedOrResolutionAbortion =
                manager.resolving && !connectionResult.hasResolution();
            if (hasNotConnectedOrResolutionAbortion) {
                manager.cancelPending();
                manager.reconnect();
            } else {
                manager.handleFailure(connectionResult);
            }
        } finally {
            lock.unlock();
        }
    }

    public GoogleApiCallbacks(GoogleApiManager manager) {
        this.manager = manager;
    }
}
