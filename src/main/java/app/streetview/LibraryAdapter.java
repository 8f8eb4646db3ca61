/*
 * Supplies RecyclerView rows for the activity's streetViewItems list and reads that list directly
 * on every count and bind, so code that changes the list must notify the adapter. Each bind starts
 * a 300 ms width animation of the row's edit layout, toward the library_edit_width dimension when
 * editMode is true and toward zero otherwise. The animation uses ExpandListener or
 * CollapseListener to apply each frame. A row shows its saved name or, when that is null, a date
 * and time built from its timestamp in the formats chosen by the activity's settings.
 */
package app.streetview;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.NavigationResult;

import app.weather2.PinnedDateFormatter;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

public final class LibraryAdapter extends RecyclerView.Adapter {
    public final StreetViewMainActivity activity;
    /**
     * LibraryDialog flips this flag and then calls notifyDataSetChanged; every bind reads it to
     * choose the animation direction.
     */
    public boolean editMode;

    public LibraryAdapter(StreetViewMainActivity activity) {
        super();
        this.editMode = false;
        this.activity = activity;
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public int getItemCount() {
        return this.activity.streetViewItems.size();
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LibraryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sv_library_cell, parent, false));
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LibraryViewHolder holder = (LibraryViewHolder) viewHolder;
        NavigationResult streetViewResult = this.activity.streetViewItems.get(position);
        // The animation starts from the currently measured width. A freshly inflated, unmeasured
        // row reports 0, so in edit mode with a dimension of 96px it grows 0→96. The float
        // dimension is truncated to an int.
        ValueAnimator animator = this.editMode ? ValueAnimator.ofInt(new int[]{holder.editLayout.getMeasuredWidth(), (int)this.activity.getResources().getDimension(R.dimen.library_edit_width)}) : ValueAnimator.ofInt(new int[]{holder.editLayout.getMeasuredWidth(), 0});
        ValueAnimator.AnimatorUpdateListener listener = this.editMode ? new ExpandListener(holder) : new CollapseListener(holder);
        animator.addUpdateListener(listener);
        animator.setDuration(300L);
        animator.start();
        String name = streetViewResult.name;
        if(name == null) {
            // formatDate returns two strings: index 0 is used when the saved date format equals
            // the monthDayDate string resource, and index 1 is used otherwise.
            String date = this.activity.activityComponent.getDateFormat().equals(this.activity.getResources().getString(R.string.monthDayDate)) ? PinnedDateFormatter.formatDate(streetViewResult.timestamp)[0] : PinnedDateFormatter.formatDate(streetViewResult.timestamp)[1];
            // The time is chosen the same way, taking index 0 of formatTime only when the saved
            // time format equals the hour24Time resource. The name shown is then the date, a space
            // and the time.
            String time = this.activity.activityComponent.getTimeFormat().equals(this.activity.getResources().getString(R.string.hour24Time)) ? PinnedDateFormatter.formatTime(streetViewResult.timestamp)[0] : PinnedDateFormatter.formatTime(streetViewResult.timestamp)[1];
            holder.nameText.setText(new StringBuilder().append(date).append(" ").append(time).toString());
        }
        else {
            holder.nameText.setText(name);
        }
        holder.addressText.setText(streetViewResult.address);
        // The row's NavigationResult is set as the tag on each of the three action layouts.
        holder.navigateLayout.setTag(streetViewResult);
        holder.deleteLayout.setTag(streetViewResult);
        holder.renameLayout.setTag(streetViewResult);
    }

    /**
     * Looks up the cell's child views once per inflated cell, so rebinding does not search the
     * view tree again.
     */
    public final class LibraryViewHolder extends RecyclerView.ViewHolder {
        public final TextView addressText;
        public final LinearLayout deleteLayout;
        public final LinearLayout editLayout;
        public final LinearLayout navigateLayout;
        public final TextView nameText;
        public final LinearLayout renameLayout;

        public LibraryViewHolder(View view) {
            super(view);
            this.nameText = (TextView)view.findViewById(R.id.libraryCellNameTxt);
            this.addressText = (TextView)view.findViewById(R.id.libraryCellAddressTxt);
            this.navigateLayout = (LinearLayout)view.findViewById(R.id.libraryCellNavigateLyt);
            this.editLayout = (LinearLayout)view.findViewById(R.id.libraryCellEditLyt);
            this.deleteLayout = (LinearLayout)view.findViewById(R.id.libraryCellDeleteLyt);
            this.renameLayout = (LinearLayout)view.findViewById(R.id.libraryCellRenameLyt);
        }
    }

}
