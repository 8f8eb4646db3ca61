/*
 * Class with no state; both constructors, including the int one, do nothing.
 */
package location;

public final class LocationConstants {
    public LocationConstants() {
    }

    public LocationConstants(int i) {
    }
}
