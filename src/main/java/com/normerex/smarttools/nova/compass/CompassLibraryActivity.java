/*
 * Lists saved pins read from the database newest-first and lets the user open, rename or delete
 * each one. onCreate loads the items list and builds LibraryAdapter, which reads that same list
 * for its count and rows. The delete handler removes rows from the list and then calls
 * updateEmptyState, which shows the empty label and hides the edit button once nothing is left.
 * The edit button flips editMode and rebinds every row, and onBindViewHolder slides each row's
 * info layout out or back to match. onResume sets the UTC date and time patterns used for each
 * row's timestamp, and every tap on rename, delete, open or edit also sends a showAd message
 * through AdUtils.
 */
package com.normerex.smarttools.nova.compass;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.compass.CompassSettings;
import app.compass.StyledTypefaceSpan;
import listeners.RenameClickListener;
import app.listeners.DelayedTouchRunnable;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

import broadcast.AdUtils;

import fonts.FontLoader;

import database.DatabaseHelper;
import database.DatabaseQuery;

import model.PinInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CompassLibraryActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * The adapter holds no data of its own and reads the activity's items, so any change to items
     * must be followed by a notify call.
     */
    public final class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final class LibraryViewHolder extends RecyclerView.ViewHolder {
            public final View infoLayout;
            public final ImageView renameButton;
            public final ImageView deleteButton;
            public final TextView nameText;
            public final TextView addressText;
            public final TextView dateTimeText;

            public LibraryViewHolder(View itemView) {
                super(itemView);
                infoLayout = itemView.findViewById(R.id.layInfo);
                renameButton = (ImageView) itemView.findViewById(R.id.btnRename);
                deleteButton = (ImageView) itemView.findViewById(R.id.btnDelete);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                addressText = (TextView) itemView.findViewById(R.id.txtAddress);
                dateTimeText = (TextView) itemView.findViewById(R.id.txtDateTime);
            }
        }

        @Override
        public int getItemCount() {
            return CompassLibraryActivity.this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final LibraryViewHolder holder = (LibraryViewHolder) viewHolder;
            final CompassLibraryActivity activity = CompassLibraryActivity.this;
            final PinInfo item = (PinInfo) activity.items.get(i);
            holder.nameText.setText(item.name);
            holder.addressText.setText(item.address);
            // item.date is taken as epoch milliseconds.
            Date date = new Date(item.date);
            // Example: item.date 0 with both format types 0 gives GMT00:00:00 plus two spaces,
            // then THU01.01.1970, because EEE yields Thu in Locale.US and the date part is
            // upper-cased. With time type 1 the first part becomes GMT12:00 AM.
            SpannableString spannableString = new SpannableString("GMT" + activity.timeFormat.format(date) + "  ");
            // The span covers the GMT prefix; 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
            // either edge is left outside it.
            spannableString.setSpan(new StyledTypefaceSpan(FontLoader.getFont(activity, R.font.arial)), 0, 3, 33);
            SpannableString timeString = new SpannableString(activity.dateFormat.format(date).toUpperCase(Locale.US));
            // Here the first three characters are the weekday abbreviation, since both date
            // patterns start with EEE.
            timeString.setSpan(new StyledTypefaceSpan(FontLoader.getFont(activity, R.font.arial)), 0, 3, 33);
            holder.dateTimeText.setText(TextUtils.concat(spannableString, timeString));
            holder.renameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A negative position (RecyclerView.NO_POSITION) means the holder is not tied
                    // to a live row, for example while its removal is pending, so the tap is
                    // ignored.
                    if (holder.getAdapterPosition() < 0) {
                        return;
                    }
                    ArrayList arrayList = LibraryAdapter.this.getActivity().items;
                    // The position is read at click time rather than captured at bind, so the
                    // right pin is picked even after earlier rows were removed.
                    PinInfo itemToRename = (PinInfo) arrayList.get(holder.getAdapterPosition());
                    CompassLibraryActivity activity2 = LibraryAdapter.this.getActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                    EditText input = new EditText(activity2);
                    input.setText(itemToRename.name);
                    builder.setTitle("Edit Name");
                    builder.setView(input);
                    RenameClickListener listener = new RenameClickListener(this, itemToRename, input, holder);
                    builder.setPositiveButton("OK", listener);
                    builder.setNegativeButton("Cancel", null);
                    // Not cancelable, so the dialog closes only through OK or Cancel.
                    builder.setCancelable(false);
                    builder.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new DelayedTouchRunnable(0, input), 200);

                    AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (holder.getAdapterPosition() < 0) {
                        return;
                    }
                    // The upper bound check keeps a stale position from indexing past the end of
                    // the list.
                    if (holder.getAdapterPosition() < LibraryAdapter.this.getActivity().items.size()) {
                        ((PinInfo) LibraryAdapter.this.getActivity().items.get(holder.getAdapterPosition())).delete();
                        LibraryAdapter.this.getActivity().items.remove(holder.getAdapterPosition());
                        LibraryAdapter.this.notifyItemRemoved(holder.getAdapterPosition());
                        // Deleting the last row shows the empty label and hides the edit button.
                        LibraryAdapter.this.getActivity().updateEmptyState();
                    }

                    AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                }
            });
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (holder.getAdapterPosition() < 0) {
                        return;
                    }
                    if (holder.getAdapterPosition() < LibraryAdapter.this.getActivity().items.size()) {
                        CompassLibraryActivity activity = LibraryAdapter.this.getActivity();
                        Intent intent = new Intent(activity, LibItemDetailActivity.class);
                        // Only the pin's id is passed, under the key id.
                        intent.putExtra("id", ((PinInfo) activity.items.get(holder.getAdapterPosition())).id);
                        activity.startActivity(intent);
                    }

                    AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                }
            });
            ObjectAnimator rateAnim;
            // This runs on every bind, so notifyDataSetChanged from the edit button animates all
            // visible rows. In edit mode a row slides from 0 to 84 dp converted to pixels;
            // otherwise it slides from its current x back to 0. Rows bound while scrolling replay
            // the same animation.
            if (activity.editMode) {
                rateAnim = ObjectAnimator.ofFloat(holder.infoLayout, "translationX", new float[]{0.0f, app.tools.AppState.dpToPx(84.0f)});
            } else {
                rateAnim = ObjectAnimator.ofFloat(holder.infoLayout, "translationX", new float[]{holder.infoLayout.getX(), 0.0f});
            }
            rateAnim.start();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new LibraryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dc_item_library, viewGroup, false));
        }

        /**
         * Gives the anonymous click listeners nested in the adapter a path back to the outer
         * activity.
         */
        final CompassLibraryActivity getActivity() {
            return CompassLibraryActivity.this;
        }
    }

    /**
     * Toggled only by the edit button and read by every bind.
     */
    public boolean editMode = false;
    public LibraryAdapter adapter;
    /**
     * Raw list of PinInfo sorted by Id descending and shared by the adapter and all row handlers.
     * It is null until onCreate loads it.
     */
    public ArrayList items;
    /**
     * Both formats are re-patterned and switched to UTC in onResume; until then they use the
     * device time zone.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEMM.dd.yyyy", Locale.US);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.dc_activity_library);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CompassLibraryActivity.this.finish();
            }
        });
        findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // notifyDataSetChanged rebinds all rows, so each one picks up the new editMode in
                // onBindViewHolder.
                CompassLibraryActivity.this.editMode = !CompassLibraryActivity.this.editMode;
                ((ImageView) view).setImageResource(CompassLibraryActivity.this.editMode ? R.drawable.dc_selector_btn_lib_done : R.drawable.dc_selector_btn_lib_edit);
                adapter.notifyDataSetChanged();

                AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
            }
        });
        DatabaseQuery query = new DatabaseQuery(PinInfo.class, new DatabaseHelper());
        query.orderBy = "Id DESC";
        this.items = query.list();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LibraryAdapter adapter = new LibraryAdapter();
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // Called once after loading, so an empty database shows the empty label right away.
        updateEmptyState();
    }

    public final void updateEmptyState() {
        if (this.items.size() == 0) {
            findViewById(R.id.libraryEmptyTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.btnEdit).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.libraryEmptyTextView).setVisibility(View.GONE);
        findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        new Handler().postDelayed(new androidx.activity.b_2(this, 1), 300);
        // dateFormatType 0 puts the month before the day, so 2 January 1970 reads FRI01.02.1970;
        // any other value puts the day first, giving FRI02.01.1970.
        this.dateFormat.applyPattern(CompassSettings.getInstance().dateFormatType == 0 ? "EEEMM.dd.yyyy" : "EEEdd.MM.yyyy");
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // timeFormatType 0 gives 24-hour time with seconds; any other value gives 12-hour time
        // with AM/PM and no seconds. Rows already on screen keep their old text until they are
        // rebound.
        this.timeFormat.applyPattern(CompassSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
