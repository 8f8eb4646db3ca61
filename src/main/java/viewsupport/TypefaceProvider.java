/*
 * Fonts are cached by asset path, so each one is read once per process and later calls return the
 * same Typeface. A missing asset makes createFromAsset throw, and nothing is cached then.
 */
package viewsupport;

import android.content.Context;
import android.graphics.Typeface;

import app.tools.TypefaceCache;

/** Loads a font file of the app's assets once and keeps it in TypefaceCache; no name gives null. */
public final class TypefaceProvider {
    public static Typeface getTypeface(Context context, String name) {
        if (name == null) {
            return null;
        }
        Typeface typeface = TypefaceCache.typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            TypefaceCache.typefaces.put(name, typeface);
        }
        return typeface;
    }
}
