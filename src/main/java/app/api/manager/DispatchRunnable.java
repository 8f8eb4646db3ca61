/*
 * Runs one of five deferred actions chosen by an integer kind, using two untyped operands whose
 * meaning depends on that kind. Kind 0 delivers a ListenerHolder event through a Notifier, kind 1
 * passes a string to the p field of an lz, and kind 2 passes an r31 result to vv2. Kind 3 builds
 * and stores a conditional user property from a Bundle, and any other kind invokes a task
 * completion listener under its lock. Callers pick the constructor matching the operand order
 * their kind expects.
 */
package app.api.manager;

import android.os.Bundle;

import com.google.android.gms.internal.ads.lz;
import com.google.android.gms.internal.ads.r31;
import com.google.android.gms.internal.ads.uv2;
import com.google.android.gms.internal.ads.vv2;

import checks.Preconditions;
import measurement.ConditionalProperty;
import measurement.Event;
import measurement.MeasurementComponent;
import measurement.MeasurementLog;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.UserProperty;
import tasks.CompletionCallback;
import tasks.OnCompleteListener;
import tasks.Task;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run: 0 to 3 have dedicated cases, and every other value falls through
     * to the completion-callback case.
     */
    public final int kind;

    /**
     * Both operands are cast in run according to kind, so objects of the wrong type fail with a
     * ClassCastException only when the runnable executes.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the operands in the order given; ListenerHolder.notifyListener uses this with kind 0,
     * the holder first and the notifier second.
     */
    public DispatchRunnable(int i, Object object, Object object2) {
        kind = i;
        first = object;
        second = object2;
    }

    /**
     * Fixes kind to 2, the branch that reads the r31 from first and the uv2 from second.
     */
    public DispatchRunnable(r31 userAdapter, uv2 adInfo) {
        kind = 2;
        first = userAdapter;
        second = adInfo;
    }

    /**
     * Stores its first argument into second and its second into first, so callers pass operands in
     * the reverse order of the other general constructor.
     */
    public DispatchRunnable(Object object, Object userRecordingListener, int i) {
        kind = i;
        second = object;
        first = userRecordingListener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ListenerHolder listenerHolder = (ListenerHolder) this.first;
                ListenerHolder.Notifier notifier = (ListenerHolder.Notifier) this.second;
                // The volatile listener is read once into obj, so the null check and the delivery
                // see the same value.
                Object obj = listenerHolder.listener;
                if (obj == null) {
                    notifier.onFailure();
                    return;
                }
                try {
                    notifier.onEvent(obj);
                    return;
                } catch (RuntimeException e) {
                    notifier.onFailure();
                    throw e;
                }
            case 1:
                lz target = (lz) first;
                String value = (String) second;
                target.p.zza(value);
                return;
            case 2:
                r31 userAdapter = (r31) first;
                uv2 adInfo = (uv2) second;
                int result = userAdapter.a();
                vv2.b(adInfo.a, result);
                return;
            case 3:
                MeasurementComponent component = (MeasurementComponent) second;
                Bundle bundle = (Bundle) this.first;
                // The component's thread and initialization checks run before any bundle field is
                // read.
                component.checkOnWorkerThread();
                component.checkInitialized();
                // Name, origin and value are the only checked fields; the long keys read below,
                // such as triggered_timestamp or trigger_timeout, are 0 when absent from the
                // bundle.
                Preconditions.checkNotNull(bundle);
                String name = bundle.getString("name");
                String origin = bundle.getString("origin");
                Preconditions.checkNotEmpty(name);
                Preconditions.checkNotEmpty(origin);
                Preconditions.checkNotNull(bundle.get("value"));
                MeasurementService service = component.service;
                // With measurement disabled the request is dropped after a notice is logged, and
                // no events are built.
                if (!service.isEnabled()) {
                    MeasurementLog log = service.log;
                    MeasurementService.requireComponent(log);
                    log.notice.log("Conditional property not set since app measurement is disabled");
                    return;
                }
                UserProperty property = new UserProperty(bundle.getLong("triggered_timestamp"), bundle.get("value"), name, origin);
                Event triggeredEvent;
                Event timedOutEvent;
                Event expiredEvent;
                // The triggered, timed-out and expired events are each built from their own name
                // and params keys with the same origin, a 0 timestamp and true.
                try {
                    MeasurementUtils utils = service.utils;
                    MeasurementService.requireInitialized(utils);
                    bundle.getString("app_id");
                    triggeredEvent = utils.createEvent(bundle.getString("triggered_event_name"), bundle.getBundle("triggered_event_params"), origin, 0L, true);
                    MeasurementUtils utils2 = service.utils;
                    MeasurementService.requireInitialized(utils2);
                    bundle.getString("app_id");
                    timedOutEvent = utils2.createEvent(bundle.getString("timed_out_event_name"), bundle.getBundle("timed_out_event_params"), origin, 0L, true);
                    MeasurementUtils utils3 = service.utils;
                    MeasurementService.requireInitialized(utils3);
                    bundle.getString("app_id");
                    expiredEvent = utils3.createEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), origin, 0L, true);
                } catch (IllegalArgumentException unused) {
                    return;
                }
                // Each event sits beside its timing value: timedOutEvent before trigger_timeout,
                // triggeredEvent next, then time_to_live before expiredEvent.
                ConditionalProperty conditionalProperty = new ConditionalProperty(bundle.getString("app_id"), origin, property, bundle.getLong("creation_timestamp"), false, bundle.getString("trigger_event_name"), timedOutEvent, bundle.getLong("trigger_timeout"), triggeredEvent, bundle.getLong("time_to_live"), expiredEvent);
                service.remoteService().setConditionalUserProperty(conditionalProperty);
                return;
            default:
                // The listener is read and invoked while holding the callback's lock, so code
                // taking the same lock cannot change it mid-call; a null listener makes this a
                // no-op.
                synchronized (((CompletionCallback) second).lock) {
                    OnCompleteListener listener = ((CompletionCallback) second).listener;
                    if (listener != null) {
                        listener.onComplete((Task) first);
                    }
                }
                return;
        }
    }
}
