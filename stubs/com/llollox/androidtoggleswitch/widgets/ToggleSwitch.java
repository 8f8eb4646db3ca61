/*
 * Builds an equal-width TextView per android:entries item, gives each added child a click listener
 * that checks it by index and notifies the listener, and recolours every child on
 * setCheckedPosition; the starting -1 leaves none checked.
 */
package com.llollox.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for androidtoggleswitch's ToggleSwitch (the library is not served): a row of toggles,
 * one per entry of android:entries (or per child view), of which one is checked. A tap checks it
 * and tells the OnChangeListener its position.
 */
public class ToggleSwitch extends LinearLayout {
    public interface OnChangeListener {
        void onToggleSwitchChanged(int position);
    }

    private OnChangeListener onChangeListener;
    private int checkedPosition = -1;

    public ToggleSwitch(Context context) {
        this(context, null);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = array.getTextArray(0);
        array.recycle();
        if (entries != null) {
            for (CharSequence entry : entries) {
                TextView toggle = new TextView(context);
                toggle.setText(entry);
                toggle.setGravity(Gravity.CENTER);
                toggle.setPadding(16, 16, 16, 16);
                addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            setCheckedPosition(indexOfChild(v));
            if (onChangeListener != null) {
                onChangeListener.onToggleSwitchChanged(checkedPosition);
            }
        });
        setCheckedPosition(checkedPosition);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View toggle = getChildAt(i);
            toggle.setSelected(i == position);
            toggle.setBackgroundColor(i == position ? 0xFF1565C0 : 0xFFE0E0E0);
            if (toggle instanceof TextView) {
                ((TextView) toggle).setTextColor(i == position ? 0xFFFFFFFF : 0xFF212121);
            }
        }
    }
}
