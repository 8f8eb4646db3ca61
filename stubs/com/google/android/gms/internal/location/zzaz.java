package com.google.android.gms.internal.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.HashSet;
import java.util.Set;

import playservices.LocationHost;

/**
 * Stand-in for the client of the Play services location service that a GoogleApiClient with LocationServices.API
 * builds. This file replaces the play-services-location AAR's class of this name: the real one binds to the Play
 * services runtime, which these machines lack. This one connects at once without it, and serves the calls of
 * LocationServices.FusedLocationApi (requestLocationUpdates and removeLocationUpdates with a LocationListener,
 * getLastLocation, getLocationAvailability) and LocationServices.SettingsApi.checkLocationSettings from Android's
 * LocationManager through {@link LocationHost}.
 */
public final class zzaz extends zzk {
    private final Set<Object> keys = new HashSet<>();
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private boolean connected;

    public zzaz(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener, String tag, ClientSettings settings) {
        super(context, looper, callbacks, failedListener, tag, settings);
        this.callbacks = callbacks;
    }

    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        connected = true;
        callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
    }

    /** The client has its service at once. */
    @Override
    public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        callbacks.onConnected(null);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        // Never reports connecting, since connect finishes within the call.
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        // BaseGmsClient's default answers true here.
        return false;
    }

    @Override
    public void disconnect() {
        for (Object key : keys) {
            LocationHost.remove(getContext(), key);
        }
        keys.clear();
        connected = false;
    }

    public Location getLastLocation() {
        return LocationHost.last(getContext());
    }

    public LocationAvailability zza() {
        return LocationHost.availability(getContext());
    }

    public void zza(LocationRequest request, ListenerHolder<LocationListener> holder, zzaj callback) throws RemoteException {
        keys.add(holder.getListenerKey());
        LocationHost.request(getContext(), holder.getListenerKey(), request, getLooper(), fix -> holder.notifyListener(
                new ListenerHolder.Notifier<LocationListener>() {
                    @Override
                    public void notifyListener(LocationListener listener) {
                        listener.onLocationChanged(fix);
                    }

                    @Override
                    public void onNotifyListenerFailed() {
                    }
                }), null);
        // Reports success to the callback as soon as the request is handed to LocationHost,
        // without waiting on any service reply.
        done(callback);
    }

    public void zza(ListenerHolder.ListenerKey<LocationListener> key, zzaj callback) throws RemoteException {
        keys.remove(key);
        LocationHost.remove(getContext(), key);
        done(callback);
    }

    /**
     * The tag is ignored, and the result is set within the call rather than after a service reply.
     */
    public void zza(LocationSettingsRequest request, BaseImplementation.ResultHolder<LocationSettingsResult> holder, String tag) {
        holder.setResult(LocationHost.settings(getContext(), request));
    }

    private static void done(zzaj callback) throws RemoteException {
        if (callback != null) {
            callback.zza(new zzad(Status.RESULT_SUCCESS));
        }
    }
}
