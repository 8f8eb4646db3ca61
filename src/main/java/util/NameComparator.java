package util;

import java.util.Comparator;

// Orders strings with null first; identical references compare equal.
public final class NameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        // Two nulls are equal here by reference. Arguments that are not Strings throw
        // ClassCastException.
        return str == str2 ? 0 : str == null ? -1 : str2 == null ? 1 : str.compareTo(str2);
    }
}
