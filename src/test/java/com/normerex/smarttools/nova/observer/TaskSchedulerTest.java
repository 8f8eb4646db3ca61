/*
 * Checks that both task schedulers turn queued items into LiveData events for a lifecycle-bound
 * observer. Each item's code arrives shifted down by one through EventCodeMapper.ordinal, and
 * nothing is delivered while the owner is paused. The tests fill the queue directly and advance
 * the main looper in 600 ms steps.
 */
package com.normerex.smarttools.nova.observer;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.model.Envelope;
import app.pair.ValueHolder;
import util.EventCodeMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    /**
     * A minimal LifecycleOwner whose registry the tests move between states by hand.
     */
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    static void tick(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void postedEventReachesObserverWithCodeMinusOneAfterPauseAndResume() {
        Owner owner = new Owner();
        TaskScheduler scheduler = new TaskScheduler();
        // The scheduler is added as a lifecycle observer so that the pause and resume below reach
        // it.
        owner.registry.addObserver(scheduler);
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        List<Object> seen = new ArrayList<>();
        scheduler.events.observe(owner, e -> seen.add(EventCodeMapper.ordinal(e.code) + ":" + e.payload));

        synchronized (scheduler.pendingTasks) {
            // Code 3 arrives as 2, while the item with code 9 never shows up in seen.
            scheduler.pendingTasks.add(new Envelope(3, "annually"));
            scheduler.pendingTasks.add(new Envelope(9, "dropped"));
        }
        tick(600);
        assertEquals(List.of("2:annually"), seen);

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        // This item is queued while paused, so it waits. It is delivered, as code 0, within 600 ms
        // of ON_RESUME.
        scheduler.pendingTasks.add(new Envelope(1, "start"));
        tick(600);
        assertEquals(1, seen.size());
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        tick(600);
        assertEquals(List.of("2:annually", "0:start"), seen);
    }

    @Test
    public void splashSchedulerDeliversItsStateTheSameWay() {
        Owner owner = new Owner();
        com.normerex.smarttools.nova.billing.observer.TaskScheduler scheduler =
                new com.normerex.smarttools.nova.billing.observer.TaskScheduler();
        owner.registry.addObserver(scheduler);
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        List<Integer> seen = new ArrayList<>();
        scheduler.state.observe(owner, v -> seen.add(EventCodeMapper.ordinal(v.code)));

        // The billing scheduler passes ValueHolder items into its state LiveData, and code 4
        // arrives as 3.
        scheduler.pendingTasks.add(new ValueHolder(4, "month"));
        tick(600);
        assertEquals(List.of(3), seen);
    }
}
