/*
 * Pairs an int code with a value that the constructor only accepts as Serializable.
 */
package app.pair;

import java.io.Serializable;

public final class ValueHolder {

    public final int code;
    public final Object value;

    public ValueHolder(int code, Serializable value) {
        this.code = code;
        this.value = value;
    }

}
