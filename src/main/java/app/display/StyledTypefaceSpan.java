/*
 * A text span that draws and measures text with a given Typeface. When the paint's previous
 * typeface had bold or italic and the new one lacks it, the style is imitated in software.
 */
package app.display;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public final class StyledTypefaceSpan extends TypefaceSpan
{
	public final Typeface typeface;

	public StyledTypefaceSpan(Typeface typeface)
	{
		super("");
		this.typeface = typeface;
	}

	public static void applyTypeface(Paint paint, Typeface tf)
	{
		int oldStyle;
		Typeface old = paint.getTypeface();

		if (old == null)
		{
			oldStyle = 0;
		}
		else
		{
			oldStyle = old.getStyle();
		}

		// Keeps the style bits the old typeface had but tf lacks: old BOLD_ITALIC over a NORMAL tf
		// gives 3, so both fake bold and a skew are applied; a null old typeface fakes nothing.
		int fake = oldStyle & ~tf.getStyle();
		if ((fake & Typeface.BOLD) != 0)
		{
			paint.setFakeBoldText(true);
		}

		if ((fake & Typeface.ITALIC) != 0)
		{
			paint.setTextSkewX(-0.25f);
		}

		paint.setTypeface(tf);
	}

	@Override
	public final void updateDrawState(TextPaint ds)
	{
		applyTypeface(ds, typeface);
	}

	@Override
	public final void updateMeasureState(TextPaint paint)
	{
		applyTypeface(paint, typeface);
	}
}
