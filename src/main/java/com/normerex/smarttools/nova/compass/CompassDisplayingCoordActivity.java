/*
 * Shows a fixed list of seven coordinate display formats, each with a sample of the same location
 * written in that format, and marks the row whose index equals CompassSettings' coordinateType.
 * The activity only sets up an untitled, full-screen window and a RecyclerView fed by
 * CoordAdapter. Each row stores its index as its view tag and sends taps to an
 * IndexedClickListener built with the adapter.
 */
package com.normerex.smarttools.nova.compass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.compass.CompassSettings;
import app.listeners.IndexedClickListener;

import com.normerex.smarttools.nova.R;

public class CompassDisplayingCoordActivity extends AppCompatActivity {
    public final class CoordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final class CoordViewHolder extends RecyclerView.ViewHolder {
            public final TextView coordText;
            public final ImageView dotIcon;
            public final TextView titleText;

            public CoordViewHolder(View itemView) {
                super(itemView);
                dotIcon = (ImageView) itemView.findViewById(R.id.imgDot);
                titleText = (TextView) itemView.findViewById(R.id.txtTitle);
                coordText = (TextView) itemView.findViewById(R.id.txtCoord);
            }
        }

        /**
         * coordinates and titles are parallel arrays: entry i of one pairs with entry i of the
         * other, and i is also the value compared with coordinateType, so both must keep the same
         * length and order.
         */
        public final String[] coordinates = {"38.959390°  -95.265483°", "38.959390N  95.265483W", "3857.5634N  09515.92890W", "38°57'33.804\"N  95°15'55.739\"W", "385733.804N  0951555.739W", "15S 303704E  4314710N", "15S UD 03704 14710"};
        public final String[] titles = {"Dec Degs", "Dec Degs Micro", "Dec Mins", "Deg Min Secs", "Dec Mins Secs", "UTM", "MGRS, USNG"};

        @Override
        public int getItemCount() {
            // The count comes from titles, so a shorter coordinates array would throw in
            // onBindViewHolder.
            return this.titles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            CoordViewHolder coordViewHolder = (CoordViewHolder) viewHolder;
            coordViewHolder.titleText.setText(this.titles[i]);
            coordViewHolder.coordText.setText(this.coordinates[i]);
            boolean z = false;
            // Example: coordinateType 3 selects the dot of the Deg Min Secs row only, and a value
            // outside 0 to 6 leaves every dot unselected.
            if (CompassSettings.getInstance().coordinateType == i) {
                z = true;
            }
            coordViewHolder.dotIcon.setSelected(z);
            // The boxed row index is stored as the tag on the same view that gets the click
            // listener.
            coordViewHolder.itemView.setTag(Integer.valueOf(i));
            coordViewHolder.itemView.setOnClickListener(new IndexedClickListener(0, this));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new CoordViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dc_item_select_cord, viewGroup, false));
        }
    }

    public void btnBack_Click(View view) {
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView; 1024
        // is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both value and mask.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.dc_activity_displaying_coord);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CoordAdapter());
    }

    @Override
    public final void onResume() {
        super.onResume();
        CompassSettings.getInstance().applyKeepScreenOn(this);
    }
}
