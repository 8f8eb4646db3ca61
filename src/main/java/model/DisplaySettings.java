/*
 * Plain mutable holder for an enabled flag, a scale and an index range.
 */
package model;

public final class DisplaySettings {
    public boolean enabled;
    public float scale;
    public int startIndex;
    public int endIndex;
}
