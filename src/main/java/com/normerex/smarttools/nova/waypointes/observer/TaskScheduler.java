/*
 * Delivers queued TaggedValues to LiveData observers on each timer tick. Ticking stops on the
 * lifecycle's pause and starts again on resume, so nothing is delivered while paused and the queue
 * is kept until then. When a countdown ends, onFinish starts another, which keeps the ticks going.
 */
package com.normerex.smarttools.nova.waypointes.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

import app.storage.TaggedValue;
import app.time.TickTimer;

import java.util.LinkedList;

/**
 * The way points event bus: WayPointsMainActivity.postEvent queues values in pendingEvents, and
 * every tick while the activity is resumed hands them, in order, to the observers of results.
 */
public final class TaskScheduler extends TickTimer implements LifecycleObserver {

	public final MutableLiveData<TaggedValue> results = new MutableLiveData<>();

	/**
	 * onTick polls under this list's monitor, so code adding from other threads has to lock the
	 * same list.
	 */
	public final LinkedList<TaggedValue> pendingEvents = new LinkedList<>();

	/**
	 * The activity argument is not kept.
	 */
	public TaskScheduler(WayPointsMainActivity activity) {
		super();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void resume() {
		if (paused) {
			start();
			paused = false;
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void pause() {
		cancel();
		paused = true;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		TaggedValue value;
		while (true) {
			synchronized (pendingEvents) {
				value = pendingEvents.poll();
			}
			// Drains the whole queue each tick. setValue hands each value to active observers at
			// once, so they see every value in queue order, not just the last one.
			if (value == null) return;
			results.setValue(value);
		}
	}

	@Override
	public void onFinish() {
		// Restarting at the end keeps it ticking until pause() cancels it.
		start();
	}
}
