/*
 * The check is answered at once from the device's own providers, with a task that is already
 * complete, where Play services answers later, asynchronously.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import playservices.LocationHost;

/**
 * Stand-in for the location-settings client. This file replaces the play-services-location AAR's class of this name:
 * the real one asks the Play services runtime, which these machines lack. This one answers from Android's
 * LocationManager through {@link LocationHost}: success while the providers the requests need are on (GPS for high
 * accuracy), else a failed task with a ResolvableApiException whose resolution opens the location settings.
 * LocationServices.getSettingsClient(...) makes it as before.
 */
public class SettingsClient {
    private final Context context;

    public SettingsClient(Activity activity) {
        this((Context) activity);
    }

    public SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationSettingsResult result = LocationHost.settings(context, request);
        Status status = result.getStatus();
        if (!status.isSuccess()) {
            return Tasks.forException(status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status));
        }
        LocationSettingsResponse response = new LocationSettingsResponse();
        response.setResult(result);
        return Tasks.forResult(response);
    }
}
