/*
 * A small map that stores pairs in one flat array and finds keys by linear search. indexOf returns
 * a key's slot, or -2 when the key is absent; get adds one and put shifts right, so both turn that
 * -2 into -1. EntrySet iterates by pair index through EntryIterator. EntryView reads the backing
 * array live at its pair index, so removing an earlier pair changes what an existing view returns.
 */
package util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class ArrayMap<K, V> extends AbstractMap<K, V> implements Cloneable {

    // Keys at even positions, each value right after its key.
    public Object[] array;
    /**
     * Counts pairs, not slots; only the first size*2 slots of array are live.
     */
    public int size;

    /**
     * Takes a key slot, not a pair index, and returns null when it is out of range, as it is for
     * the -2 that remove passes for a missing key. For example, with size 3 and index 2: limit is
     * 6 and tail is 2, so slots 4-5 move onto 2-3 and slots 4-5 are cleared.
     */
    public V removeAt(int index) {
        int limit = size << 1;
        if (index >= 0 && index < limit) {
            int valueIndex = index + 1;
            V value = (V) (valueIndex < 0 ? null : array[valueIndex]);
            Object[] current = array;
            int tail = limit - index - 2;
            if (tail != 0) {
                System.arraycopy(current, index + 2, current, index, tail);
            }
            size--;
            limit -= 2;
            Object[] shrunk = array;
            shrunk[limit] = null;
            shrunk[limit + 1] = null;
            return value;
        }
        return null;
    }

    public int indexOf(Object obj) {
        int limit = size << 1;
        Object[] current = array;
        for (int index = 0; index < limit; index += 2) {
            Object key = current[index];
            if (obj == null ? key == null : obj.equals(key)) {
                return index;
            }
        }
        // -2 makes get read slot -1 (treated as missing) and makes put compute pair index -1
        // (append).
        return -2;
    }

    @Override
    public ArrayMap<K, V> clone() {
        try {
            ArrayMap<K, V> copy = (ArrayMap<K, V>) super.clone();
            Object[] source = array;
            if (source != null) {
                copy.array = new Object[source.length];
                System.arraycopy(source, 0, copy.array, 0, copy.array.length);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void clear() {
        // Drops the array, so the next put starts growth from capacity 0.
        size = 0;
        array = null;
    }

    @Override
    public boolean containsKey(Object obj) {
        return -2 != indexOf(obj);
    }

    @Override
    public boolean containsValue(Object obj) {
        int limit = size << 1;
        Object[] current = array;
        // Starting at 1 and stepping by two visits only value slots.
        for (int index = 1; index < limit; index += 2) {
            Object value = current[index];
            if (obj == null ? value == null : obj.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new EntrySet();
    }

    @Override
    public V get(Object obj) {
        // A key at slot 4 reads slot 5; a missing key gives -2 + 1 = -1 and returns null.
        int index = indexOf(obj) + 1;
        return (V) (index < 0 ? null : array[index]);
    }

    @Override
    public V put(K key, V value) {
        // Shifting right turns a slot into a pair index; a missing key's -2 becomes -1 and is then
        // replaced by size, appending a new pair.
        int index = indexOf(key) >> 1;
        if (index == -1) {
            index = size;
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException();
        }
        int newSize = index + 1;
        Object[] oldArray = array;
        int required = newSize << 1;
        int capacity = oldArray == null ? 0 : oldArray.length;
        V previous = null;
        // Growth is about 1.5x, rounded up to an even slot count. For example, capacity 4 needing
        // 6 slots gives 4/2*3+1 = 7, bumped to 8, so 8 slots; an empty map needing 2 gets 2.
        if (required > capacity) {
            int grown = capacity / 2 * 3 + 1;
            if (grown % 2 == 1) {
                grown++;
            }
            if (grown >= required) {
                required = grown;
            }
            if (required == 0) {
                array = null;
            } else {
                int count = size;
                // Old pairs are copied into the new array only when there are any.
                if (count == 0 || required != oldArray.length) {
                    Object[] newArray = array = new Object[required];
                    if (count != 0) {
                        System.arraycopy(oldArray, 0, newArray, 0, count << 1);
                    }
                }
            }
        }
        int keyIndex = index << 1;
        int valueIndex = keyIndex + 1;
        // Reads the old value before overwriting; a freshly appended pair reads null.
        if (valueIndex >= 0) {
            previous = (V) array[valueIndex];
        }
        Object[] target = array;
        target[keyIndex] = key;
        target[valueIndex] = value;
        // Overwriting an existing key leaves size unchanged; only an append raises it.
        if (newSize > size) {
            size = newSize;
        }
        return previous;
    }

    @Override
    public V remove(Object obj) {
        return removeAt(indexOf(obj));
    }

    @Override
    public int size() {
        return size;
    }

    public final class EntryIterator implements Iterator {

        public boolean removed;

        public int cursor;

        @Override
        public void remove() {
            // Removes the pair last returned by next, then steps cursor back so the pair that
            // shifted into its place is not skipped. A second remove without a next in between
            // throws IllegalArgumentException.
            int index = cursor - 1;
            if (removed || index < 0) {
                throw new IllegalArgumentException();
            }
            ArrayMap.this.removeAt(index << 1);
            cursor--;
            removed = true;
        }

        @Override
        public boolean hasNext() {
            // Reads the live size, so removals made through remove are reflected immediately.
            return cursor < ArrayMap.this.size;
        }

        @Override
        public Object next() {
            int index = cursor;
            ArrayMap<K, V> map = ArrayMap.this;
            if (index == map.size) {
                throw new NoSuchElementException();
            }
            this.cursor = index + 1;
            removed = false;
            // The view holds only the pair index and reads the map on each access.
            return map.new EntryView(index);
        }
    }

    public final class EntrySet extends AbstractSet<Entry<K, V>> {

        @Override
        public Iterator<Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        @Override
        public int size() {
            return ArrayMap.this.size;
        }
    }

    public final class EntryView implements Entry<K, V> {

        public final int index;

        public EntryView(int index) {
            this.index = index;
        }

        /**
         * Compares keys and values with null-safe equals, so a view can equal an entry from any
         * other Map.Entry implementation.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) obj;
            K key = getKey();
            Object otherKey = entry.getKey();
            if (key == otherKey || (key != null && key.equals(otherKey))) {
                V value = getValue();
                Object otherValue = entry.getValue();
                if (value == otherValue || (value != null && value.equals(otherValue))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public K getKey() {
            ArrayMap<K, V> map = ArrayMap.this;
            int position = this.index;
            // An index past the current size (for example after the map shrank) returns null
            // instead of throwing.
            if (position >= 0 && position < map.size) {
                return (K) map.array[position << 1];
            }
            return null;
        }

        @Override
        public V getValue() {
            ArrayMap<K, V> map = ArrayMap.this;
            int position = this.index;
            if (position >= 0 && position < map.size) {
                int valueIndex = (position << 1) + 1;
                if (valueIndex >= 0) {
                    return (V) map.array[valueIndex];
                }
            }
            return null;
        }

        @Override
        public int hashCode() {
            K key = getKey();
            V value = getValue();
            // XOR of the key and value hashes, with null as 0, so map-level hashCode and equals
            // from AbstractMap agree with other maps.
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public V setValue(V value) {
            ArrayMap<K, V> map = ArrayMap.this;
            int count = map.size;
            int position = this.index;
            if (position < 0 || position >= count) {
                throw new IndexOutOfBoundsException();
            }
            int valueIndex = (position << 1) + 1;
            V previous = (V) (valueIndex < 0 ? null : map.array[valueIndex]);
            map.array[valueIndex] = value;
            return previous;
        }
    }
}
