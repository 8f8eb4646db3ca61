/*
 * Each tick takes at most one ActionResult from the scheduler's pendingEvents. GetAddress,
 * GetAltitude and GetWeather unpack their Object[] request and start the scheduler's lookup with
 * the action its answer should carry. Any other action is published to scheduler.results. onFinish
 * restarts the timer, so once started it keeps polling.
 */
package timers;

import com.google.android.gms.maps.model.LatLng;
import com.normerex.smarttools.nova.streetview.observer.TaskScheduler;

import app.time.TickTimer;
import logging.ErrorLogger;
import model.ActionResult;

/**
 * Drains the street view task queue, one event a tick: address, altitude and weather requests
 * start their lookups (each answers later under the action it carries); every other event is a
 * result for the screens.
 */
public final class ElevationTimer extends TickTimer {
    public final TaskScheduler scheduler;

    public ElevationTimer(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onFinish() {
        // Restarting keeps ticks coming; without it the queue would stop draining after one
        // period.
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            ActionResult event;
            // Polled under the queue's own lock, so adds made under that same lock never
            // interleave with the poll.
            synchronized (scheduler.pendingEvents) {
                event = (ActionResult) scheduler.pendingEvents.poll();
            }
            if (event == null) {
                return;
            }
            switch (event.action) {
                case GetAddress: {
                    // Request layout: [0] is a LatLng and [1] the action for the reply.
                    Object[] request = (Object[]) event.data;
                    LatLng position = (LatLng) request[0];
                    scheduler.startGeocode(position.latitude, position.longitude, (app.weather2.WeatherAction) request[1]);
                    break;
                }
                case GetAltitude: {
                    Object[] request = (Object[]) event.data;
                    LatLng position = (LatLng) request[0];
                    scheduler.startElevation(position.latitude, position.longitude, (app.weather2.WeatherAction) request[1]);
                    break;
                }
                case GetWeather: {
                    Object[] request = (Object[]) event.data;
                    // Weather requests carry latitude and longitude as separate Doubles, with the
                    // action at [2].
                    scheduler.requestLocation((Double) request[0], (Double) request[1], (app.weather2.WeatherAction) request[2]);
                    break;
                }
                default:
                    scheduler.results.setValue(event);
            }
        } catch (Exception e) {
            // Any failure, such as a wrong cast, is logged, and the next tick goes on.
            ErrorLogger.getInstance().log(e);
        }
    }
}
