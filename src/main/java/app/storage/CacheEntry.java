/*
 * Mutable cache record holding a key, value, dirty flag and timestamp; dirty starts false.
 */
package app.storage;

public final class CacheEntry {
    public String key;
    public String value;
    public boolean dirty = false;
    public long timestamp;
}
