/*
 * Applies a chosen typeface to a range of text, on both the draw and the measure pass, so that
 * line measurement matches what is drawn.
 */
package app.compass;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public final class StyledTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public StyledTypefaceSpan(Typeface typeface) {
        super("");
        this.typeface = typeface;
    }

    public static void applyStyle(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        // Style bits that the paint's current typeface has but the new one lacks are faked.
        // Replacing a bold-italic typeface with a plain one sets fake bold and a -0.25 skew.
        int missingStyle = (oldTypeface == null ? 0 : oldTypeface.getStyle()) & ~typeface.getStyle();
        if ((missingStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missingStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    @Override
    public final void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }
}
