/*
 * Feeds a RecyclerView with CoordinateItem rows. MapFragment fills, clears and refreshes the list
 * directly through the public items field. onCreateViewHolder inflates one cell layout and caches
 * its views in CoordinateViewHolder. onBindViewHolder writes the type and value, colours the
 * background by the selected flag and stores the item as the container's tag, so a tap handler can
 * get it back from the View.
 */
package app.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.LiActivity;

import java.util.ArrayList;

import model.CoordinateItem;

public final class CoordinateAdapter extends RecyclerView.Adapter {
    public final LiActivity activity;
    /**
     * Callers own this list. After changing it they must call notifyDataSetChanged, because the
     * adapter does not watch it.
     */
    public final ArrayList<CoordinateItem> items = new ArrayList<>();

    public CoordinateAdapter(LiActivity _activity) {
        activity = _activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CoordinateAdapter.CoordinateViewHolder(inflater.inflate(R.layout.li_coordinate_info_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int listPos = position;
        // The raw Adapter type hands back a plain ViewHolder. The cast holds because
        // onCreateViewHolder only creates CoordinateViewHolder.
        CoordinateViewHolder coordinateViewHolder = (CoordinateViewHolder) holder;
        CoordinateItem coordinateItem = items.get(listPos);
        coordinateViewHolder.typeView.setText(coordinateItem.type);
        coordinateViewHolder.valueView.setText(coordinateItem.value);
        // This holds the resolved colour int, not a resource id. Selected rows get
        // selected_coordinate_bck.
        int colorId = (coordinateItem.selected) ? activity.getResources().getColor(R.color.selected_coordinate_bck)
                : activity.getResources().getColor(R.color.map_coordinate_all_bck_clr);
        coordinateViewHolder.containerLayout.setBackgroundColor(colorId);
        /*add the coordinate item as data for the onclick event*/
        coordinateViewHolder.containerLayout.setTag(coordinateItem);
    }

    public final class CoordinateViewHolder extends RecyclerView.ViewHolder {
        public final TextView typeView;
        public final TextView valueView;
        public final LinearLayout containerLayout;

        public CoordinateViewHolder(View itemView) {
            super(itemView);

            typeView = itemView.findViewById(R.id.coordinateInfoCellType);
            valueView = itemView.findViewById(R.id.coordinateInfoCellValue);
            containerLayout = itemView.findViewById(R.id.coordinateInfoCellMainLyt);
        }
    }
}
