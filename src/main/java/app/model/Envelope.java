/*
 * Pairs an int code with a payload that must be Serializable when constructed.
 */
package app.model;

import java.io.Serializable;

public final class Envelope {
    public final int code;
    public final Object payload;

    public Envelope(int code, Serializable payload) {
        this.code = code;
        this.payload = payload;
    }
}
