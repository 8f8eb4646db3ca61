/*
 * Immutable pair of an int type tag and an untyped payload.
 */
package app.storage;

public final class TaggedValue {
    public final Object payload;
    public final int type;

    public TaggedValue(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
