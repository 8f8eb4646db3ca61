/*
 * Shows the saved trips in a list and lets the user open or delete them. The trip list is read
 * from the database once in onCreate, and the adapter binds rows straight from that list.
 * deleteTrip keeps the list, the stored record and the adapter in step, so a row's position always
 * matches its index in trips. A tap passes the trip's id to the detail screen.
 */
package com.normerex.smarttools.nova.speedometer;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.R;

import java.util.ArrayList;
import java.util.Locale;

import app.history.TripRecord;
import app.speedometer.SwipeDeleteCallback;
import app.tools.AppState;
import app.tools.UnitConverter;
import database.DatabaseHelper;
import database.DatabaseQuery;

/**
 * The saved trips, newest first: a row shows the trip's date, distance and duration; a tap opens
 * the trip's detail, a left swipe deletes it.
 */
public class LibraryActivity extends AppCompatActivity {
    public final Paint backgroundPaint = new Paint();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Raw list of TripRecord, filled only in onCreate, so trips added or changed elsewhere show
     * only after the activity is recreated.
     */
    public ArrayList trips;
    public TripAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_library);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        DatabaseQuery query = new DatabaseQuery(TripRecord.class, new DatabaseHelper());
        // Descending Id puts the highest ids, and so the latest inserts, first.
        query.orderBy = "Id DESC";
        trips = query.list();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TripAdapter();
        recyclerView.setAdapter(adapter);
        // Attaches the swipe handling to this list; it gets the activity and the list to act on.
        new ItemTouchHelper(new SwipeDeleteCallback(this, recyclerView)).attachToRecyclerView(recyclerView);
        updateEmptyState();
    }

    public final void deleteTrip(int position) {
        ((TripRecord) trips.remove(position)).delete();
        adapter.notifyItemRemoved(position);
        updateEmptyState();
    }

    public final void updateEmptyState() {
        // The empty-state text shows when trips is empty and hides otherwise; called after loading
        // and after each delete.
        findViewById(R.id.txtEmpty).setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final class TripAdapter extends RecyclerView.Adapter<TripHolder> {
        @Override
        public final TripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TripHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_library, parent, false));
        }

        @Override
        public final void onBindViewHolder(TripHolder holder, int position) {
            TripRecord trip = (TripRecord) trips.get(position);
            holder.dateText.setText(trip.date);
            // Units follow AppState's metric flag as read at bind time: two decimals with a KM or
            // MIL suffix. Already-bound rows keep their old units until rebound.
            holder.distanceText.setText(AppState.getInstance().metric
                    ? String.format(Locale.US, "%.2f KM", UnitConverter.metersToKilometers(trip.distance))
                    : String.format(Locale.US, "%.2f MIL", UnitConverter.metersToMiles(trip.distance)));
            holder.durationText.setText(trip.duration);
            // The detail screen receives the trip's id as a long extra named "id".
            holder.itemView.setOnClickListener(v -> startActivity(
                    new Intent(LibraryActivity.this, LibItemDetailActivity.class).putExtra("id", (long) trip.id)));
        }

        @Override
        public final int getItemCount() {
            return trips.size();
        }
    }

    public static final class TripHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;
        public final TextView distanceText;
        public final TextView durationText;

        public TripHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            distanceText = itemView.findViewById(R.id.txtDistance);
            durationText = itemView.findViewById(R.id.txtDuration);
        }
    }
}
