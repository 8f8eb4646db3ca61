/*
 * Ties a TaskSchedulerTimer to an Android lifecycle. On resume it builds the timer if there is
 * none and restarts it if it was paused. On pause it cancels the timer and flags it paused, and on
 * destroy it cancels and drops the timer and swaps in a fresh state LiveData. The timer's own
 * paused flag is the only link between pause and resume, so a resume after a pause is what
 * restarts it.
 */
package com.normerex.smarttools.nova.billing.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.billing.TaskSchedulerTimer;
import app.pair.ValueHolder;

import java.util.LinkedList;

public class TaskScheduler implements LifecycleObserver {
    public final LinkedList pendingTasks = new LinkedList();
    public final LinkedList finishedTasks = new LinkedList();
    public Boolean paused = false;
    public TaskSchedulerTimer timer;
    public MutableLiveData<ValueHolder> state = new MutableLiveData<>();

    public TaskScheduler() {
    }

    public TaskScheduler(int i) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void create() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        // Observers attached to the old LiveData stay on that old instance and get nothing posted
        // to the new one.
        this.state = new MutableLiveData<>();
        if (this.timer != null) {
            this.timer.cancel();
            // Dropping the reference makes the next resume build a new timer rather than reuse the
            // cancelled one.
            this.timer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void pause() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.paused = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        if (this.timer == null) {
            this.timer = new TaskSchedulerTimer(this);
        }
        if (this.timer.paused) {
            this.timer.start();
            this.timer.paused = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void stop() {
    }
}
