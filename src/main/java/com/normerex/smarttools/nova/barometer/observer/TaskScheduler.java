/*
 * Drains a queue of NavEvents, one per tick of the inherited timer, and publishes each on the
 * results LiveData. An event whose type EventCodeMapper maps to 8, with an Object[] payload, is
 * not published. Instead it becomes an airport lookup, and the answer arrives later as a code 10
 * event. The timer restarts itself on finish, so it keeps ticking until the ON_PAUSE observer
 * cancels it. ON_RESUME restarts it only when a pause was recorded.
 */
package com.normerex.smarttools.nova.barometer.observer;

import android.location.Location;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.normerex.smarttools.nova.barometer.LiActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

import app.time.TickTimer;
import logging.ErrorLogger;
import model.NavEvent;
import model.StationInfo;
import util.EventCodeMapper;

/**
 * The barometer tool's event queue: ticks while the activity is resumed and hands one queued event
 * a tick to the observers of results. A nearest-airport request (code 9, {lat, lng}) is answered
 * instead by code 10 with the nearest station's StationInfo, or with null when there is none.
 */
public class TaskScheduler extends TickTimer implements LifecycleObserver {
    public final LiActivity activity;
    /**
     * Observers get both passed-through events and lookup answers here; setValue is LiveData's
     * main-thread setter.
     */
    public final MutableLiveData<NavEvent> results = new MutableLiveData<>();
    /**
     * onTick removes at most one event per tick while holding this list's lock, so code that adds
     * events should take the same lock.
     */
    public final LinkedList<NavEvent> pendingRequests = new LinkedList<>();

    public TaskScheduler(LiActivity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Starting only after a recorded pause means ON_RESUME does not call start again when no
        // pause preceded it.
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
    public void onFinish() {
        // Restarting on every finish makes the countdown repeat indefinitely.
        start();
    }

    @Override
    public void onTick(long left) {
        NavEvent event;
        synchronized (pendingRequests) {
            event = pendingRequests.poll();
        }
        if (event == null) {
            return;
        }
        if (EventCodeMapper.ordinal(event.type) == 8 && event.payload instanceof Object[]) {
            // The payload must hold Doubles at indexes 0 and 1, or these casts throw inside
            // onTick.
            final double lat = (Double) ((Object[]) event.payload)[0];
            final double lng = (Double) ((Object[]) event.payload)[1];
            BarometerApi.getStations(lat, lng, new BarometerApi.Callback() {
                @Override
                public void onResponse(String response) {
                    // The request's own coordinates are captured, so the distance is measured from
                    // the place that was asked about.
                    results.setValue(new NavEvent(10, nearest(response, lat, lng)));
                }

                @Override
                public void onFailure() {
                    // A failed request produces the same code 10 with null as a reply with no
                    // station, so observers cannot tell the two apart.
                    results.setValue(new NavEvent(10, null));
                }
            });
        } else {
            results.setValue(event);
        }
    }

    /** The reporting station nearest to lat, lng: its altimeter setting (hPa) in inHg and distance; null if none. */
    public static StationInfo nearest(String response, double lat, double lng) {
        StationInfo nearest = null;
        try {
            JSONArray stations = new JSONArray(response);
            float[] distance = new float[1];
            for (int i = 0; i < stations.length(); i++) {
                JSONObject station = stations.getJSONObject(i);
                // Stations without an altimeter value are skipped and never become the nearest.
                if (station.has("altim")) {
                    Location.distanceBetween(lat, lng, station.getDouble("lat"), station.getDouble("lon"), distance);
                    // Strict less-than keeps the earlier station on a tie; distanceBetween writes
                    // metres into distance[0].
                    if (nearest == null || distance[0] < nearest.distance) {
                        // Divides by 33.8639 hPa per inHg, so 1013.25 becomes about 29.92.
                        nearest = new StationInfo(station.getDouble("altim") / 33.8639, distance[0]);
                    }
                }
            }
        } catch (Exception e) {
            // A parse error is logged, and the method returns whichever station was best before
            // it, or null.
            ErrorLogger.getInstance().log(e);
        }
        return nearest;
    }
}
