/*
 * Returns the first, most preferred locale from the given LocaleList.
 */
package app.listeners;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListHelper {
    public static Locale getFirstLocale(LocaleList locales) {
        return locales.get(0);
    }
}
