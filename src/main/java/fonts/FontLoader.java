/*
 * A static pass-through to ResourcesCompat.getFont, which resolves a font resource id to a
 * Typeface for the given context.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Loads a font resource (R.font.*) for the spans and labels that use it. */
public final class FontLoader {
    public static Typeface getFont(Context context, int id) {
        return ResourcesCompat.getFont(context, id);
    }
}
