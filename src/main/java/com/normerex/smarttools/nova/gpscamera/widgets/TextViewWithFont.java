/*
 * Reads a font name from index 0 of its styleable and applies the Typeface that TypefaceProvider
 * returns for it.
 */
package com.normerex.smarttools.nova.gpscamera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.normerex.smarttools.nova.R;

import viewsupport.TypefaceProvider;

public class TextViewWithFont extends AppCompatTextView {

	public TextViewWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = null;
		String fontName;
		try {
			ta = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewWithFont);
			fontName = ta.getString(0);
		} finally {
			if (ta != null) {
				ta.recycle();
			}
		}
		Typeface tf = TypefaceProvider.getTypeface(getContext(), fontName);
		setTypeface(tf);
	}
}
