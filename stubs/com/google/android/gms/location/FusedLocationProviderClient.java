/*
 * Each call answers with a task that is already complete, where Play services completes its tasks
 * later, asynchronously.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

import playservices.LocationHost;

/**
 * Stand-in for the fused location provider client. This file replaces the play-services-location AAR's class of this
 * name: the real one reaches the fused location provider of the Play services runtime through GoogleApi on a
 * background thread, and these machines lack the runtime. This one hands on to Android's LocationManager through
 * {@link LocationHost}, on the caller's looper, so a fix that the device has (Robolectric's location manager, the start
 * command's -Dlocation) reaches the app's LocationCallback when the looper is idled. LocationServices
 * .getFusedLocationProviderClient(...) makes it as before.
 */
public class FusedLocationProviderClient {
    private final Context context;

    public FusedLocationProviderClient(Activity activity) {
        this((Context) activity);
    }

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(LocationHost.last(context));
    }

    public Task<LocationAvailability> getLocationAvailability() {
        return Tasks.forResult(LocationHost.availability(context));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationHost.request(context, callback, request, looper != null ? looper : Looper.myLooper(),
                fix -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))),
                () -> callback.onLocationAvailability(LocationHost.availability(context)));
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationHost.remove(context, callback);
        return Tasks.forResult(null);
    }
}
