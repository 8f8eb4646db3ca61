/*
 * Under the worker's lock object v, checks its flag w, then either passes a new
 * ListenableWorker.a_2.b_2 instance to x.j or passes the stored future to x.l.
 */
package work;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import concurrent.ObservableFuture;

public final class ConstraintWorkerRunnable implements Runnable {
    public final ObservableFuture result;
    public final ConstraintTrackingWorker worker;

    public ConstraintWorkerRunnable(final ConstraintTrackingWorker worker, final ObservableFuture result) {
        this.worker = worker;
        this.result = result;
    }

    @Override
    public final void run() {
        // Holding the lock makes the flag check and the call on x one step, as seen by other code
        // synchronized on v.
        synchronized (this.worker.v) {
            if (this.worker.w) {
                final ConstraintTrackingWorker worker = this.worker;
                final ListenableWorker.a_2.b_2 outcome = new ListenableWorker.a_2.b_2();
                worker.x.j(outcome);
            } else {
                this.worker.x.l(this.result);
            }
        }
    }
}
