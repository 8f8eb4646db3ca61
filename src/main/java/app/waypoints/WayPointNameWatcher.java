/*
 * Keeps a way point's name in step with its in-place text field while the user edits it. Before a
 * one-character delete, the current text is saved into a shared one-slot array. If the field then
 * ends up empty, that saved name is put back and the user is told. Otherwise the new text is
 * written in two places: the activity's key-to-name/timestamp map, which is stored as JSON through
 * the app state, and the matching entry in the activity's way point list.
 */
package app.waypoints;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.storage.CacheEntry;
import app.time.WayPointsStore;
import app.waypoints.WayPointsFragment.WayPointObserver;

import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import logging.ErrorLogger;

import com.google.gson.Gson;

public final class WayPointNameWatcher implements TextWatcher {

	public final WayPointObserver observer;
	public final String[] titleHolder;
	public final EditText textField;
	public final CacheEntry wayPoint;

	public WayPointNameWatcher(WayPointObserver observer, String[] titleHolder, EditText textField, CacheEntry wayPoint) {
		this.observer = observer;
		this.titleHolder = titleHolder;
		this.textField = textField;
		this.wayPoint = wayPoint;
	}

	@Override
	public final void afterTextChanged(Editable s) {

		// Restoring with setText runs this watcher again with the non-empty old text. For example,
		// deleting the last letter of "A" restores "A", and that pass re-applies "A" as the name.
		if (s.length() == 0) {
			textField.setText(titleHolder[0]);
			// Puts the cursor after the restored text instead of at the start.
			textField.setSelection(textField.getText().length());
			observer.fragment.activity.postEvent(1, "The title should contain at least one "
				+ "character");
			return;
		}

		WayPointsStore store = observer.fragment.activity.startupHelper;
		String newName = textField.getText().toString();
		WayPointsMainActivity owner = store.activity;
		try {
			Gson jsonParser = new Gson();
			// Only keys the map already holds are rewritten. Each key maps to a single-entry map
			// of name to creation timestamp, so the old name is dropped and the timestamp is kept.
			if (owner.nameTimestamps.containsKey(wayPoint.key)) {
				owner.nameTimestamps.remove(wayPoint.key);
				HashMap<String, Long> nameEntry = new HashMap<>();
				nameEntry.put(newName, wayPoint.timestamp);
				owner.nameTimestamps.put(wayPoint.key, nameEntry);
				// The whole map is serialized and stored again on every accepted keystroke.
				owner.appState.setWayPoints(jsonParser.toJson(owner.nameTimestamps));
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
			return;
		}

		ArrayList<CacheEntry> wayPoints = owner.waypoints;
		try {
			// The name is changed on the list's own element, which is the entry indexOf finds.
			if (wayPoints.contains(wayPoint)) {
				wayPoints.get(wayPoints.indexOf(wayPoint)).value = newName;
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
																int after) {
		// remember the name before a single character is removed
		if (count == 1) {
			String oldName = textField.getText().toString();
			titleHolder[0] = oldName;
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
																int count) {
	}

}
