/*
 * An immutable pair of a WeatherAction and untyped data; the receiver casts data according to the
 * action, such as an Object[] for lookup requests.
 */
package model;

import app.weather2.WeatherAction;

/**
 * A street view request or result on the activity's task queue: what to do or what was done, and
 * its data.
 */
public class ActionResult {
    public final WeatherAction action;
    public final Object data;

    public ActionResult(WeatherAction action, Object data) {
        this.action = action;
        this.data = data;
    }
}
