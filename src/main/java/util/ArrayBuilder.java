/*
 * Collects values in a list and turns them into an array whose runtime component type is the class
 * given at construction.
 */
package util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

public final class ArrayBuilder {
    public final Class<?> componentType;
    public final ArrayList<Object> items = new ArrayList();

    public ArrayBuilder(Class<?> cls) {
        this.componentType = cls;
    }

    public Object toArray() {
        int index;
        Class<?> cls = this.componentType;
        // Primitive arrays cannot come from List.toArray, so each value is written with Array.set,
        // which unwraps and widens it. For example, an Integer 5 with int.class yields int[]{5}; a
        // value that cannot be converted makes Array.set throw.
        if (cls.isPrimitive()) {
            Object newInstance = Array.newInstance(cls, this.items.size());
            Iterator<Object> it = this.items.iterator();
            index = 0;
            while (it.hasNext()) {
                Array.set(newInstance, index, it.next());
                index++;
            }
            return newInstance;
        } else {
            // The typed array is sized exactly, so toArray fills it in place.
            return this.items.toArray((Object[]) Array.newInstance(cls, this.items.size()));
        }
    }
}
