/*
 * Timer that restarts itself when it finishes. On each tick it publishes one finished task, then
 * moves one pending task with a recognised code into the finished queue, guarded by the
 * scheduler's paused flag.
 */
package app.scheduler;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.observer.TaskScheduler;

import app.model.Envelope;

import app.time.TickTimer;
import util.EventCodeMapper;

public final class TaskTickTimer extends TickTimer {
    public final TaskScheduler scheduler;

	public TaskTickTimer(TaskScheduler scheduler) {
        super();
        this.scheduler = scheduler;
	}

    @Override
    public final void onFinish() {
		// Restarting here keeps the ticks running with no end.
		start();
	}

    @Override
	public final void onTick(long tick) {
        Envelope msg = (Envelope) scheduler.finishedTasks.poll();
		if (msg != null) {
            // At most one finished task is published per tick.
            scheduler.events.postValue(msg);
		}
        // Skip this tick while another one is still moving pending tasks
        synchronized (scheduler.paused) {
            if (!scheduler.paused.booleanValue()) {
                scheduler.paused = Boolean.TRUE;
            } else {
                return;
            }
        }
        try {
            Envelope msg2 = (Envelope) scheduler.pendingTasks.poll();
            if (msg2 != null) {
                // Only codes mapped to 0 through 3 are moved; any others are dropped after
                // polling.
                switch (EventCodeMapper.ordinal(msg2.code)) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        synchronized (scheduler.finishedTasks) {
                            scheduler.finishedTasks.add(msg2);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            NVApplication.errorReporter.record(e);
        } finally {
            // The flag is cleared in finally, so a failure does not block later ticks.
            synchronized (scheduler.paused) {
                scheduler.paused = Boolean.FALSE;
            }
        }
	}
}
