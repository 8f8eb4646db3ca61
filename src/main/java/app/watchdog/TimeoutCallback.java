/*
 * No arguments are passed, so the owner keeps any state it needs itself.
 */
package app.watchdog;

/** The owner a TimeoutWatcher calls when its wait runs out or is interrupted. */
public interface TimeoutCallback {
    void onTimeout();
}
