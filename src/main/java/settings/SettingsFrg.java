/*
 * Builds the tab once and keeps the view, setting each radio group and the screen checkbox from
 * the activity's preferences and AppState. Each group then reports to one handler. That handler
 * finds the chosen child's position, writes it (or the matching string) through the activity's
 * shared editor, and posts event codes so other tabs refresh. The activity must have prefs,
 * prefsEditor and appState ready before the view is made.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

import logging.ErrorLogger;

/**
 * The way points Settings tab: coordinate format, 12/24 h clock, date order, units, pin colour and
 * keep screen on. Each change is saved and posted to the tabs that read it.
 */
public class SettingsFrg extends Fragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

	public WayPointsMainActivity activity;
	public View rootView;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		activity = (WayPointsMainActivity) context;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached, so returning to the tab reuses it in its last state instead of
		// reading the preferences again.
		if (rootView == null) {
			try {
				rootView = inflater.inflate(R.layout.wp_fragment_settings, container, false);
				SharedPreferences prefs = activity.prefs;
				String hour24 = getString(R.string.hour24Time);
				check(R.id.settingsFormatGroup, prefs.getInt("coordinate_format_shown", 1));
				// A missing key gives "", which is not the 24 h string, so the 12 h button (index
				// 0) is checked.
				check(R.id.settingsTimeGroup, hour24.equals(prefs.getString("time_format_shown", "")) ? 1 : 0);
				check(R.id.settingsDateGroup, activity.appState.getDateFormat().equals(getString(R.string.monthDayDate)) ? 0 : 1);
				check(R.id.settingsUnitGroup, activity.appState.getUnitSystem().equals(getString(R.string.metric)) ? 0 : 1);
				check(R.id.settingsColorGroup, activity.appState.getColorIndex());
				CheckBox screen = rootView.findViewById(R.id.settingsScreenCheckBox);
				screen.setChecked(prefs.getBoolean("screen_shown", true));
				screen.setOnCheckedChangeListener(this);
			} catch (Exception e) {
				ErrorLogger.getInstance().log(e);
			}
		}
		return rootView;
	}

	/**
	 * The button is checked before the listener is attached, so restoring the saved state fires no
	 * save and no event. The group's children must be RadioButtons in index order.
	 */
	public final void check(int groupId, int index) {
		RadioGroup group = rootView.findViewById(groupId);
		((RadioButton) group.getChildAt(index)).setChecked(true);
		group.setOnCheckedChangeListener(this);
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			// The position among the group's children; e.g. the third button gives 2, which is the
			// value stored for format and colour.
			int index = group.indexOfChild(group.findViewById(checkedId));
			SharedPreferences.Editor editor = activity.prefsEditor;
			switch (group.getId()) {
				case R.id.settingsFormatGroup:
					editor.putInt("coordinate_format_shown", index).apply();
					// A format change posts codes 8 and 15, colour only 8, date 15 and units 7;
					// the time choice posts none.
					activity.postEvent(8, null);
					activity.postEvent(15, null);
					break;
				case R.id.settingsTimeGroup:
					// Stores the label text rather than the index, so reading it back compares
					// strings, as when the view is built.
					editor.putString("time_format_shown", getString(index == 0 ? R.string.hour12Time : R.string.hour24Time)).apply();
					break;
				case R.id.settingsDateGroup:
					editor.putString("date_format_shown", getString(index == 0 ? R.string.monthDayDate : R.string.dayMonthDate)).apply();
					activity.postEvent(15, null);
					break;
				case R.id.settingsUnitGroup:
					editor.putString("unit_shown", getString(index == 0 ? R.string.metric : R.string.imperial)).apply();
					activity.postEvent(7, null);
					break;
				case R.id.settingsColorGroup:
					editor.putInt("pin_color_shown", index).apply();
					activity.postEvent(8, null);
					break;
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		// Saved at once, then code 16 is posted.
		activity.prefsEditor.putBoolean("screen_shown", checked).apply();
		activity.postEvent(16, null);
	}
}
