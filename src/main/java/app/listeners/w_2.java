/*
 * Only kind 2 does anything. It stores the row's tag as the global coordinate type and redraws the
 * adapter target so that the selection mark moves.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import common.AppSettings;

/**
 * The app's row click (an R8-merged listener); kind 2: a coordinate-format row selects the format
 * its tag holds.
 */
public final class w_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public w_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2 -> {
                // The tag must be an Integer, or the unboxing cast throws.
                AppSettings.getInstance().coordinateType = (Integer) v.getTag();
                ((RecyclerView.Adapter<?>) target).notifyDataSetChanged();
            }
            default -> {
            }
        }
    }
}
