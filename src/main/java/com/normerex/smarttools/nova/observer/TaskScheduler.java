/*
 * Ties a TaskTickTimer to a lifecycle owner. Pause cancels the timer and marks it paused. Resume
 * creates the timer on first use and restarts it when it is marked paused. Destroy cancels and
 * drops it, and create and stop do nothing.
 */
package com.normerex.smarttools.nova.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.MutableLiveData;

import app.model.Envelope;

import java.util.LinkedList;

public class TaskScheduler implements LifecycleObserver
{
	public MutableLiveData<Envelope> events;

	public app.scheduler.TaskTickTimer timer;

	public Boolean paused;

	public final LinkedList pendingTasks;
	public final LinkedList finishedTasks;

	public TaskScheduler()
	{
		paused = Boolean.FALSE;
		events = new MutableLiveData<Envelope>();
		pendingTasks = new LinkedList();
		finishedTasks = new LinkedList();
	}

	public TaskScheduler(int i)
	{
		this();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	private void create()
	{
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	private void destroy()
	{
		// A fresh LiveData replaces the old one, so anything still observing the previous instance
		// gets nothing more from this object.
		events = new MutableLiveData<Envelope>();

		if(timer != null)
		{
			timer.cancel();
			// Clearing the field makes the next resume build a new timer instead of restarting a
			// cancelled one.
			timer = null;
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	private void pause()
	{
		if(timer != null)
		{
			timer.cancel();
			// The timer object is kept, and this flag tells resume to start the same instance
			// again.
			timer.paused = true;
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	private void stop()
	{
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void resume()
	{
		if(timer == null)
			timer = new app.scheduler.TaskTickTimer(this);

		if(timer.paused)
		{
			timer.start();
			timer.paused = false;
		}
	}
}
