/*
 * An immutable pairing of a numeric event type with its untyped payload; neither value is checked.
 */
package gpsmodel;

/**
 * An event of the GPS status screen: type n is read as code n - 1 (EventCodeMapper), data is its
 * payload.
 */
public final class GpsStatusEvent {
    public final int type;
    public final Object data;

    public GpsStatusEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
