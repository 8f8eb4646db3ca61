/*
 * Process-wide singleton around Context.bindService and unbindService. For an explicit intent, it
 * refuses to bind when the target package is marked stopped. Connections that are not
 * InternalServiceConnection are stored in a concurrent map keyed to themselves: an entry means the
 * connection was bound here and not yet unbound. A failed or throwing bind removes the entry
 * again, and unbinding always removes it, whatever the unbind outcome. Unbind errors are
 * swallowed, so unbinding twice is harmless.
 */
package util.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import compat.BindCompat;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import checks.Checks;

import checks.InternalServiceConnection;

import packages.PackageLookup;

public final class ConnectionTracker {
    public static final Object lock = new Object();
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    public static volatile ConnectionTracker instance;
    /**
     * Each connection maps to itself. A key may map to an earlier object that is equal but not
     * identical, and unbind uses that stored value.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker tracker = instance;
        Checks.checkNotNull(tracker);
        return tracker;
    }

    public final boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int i) {
        // The context's class name is used only as a label in the duplicate-binding warning. With
        // no executor, plain bindService is used.
        return bindServiceWithExecutor(context, context.getClass().getName(), intent, serviceConnection, i, null);
    }

    public final boolean bindServiceWithExecutor(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        ComponentName component = intent.getComponent();
        // Only intents with an explicit component get the stopped-package check.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 0x200000 is ApplicationInfo.FLAG_STOPPED.
                if ((PackageLookup.from(context).getApplicationInfo(0, packageName).flags & 0x200000) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        boolean bound;
        // InternalServiceConnection instances are never tracked and bind directly.
        if (!(serviceConnection instanceof InternalServiceConnection)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            // The warning fires only when an equal but distinct object is already stored. Binding
            // the identical object again is silent, and binding goes ahead in either case.
            ServiceConnection existing = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            if (!(existing == null || serviceConnection == existing)) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", new Object[]{serviceConnection, str, intent.getAction()}));
            }
            try {
                // The executor is used only on API 29 or higher; otherwise it is ignored.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bound = BindCompat.bindService(i, context, intent, serviceConnection, executor);
                } else {
                    bound = context.bindService(intent, serviceConnection, i);
                }
            } catch (Throwable e2) {
                // Two-argument remove deletes the entry only if it maps to this exact object, so
                // an entry from an equal earlier connection survives.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw e2;
            }
            if (!bound) {
                // A refused bind leaves no entry, so a later unbind takes the untracked branch.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            bound = BindCompat.bindService(i, context, intent, serviceConnection, executor);
        } else {
            bound = context.bindService(intent, serviceConnection, i);
        }
        return bound;
    }

    public final void unbindService(Context context, ServiceConnection serviceConnection) {
        // A tracked connection is unbound through its stored object, and the finally block removes
        // the entry even when unbind throws.
        if (!(serviceConnection instanceof InternalServiceConnection) && this.connections.containsKey(serviceConnection)) {
            try {
                context.unbindService((ServiceConnection) this.connections.get(serviceConnection));
            } catch (IllegalArgumentException e) {
                RuntimeException runtimeException = e;
            } catch (IllegalStateException | NoSuchElementException e2) {
            } finally {
                this.connections.remove(serviceConnection);
            }
        } else {
            // Untracked and internal connections are unbound as given, and errors from an already
            // unbound connection are ignored.
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e3) {
            }
        }
    }
}
