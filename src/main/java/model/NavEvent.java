/*
 * An immutable event: code and payload are fixed once built, and the payload's type depends on the
 * code.
 */
package model;

/**
 * An event of the barometer tool's queue: its code (the number posted, ordinal + 1) and payload.
 */
public final class NavEvent {
    public final int type;
    public final Object payload;

    public NavEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
