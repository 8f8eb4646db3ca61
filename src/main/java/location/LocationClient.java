/*
 * Location client with two entry points. getCurrentLocation schedules a one-shot remote call that
 * requires the CURRENT_LOCATION feature; when a cancellation token is given, the resulting task is
 * chained into a completion source tied to that token. requestLocationUpdates wraps a callback in
 * a holder bound to a looper, pairs a register call with an unregister call under the holder's
 * key, and posts the pair to the API manager's handler. Registration therefore happens
 * asynchronously, after the method has already returned.
 */
package location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import api.Api;
import api.GoogleApi;
import app.api.manager.ApiManager;
import app.api.manager.ListenerHolder;
import app.api.manager.ListenerHolders;
import app.api.manager.QueuedCall;
import app.api.manager.RegisterCall;
import app.api.manager.RegisterListenerTask;
import app.api.manager.RegistrationBuilder;
import app.api.manager.RegistrationPair;
import app.api.manager.TaskApiCall;
import app.api.manager.UnregisterCall;
import app.view.ResultHandler;

import com.normerex.smarttools.nova.compass.CompassMainActivity;
import com.google.android.gms.internal.ads.ai0;
import com.google.android.gms.internal.ads.ph0;
import com.google.android.gms.location.LocationRequest;

import common.Preconditions;
import feature.Feature;
import provider.InternalLocationRequest;

import tasks.CancellationToken;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskImpl;

public final class LocationClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    public LocationClient(Activity activity) {
        super(activity, LocationServices.API, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * Unlike the Activity constructor, this one passes Api.ApiOptions.NO_OPTIONS explicitly.
     */
    public LocationClient(Context context) {
        super(context, LocationServices.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public Task<Location> getCurrentLocation(CurrentLocationRequest currentLocationRequest, CancellationToken cancellationToken) {
        // A null token is allowed. A token that is already cancelled is rejected here, before
        // anything is scheduled.
        Preconditions.checkArgument("cancellationToken may not be already canceled", cancellationToken == null || !cancellationToken.isCancellationRequested());
        ai0 remoteCall = new ai0(this, currentLocationRequest, cancellationToken);

        TaskApiCall.Builder builder = new TaskApiCall.Builder();
        builder.executor = remoteCall;
        builder.features = new Feature[]{LocationFeatures.CURRENT_LOCATION};
        builder.methodKey = 2415;
        TaskImpl task = schedule(0, builder.build());
        // Without a token, the caller gets the scheduled task directly.
        if (cancellationToken == null) {
            return task;
        }

        // With a token, the task's outcome is forwarded through ResultHandler into a source tied
        // to the token, and the caller receives that source's task instead.
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource(cancellationToken);
        task.addContinuation(new ResultHandler(12, taskCompletionSource));
        return taskCompletionSource.task;
    }

    public final void requestLocationUpdates(LocationRequest locationRequest, CompassMainActivity.LocationUpdateCallback callback, Looper looper) {
        InternalLocationRequest internalRequest = InternalLocationRequest.from(locationRequest);
        // A null looper falls back to the calling thread's looper. A thread that has none, such as
        // a plain worker thread, gets an IllegalStateException.
        if (looper == null) {
            looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException();
            }
        }
        // The holder is tagged with the simple name of LocationCallback, not of the concrete
        // callback class.
        ListenerHolder holder = ListenerHolders.create(looper, callback, LocationCallback.class.getSimpleName());
        // This same object is passed into the register call and also serves as the unregister half
        // at the line below, which ties both halves to one holder.
        SavePhotoCallback savePhotoCallback = new SavePhotoCallback(this, holder);
        ph0 registerRemoteCall = new ph0(this, savePhotoCallback, holder, internalRequest);
        RegistrationBuilder registration = new RegistrationBuilder();
        registration.register = registerRemoteCall;
        registration.unregister = savePhotoCallback;
        registration.holder = holder;
        registration.methodKey = 2436;
        // The key is read before the calls are built because UnregisterCall captures it. Removal
        // later relies on that same key.
        ListenerHolder.ListenerKey key = registration.holder.key;
        Preconditions.checkNotNull(key, "Key must not be null");
        RegisterCall registerCall = new RegisterCall(registration, registration.holder, registration.methodKey);
        UnregisterCall unregisterCall = new UnregisterCall(registration, key);
        Preconditions.checkNotNull(registration.holder.key, "Listener has already been released.");
        ApiManager manager = this.apiManager;

        TaskCompletionSource taskCompletionSource = new TaskCompletionSource<Void>();
        // The completion source is tracked under the same methodKey used for the registration.
        manager.trackTask(taskCompletionSource, 2436, this);
        RegisterListenerTask listenerTask = new RegisterListenerTask(new RegistrationPair(registerCall, unregisterCall), taskCompletionSource);
        // The queued call carries a snapshot of the manager's current generation. The completion
        // source is never handed back to the caller of this void method.
        manager.handler.sendMessage(manager.handler.obtainMessage(8, new QueuedCall(listenerTask, manager.generation.get(), this)));
    }
}
