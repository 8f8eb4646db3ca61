package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for GoogleApiClient's connection executor. This file replaces the play-services-base AAR's class of this
 * name: the real one connects a GoogleApiClient's API clients on "GAC_Executor" background threads, so under
 * Robolectric onConnected came at a time no test could wait for. This one runs that work on the main looper, so a
 * GoogleApiClient (with the stand-in location client, com.google.android.gms.internal.location.zzaz) connects when
 * the main looper is idled.
 */
public final class zaba {
    private static final ExecutorService zaa = new AbstractExecutorService() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }

        // Shutdown is a no-op, and the service never reports itself shut down or terminated,
        // unlike the thread pool it replaces, which stops taking tasks.
        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return List.of();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return false;
        }
    };

    public static ExecutorService zaa() {
        return zaa;
    }
}
