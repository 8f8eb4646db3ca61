/*
 * Sorts CacheEntry items newest first by comparing the second timestamp to the first, so 200
 * precedes 100.
 */
package app.waypoint.navigate;

import app.storage.CacheEntry;

import java.util.Comparator;

public final class TimestampComparator implements Comparator<CacheEntry> {
     @Override
     public final int compare(CacheEntry first, CacheEntry second) {
        return Long.valueOf(second.timestamp)
                .compareTo(Long.valueOf(first.timestamp));
    }
}
