/*
 * Each tick handles at most one task from each of the scheduler's two queues, and each queue is
 * locked on its own while it is polled or added to. The finished queue is polled before the
 * pending one, so a task moved this tick is posted no earlier than the next tick.
 */
package app.billing;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.billing.observer.TaskScheduler;

import app.pair.ValueHolder;
import app.time.TickTimer;
import util.EventCodeMapper;

/**
 * The splash screen's tick: the twin of app.scheduler.TaskTickTimer for the billing scheduler.
 * Each tick posts one finished task to the scheduler's state and moves one pending task of a
 * known kind (ordinals 0 to 3) to the finished queue.
 */
public final class TaskSchedulerTimer extends TickTimer {
    public final TaskScheduler scheduler;

    public TaskSchedulerTimer(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onFinish() {
        // Restarting on finish makes the timer tick without end.
        start();
    }

    @Override
    public final void onTick(long tick) {
        try {
            ValueHolder done;
            synchronized (scheduler.finishedTasks) {
                done = (ValueHolder) scheduler.finishedTasks.poll();
            }
            if (done != null) {
                scheduler.state.postValue(done);
            }
            ValueHolder next;
            synchronized (scheduler.pendingTasks) {
                next = (ValueHolder) scheduler.pendingTasks.poll();
            }
            // A polled task whose code maps outside ordinals 0 to 3 is not put back; one with
            // ordinal 5 is gone after this tick.
            if (next != null && EventCodeMapper.ordinal(next.code) >= 0 && EventCodeMapper.ordinal(next.code) <= 3) {
                synchronized (scheduler.finishedTasks) {
                    scheduler.finishedTasks.add(next);
                }
            }
        } catch (Exception e) {
            NVApplication.errorReporter.record(e);
        }
    }
}
