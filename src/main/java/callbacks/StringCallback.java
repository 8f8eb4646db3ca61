/*
 * A single method, so callers can pass a lambda for the text.
 */
package callbacks;

/** Receives the text a dialog's user entered. */
public interface StringCallback {
    void onResult(String text);
}
