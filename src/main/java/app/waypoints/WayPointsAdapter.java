/*
 * Binds way point entries to list cells for a RecyclerView. Each cell shows the entry's name, its
 * creation date in the app's chosen order, and its coordinates parsed from the entry key. The
 * adapter keeps its own list, which callers clear and refill, followed by a notify call. Two
 * flags, set by the hosting fragment, control whether each cell shows a selection checkbox or an
 * edit row. The entry is stored as a tag on each clickable child view so that click handling can
 * recover the entry.
 */
package app.waypoints;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.CacheEntry;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import labels.LabelFormatter;

public final class WayPointsAdapter extends RecyclerView.Adapter {

	public final WayPointsMainActivity activity;
	/**
	 * A separate copy of the activity's way point list. It changes only when a caller refills it,
	 * so the caller must notify the adapter afterwards.
	 */
	public final ArrayList<CacheEntry> wayPoints
		= new ArrayList<>();
	/**
	 * When true, every cell shows a checkbox whose state comes from the entry's dirty flag.
	 */
	public boolean selectionMode = false;
	/**
	 * When true, every cell shows its rename/delete row.
	 */
	public boolean editMode = false;

	public WayPointsAdapter(WayPointsMainActivity context) {
		activity = context;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
																						 int viewtype) {
		return new WayPointViewHolder(LayoutInflater.from(
			parent.getContext())
			.inflate(R.layout.wp_way_point_cell, parent, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		WayPointViewHolder wayPointHolder = (WayPointViewHolder) holder;
		CacheEntry wayPoint = wayPoints.get(position);

		// Both branches always run because cells are recycled. A cell reused from the other mode
		// would otherwise keep its stale visibility or checked state.
		if (selectionMode) {
			wayPointHolder.checkBox.setVisibility(View.VISIBLE);
			boolean wayPointIsChecked = wayPoint.dirty;
			wayPointHolder.checkBox.setChecked(wayPointIsChecked);
		} else {
			wayPointHolder.checkBox.setVisibility(View.GONE);
		}

		if (editMode) {
			wayPointHolder.editLayout.setVisibility(View.VISIBLE);
		} else {
			wayPointHolder.editLayout.setVisibility(View.GONE);
		}

		wayPointHolder.nameView.setText(wayPoint.value);

		// month-first and day-first variants of the creation date
		long timestamp = wayPoint.timestamp;
		// Index 0 holds the month-first form and index 1 the day-first form. Both stay null if
		// formatting throws.
		String[] dates = new String[2];
		try {
			Date date = new Date(timestamp);
			String monthFirst = new SimpleDateFormat("MM.dd.yyyy").format(date);
			String dayFirst = new SimpleDateFormat("dd.MM.yyyy").format(date);
			dates[0] = monthFirst;
			dates[1] = dayFirst;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The month-first form is used only when the stored date format preference equals the
		// monthDayDate resource string. Any other value, including an unrecognized one, falls back
		// to day-first.
		String formattedDate = activity.appState.getDateFormat()
			.equals(activity.getResources().getString(R.string.monthDayDate))
			? LabelFormatter.join("Date: ", dates[0])
			: LabelFormatter.join("Date: ", dates[1]);
		wayPointHolder.dateView.setText(formattedDate);

		// The key holds "lat,lon". For example, "48.1,11.5" gives lat 48.1 and lon 11.5, which are
		// formatted by the activity's helper.
		String[] coordinates = wayPoint.key.split(",");
		double lat = Double.parseDouble(coordinates[0]);
		double lon = Double.parseDouble(coordinates[1]);
		String formattedCoordinates = activity.startupHelper
			.formatCoordinates(lat, lon);
		wayPointHolder.locationView.setText(formattedCoordinates);
		// These tags let the click handlers find which way point a tapped view belongs to.
		wayPointHolder.navigateView.setTag(wayPoint);
		wayPointHolder.checkBox.setTag(wayPoint);
		wayPointHolder.editDeleteButton.setTag(wayPoint);
		// The rename tag packs the entry and its name view together, in the [entry, field] order
		// that the fragment's rename event handler unpacks.
		Object[] editData = new Object[2];
		editData[0] = wayPoint;
		editData[1] = wayPointHolder.nameView;
		wayPointHolder.renameButton.setTag(editData);
	}

	@Override
	public final int getItemCount() {
		return wayPoints.size();
	}

	/**
	 * Looks up each child view once per inflated cell, so binding does no view searches.
	 */
	public final class WayPointViewHolder extends RecyclerView.ViewHolder {

		public final TextView nameView;
		public final TextView dateView;
		public final TextView locationView;
		public final RadioButton checkBox;
		public final ImageView navigateView;
		public final LinearLayout editLayout;
		public final Button renameButton;
		public final Button editDeleteButton;

		public WayPointViewHolder(View itemView) {
			super(itemView);

			nameView = itemView.findViewById(R.id.wayPointCellName);
			dateView = itemView.findViewById(R.id.wayPointCellDate);
			locationView = itemView.findViewById(R.id.wayPointCellLocation);
			checkBox = itemView.findViewById(R.id.wayPointCellRadioBtn);
			navigateView = itemView.findViewById(R.id.wayPointCellNavigate);
			editLayout = itemView.findViewById(R.id.wayPointCellEditLyt);
			editDeleteButton = itemView.findViewById(R.id.wayPointCellEditDelete);
			renameButton = itemView.findViewById(R.id.wayPointCellRename);
		}

	}

}
