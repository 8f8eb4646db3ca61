/*
 * Runs a thread that waits up to timeoutMs on a single-count latch. It calls the owner's onTimeout
 * if the wait runs out or is interrupted. The thread starts inside the constructor, so counting
 * the latch down first prevents the callback. The owner is held weakly: if it has been collected,
 * there is no call and timedOut stays false.
 */
package app.watchdog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TimeoutWatcher extends Thread {
    public final WeakReference<TimeoutCallback> owner;
    public final long timeoutMs;
    public final CountDownLatch latch;
    public boolean timedOut;

    public TimeoutWatcher(TimeoutCallback owner, long timeoutMs) {
        this.owner = new WeakReference<>(owner);
        this.timeoutMs = timeoutMs;
        // Counting the latch down ends the wait before the timeout.
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        // Starting here means the countdown begins as soon as the object exists.
        start();
    }

    @Override
    public void run() {
        try {
            boolean finished = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            if (!finished) {
                // Timed out -> call TimeoutCallback if alive
                TimeoutCallback cb = owner.get();
                if (cb != null) {
                    cb.onTimeout();
                    // Set only after onTimeout returns normally.
                    timedOut = true;
                }
            }
        } catch (InterruptedException e) {
            // Interrupted -> also call TimeoutCallback if alive
            TimeoutCallback cb = owner.get();
            if (cb != null) {
                cb.onTimeout();
                timedOut = true;
            }
        }
    }
}
