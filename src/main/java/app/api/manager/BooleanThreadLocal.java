/*
 * Thread-local flag whose value starts as Boolean.FALSE in every thread.
 */
package app.api.manager;

public final class BooleanThreadLocal extends ThreadLocal {

    @Override
    public final Object initialValue() {
        return Boolean.FALSE;
    }
}
