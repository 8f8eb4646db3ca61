/*
 * Abstract Runnable whose constructor picks its mode. Mode 0 runs performLocked under a
 * GoogleApiManager's lock and posts any RuntimeException to the manager's executor handler. Mode 1
 * renames the current thread to a formatted name while performNamed runs, then restores the old
 * name.
 */
package app.api.manager;

import android.os.Handler;

import java.util.concurrent.locks.Lock;

import text.Strings;

public abstract class GuardedTask implements Runnable {

    // 0: run under the manager's lock; otherwise run under a temporary thread name
    public final int mode;
    /**
     * A GoogleApiManager in mode 0 and a String in mode 1; each run path casts it to match.
     */
    public final Object payload;

    private final void runNamed() {
        Object payload = this.payload;

        String originalName = Thread.currentThread().getName();
        Thread.currentThread().setName((String) payload);
        try {
            performNamed();
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    private final void runLocked() {
        GoogleApiManager payload = (GoogleApiManager) this.payload;

        Lock lock = payload.lock;
        lock.lock();
        try {
            // Thread.interrupted also clears the interrupt flag, so an interrupted thread skips
            // this task and the flag does not persist.
            boolean interrupted = Thread.interrupted();
            if (!interrupted) {
                performLocked();
            }
        } catch (RuntimeException runtimeException) {
            // The exception is not rethrown but sent as a message with what 2, and finally still
            // releases the lock.
            Handler handler = payload.executor.handler;
            handler.sendMessage(handler.obtainMessage(2, runtimeException));
        } finally {
            lock.unlock();
        }
    }

    public abstract void performLocked();

    public abstract void performNamed();

    @Override
    public final void run() {
        switch (mode) {
            case 0: runLocked(); break;
            default: runNamed(); break;
        }
    }

    public GuardedTask(GoogleApiManager payload) {
        mode = 0;
        this.payload = payload;
    }

    public GuardedTask(String str, Object[] objArr) {
        mode = 1;
        payload = Strings.format(str, objArr);
    }
}
