/*
 * Holds one publicly writable static InstanceHolder reference shared across the process.
 */
package app.billing2;

public final class InstanceHolder {

    public static InstanceHolder instance;

}
