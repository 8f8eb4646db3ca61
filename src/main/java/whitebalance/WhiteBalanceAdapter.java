/*
 * Reads the rows and the selected index from the shared SelectionModel on each getView, so
 * changing selIndex and calling notifyDataSetChanged redraws the mark. Row ids are the positions.
 */
package whitebalance;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import selection.SelectionModel;

/** One row per white balance mode; the selected one is marked. */
public final class WhiteBalanceAdapter extends BaseAdapter {
    public final Context context;
    public final SelectionModel model;

    public WhiteBalanceAdapter(Context context, SelectionModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.items.size();
    }

    @Override
    public Object getItem(int position) {
        return model.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView; any other recycled view is replaced by a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // A selIndex of −1 equals no position, so no row is marked.
        boolean selected = position == model.selIndex;
        // With selIndex 2, row 2 reads "✓ " plus its label in yellow, and the other rows are
        // white.
        row.setText((selected ? "\u2713 " : "") + model.items.get(position).label);
        row.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        // Padding is in pixels, not dp.
        row.setPadding(16, 16, 16, 16);
        return row;
    }
}
