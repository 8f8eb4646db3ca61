/*
 * Hosts the way point list screen and drives its modes. Header labels switch between edit mode and
 * selection mode, where the label text itself records which mode is active. A bottom bar deletes
 * or exports either the selected entries or, when none are selected, all of them. A LiveData
 * observer reacts to scheduler events by reloading the list, deleting one entry, toggling one
 * entry's selection, or starting an in-place rename. Every change to way points edits the
 * activity's list and its key-to-name/timestamp map. The map is then stored as JSON through
 * appState, and the adapter's copy is refilled. onAttach must run first, because every other
 * method reads the activity it sets.
 */
package app.waypoints;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.CacheEntry;
import app.storage.TaggedValue;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;
import com.normerex.smarttools.nova.waypointes.observer.TaskScheduler;

import java.util.ArrayList;

import logging.ErrorLogger;

import com.google.gson.Gson;

import util.EventCodeMapper;

public class WayPointsFragment extends Fragment implements View.OnClickListener {

	public WayPointsMainActivity activity;
	public Gson jsonParser;
	public LinearLayout bottomView;
	public TextView editWayPoints;
	public TextView selectWayPoints;
	public TextView deleteWayPoints;
	public TextView exportWayPoints;
	public RecyclerView recyclerView;
	public WayPointsAdapter adapter;
	/**
	 * Entries whose dirty flag is set. An empty list means "all" to both delete and export.
	 */
	public final ArrayList<CacheEntry> selectedWayPoints
		= new ArrayList<>();
	/**
	 * The name field currently being renamed, if any. It is paired with activeNameWatcher, and
	 * clearActiveEdit resets both, so at most one rename is live at a time.
	 */
	public EditText activeEditText;
	private TextWatcher activeNameWatcher;
	public static final int defaultFlag = 0;
	/**
	 * Stays null until a scheduler was found and observed. This null check gates the one-time
	 * setup in onResume.
	 */
	public LiveData<TaggedValue> wayPointLiveData;
	/**
	 * Kept across calls so the same inflated view and adapter are reused when the fragment's view
	 * is requested again.
	 */
	public View rootView;
	public final WayPointObserver wayPointObserver
		= new WayPointObserver(this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
													 Bundle savedInstanceState) {

		// The view is inflated only the first time. Later calls return the cached view without
		// rebuilding the adapter.
		if (rootView == null) {

			try {
				rootView = inflater.inflate(R.layout.wp_fragment_way_points, container,
					false);
				jsonParser = new Gson();
				adapter = new WayPointsAdapter(activity);
				// Orientation 1 is vertical, with no reversed layout.
				RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, 1, false);
				recyclerView = rootView.findViewById(R.id.wayPointsRecyclerView);
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setAdapter(adapter);
				// Touching the list dismisses the keyboard. Returning false leaves the event to
				// the list, so scrolling and taps still work.
				recyclerView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideKeyboard(v);
						return false;
					}
				});
				editWayPoints = rootView.findViewById(R.id.wayPointsEdit);
				editWayPoints.setOnClickListener(this);
				selectWayPoints = rootView.findViewById(R.id.wayPointsSelect);
				selectWayPoints.setOnClickListener(this);
				bottomView = rootView.findViewById(R.id.wayPointsBottomView);
				deleteWayPoints = rootView.findViewById(R.id.wayPointsDelete);
				deleteWayPoints.setOnClickListener(this);
				exportWayPoints = rootView.findViewById(R.id.wayPointsExport);
				exportWayPoints.setOnClickListener(this);
			} catch (Exception e) {
			}

		}
		
		return rootView;
	}
	
	@Override
	public final void onResume() {
		
		try {
			
			super.onResume();
			
			// The scheduler's events are observed only once, bound to the activity lifecycle; with
			// no scheduler the observation waits for a later resume.
			if (wayPointLiveData == null) {
				TaskScheduler scheduler = activity.scheduler;
				
				if (scheduler != null) {
					wayPointLiveData = scheduler.results;
				} else {
					wayPointLiveData = null;
				}
				if (wayPointLiveData != null) {
					wayPointLiveData.observe(activity, wayPointObserver);
				}
					
				// This reload runs on every resume until observation starts. Later refreshes
				// arrive through observer events 8, 9 and 14.
				try {
					
					adapter.wayPoints.clear();
					
					ArrayList<CacheEntry> wayPoints = activity.waypoints;
					adapter.wayPoints.addAll(wayPoints);
					adapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					ErrorLogger.getInstance().report(e);
				}
				
			}
			
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
		}
		
	}
	
	
	@Override
	public final void onAttach(Context context) {
		
		try {
			super.onAttach(context);
			// The host must be a WayPointsMainActivity. If the cast fails, the error is reported
			// and activity stays null.
			activity = (WayPointsMainActivity) context;
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
		}
		
	}
	
	@Override
	public final void onStop() {
		
		try {
			
			super.onStop();
			// Hides the keyboard and ends any rename, so no text watcher stays attached while the
			// screen is stopped.
			View currentFocus = activity.getCurrentFocus();
			if (currentFocus != null) {
				hideKeyboard(currentFocus);
			}
			
			clearActiveEdit();
			
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
		}
		
	}
	
	@Override
	public final void onClick(View v) {

		try {
			
			// Any tap first ends an active rename, which detaches its watcher.
			hideKeyboard(v);
			clearActiveEdit();
			// The view stays disabled until the task posted in finally re-enables it after 200 ms.
			// This also happens on the early returns, so taps inside that window are ignored.
			v.setEnabled(false);
			
			// Each label's text is the mode state: "edit" or "done" for edit mode, and "select" or
			// "cancel" for selection mode. Each flag is flipped with ^= true.
			switch (v.getId()) {

				case R.id.wayPointsEdit:

					if (activity.waypoints.size() != 0) {
	
						// Selection mode is left first, so the two modes are never on together.
						if (selectWayPoints
							.getText().toString().toLowerCase()
							.equals("cancel")) {
							selectWayPoints.setText("select");
							adapter.selectionMode ^= true;
							adapter.notifyDataSetChanged();
							bottomView.setVisibility(View.GONE);
						}
						if (editWayPoints
							.getText().toString().toLowerCase()
							.equals("edit")) {
							editWayPoints.setText("done");
						} else {
							editWayPoints.setText("edit");
						}
						// The list refresh for this branch happens after the switch.
						adapter.editMode ^= true;
					} else {
						activity.postEvent(1,
							"Nothing to edit");
						return;
					}
		
					break;
				case R.id.wayPointsSelect:

					if (adapter == null) {
						return;
					}
					// A label of "cancel" means selection mode is on, so this tap turns it off and
					// hides the bottom bar.
					if (selectWayPoints
						.getText().toString().toLowerCase()
						.equals("cancel")) {
						selectWayPoints.setText("select");
						bottomView.setVisibility(View.GONE);
						
						adapter.selectionMode ^= true;
						adapter.notifyDataSetChanged();
						return;
					} else {
						if (activity.waypoints.size() != 0) {
							// Edit mode is left before selection starts, mirroring the edit
							// branch.
							if (editWayPoints
								.getText().toString().toLowerCase()
								.equals("done")) {
								editWayPoints.setText("edit");
								adapter.editMode ^= true;
								adapter.notifyDataSetChanged();
							}
							if (selectWayPoints
								.getText().toString().toLowerCase()
								.equals("select")) {
								selectWayPoints.setText("cancel");
								bottomView.setVisibility(View.VISIBLE);
								
								// The labels show the current selection size. For example, 3
								// selected entries read "Delete (3)" and "Export (3)".
								if (selectedWayPoints.size() == 0) {
									deleteWayPoints.setText("Delete all");
									exportWayPoints.setText("Export all");
								} else {
									deleteWayPoints
										.setText(
											"Delete" + " ("
												+ selectedWayPoints.size()
												+ ")");
									exportWayPoints
										.setText("Export" + " ("
											+ selectedWayPoints.size() + ")");
								}
							}
	
							// The flag flips even when the label was not "select". Only the label
							// and bottom bar updates depend on that check.
							adapter.selectionMode ^= true;
						} else {
							
							activity.postEvent(1,
								"Nothing to select");
							return;
						}
					}
		
					break;
				case R.id.wayPointsDelete:
					// The return skips the shared refresh below. deleteSelected updates the
					// adapter itself.
					deleteSelected();
		
					return;
				case R.id.wayPointsExport:

					try {
						// without a selection every way point is exported
						ArrayList<CacheEntry> exported = selectedWayPoints;
						if (exported.size() <= 0) {
							exported = activity.waypoints;
						}
						try {
							if (exported.size() == 0) {
								activity.postEvent(1,
									"Nothing to export");
								return;
							}
							
							// Each entry adds a name line, a formatted location line, and a maps
							// link built from the raw key parts, followed by a blank line.
							String message = "";
							for (int i = 0; i < exported
								.size(); i++) {
								CacheEntry wayPoint = exported
									.get(i);
		
								String[] coordinates = wayPoint.key
									.split(",");
								double lat = Double
									.parseDouble(coordinates[0]);
								double lon = Double
									.parseDouble(coordinates[1]);
								String formattedCoordinates = activity.startupHelper
									.formatCoordinates(lat, lon);
		
								message += "Name: " + wayPoint.value + "\n";
								message += "Location: " + formattedCoordinates
									+ "\n";
								message += "Google maps link: " + "https://google.com/maps/place/"
									+ coordinates[0] + "," + coordinates[1] + "\n";
								message += "\n";
							}
		
							// The whole text is handed to the activity with event code 2.
							activity.postEvent(2, message);
						} catch (Exception e) {
							ErrorLogger.getInstance().report(e);
						}
					} catch (Exception e) {
						ErrorLogger.getInstance().report(e);
					}
		
					return;
				default:
					return;
			}
			
			// The shared refresh for the edit and select branches, so cells redraw with the new
			// flags.
			adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
		} finally {
			// re-enable the clicked view shortly afterwards
			new Handler().postDelayed(new EnableViewTask(v), 200);
		}

	}

	/**
	 * Deletes the selection, or everything when nothing is selected, and stores the updated map.
	 * With nothing selected, both collections are emptied and an empty map is stored. Selection
	 * mode is flipped and its label and bottom bar are reset. With a selection, each entry is
	 * removed from the list and from the map by its key. The adapter copy is then refilled and the
	 * labels return to "all", while selection mode stays on.
	 */
	public final void deleteSelected() {

		try {
			if (selectedWayPoints.size() == 0) {
				activity.waypoints.clear();
				activity.nameTimestamps.clear();

				String updatedJson = jsonParser.toJson(activity.nameTimestamps);

				activity.appState.setWayPoints(updatedJson);

				adapter.wayPoints.clear();
				adapter.selectionMode ^= true;
				adapter.notifyDataSetChanged();

				selectWayPoints.setText("select");
				bottomView.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < selectedWayPoints.size(); i++) {
					CacheEntry wayPoint = selectedWayPoints.get(i);

					// The position is read before removal, because remove shifts the later entries
					// down.
					int deletionIndex = activity.waypoints.indexOf(wayPoint);
					activity.waypoints.remove(wayPoint);
					activity.nameTimestamps.remove(wayPoint.key);

					adapter.notifyItemRemoved(deletionIndex);
				}

				adapter.wayPoints.clear();
				ArrayList<CacheEntry> wayPoints = activity.waypoints;

				adapter.wayPoints.addAll(wayPoints);
				String updatedJson = jsonParser.toJson(activity.nameTimestamps);

				activity.appState.setWayPoints(updatedJson);

				deleteWayPoints.setText("Delete all");
				exportWayPoints.setText("Export all");
			}
			// Runs in both branches, so the next delete or export with nothing selected works on
			// all entries.
			selectedWayPoints.clear();
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
		}
		
	}

	public final void hideKeyboard(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the given view's window token. Any view in the same window works.
			imm.hideSoftInputFromWindow(view
				.getWindowToken(), 0);
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
		}
	}
	
	/**
	 * Ends the rename in progress. The watcher is removed before the field is disabled so that
	 * later text changes no longer rename the entry.
	 */
	public final void clearActiveEdit() {
		try {
			if (activeEditText != null) {
				if (activeNameWatcher != null) {
					activeEditText.removeTextChangedListener(activeNameWatcher);
					activeNameWatcher = null;
				}
				activeEditText.setEnabled(false);
				activeEditText.clearFocus();
				activeEditText = null;
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().report(e);
		}
	}

	/**
	 * Turns scheduler events into list changes. Each event carries a type, which EventCodeMapper
	 * turns into an int code, and a payload. A type it cannot map is ignored.
	 */
	static final class WayPointObserver implements Observer {

		final WayPointsFragment fragment;

		WayPointObserver(WayPointsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onChanged(Object event) {
			TaggedValue prefix = (TaggedValue) event;
			int code;

			try {
				code = EventCodeMapper.codeOf(
					prefix.type);
			} catch (Exception e) {
				return;
			}

			Object value = prefix.payload;

			try {

				switch (code) {

					// reload the whole list
					case 8:
					case 9:
					case 14:

						fragment.adapter.wayPoints.clear();

						ArrayList<CacheEntry> wayPoints = fragment.activity
							.waypoints;
						fragment.adapter.wayPoints.addAll(wayPoints);
						fragment.adapter.notifyDataSetChanged();

						break;

					// delete a single way point
					case 12:

						try {
							// A payload that is not a way point entry is skipped.
							if (value instanceof CacheEntry) {
								CacheEntry wayPoint = (CacheEntry) value;

								int deletionIndex = fragment.activity.waypoints
									.indexOf(wayPoint);
								fragment.activity.waypoints.remove(wayPoint);
								fragment.activity.nameTimestamps.remove(wayPoint.key);
								// Also dropped from the selection, so a later delete or export
								// cannot include it.
								fragment.selectedWayPoints.remove(wayPoint);
								fragment.adapter.notifyItemRemoved(deletionIndex);

								fragment.adapter.wayPoints.clear();
								fragment.adapter.wayPoints.addAll(fragment.activity.waypoints);

								String updatedJson = fragment.jsonParser
									.toJson(fragment.activity
										.nameTimestamps);

								fragment.activity.appState
									.setWayPoints(updatedJson);
							}
						} catch (Exception e) {
							
						}

						break;

					// toggle the selection of a way point
					case 11:
						try {
							if (value instanceof CacheEntry) {
								CacheEntry wayPoint = (CacheEntry) value;
								// The dirty flag doubles as the checked state that the adapter
								// shows in selection mode.
								wayPoint.dirty = !wayPoint.dirty;

								fragment.adapter.notifyDataSetChanged();

								boolean wayPointIsChecked = wayPoint.dirty;
								if (!wayPointIsChecked) {
									// Only the first entry with the same key is removed.
									for (int i = 0; i < fragment.selectedWayPoints
										.size(); i++) {
										CacheEntry deselected = fragment.selectedWayPoints
											.get(i);
										if (deselected.key.equals(wayPoint.key)) {
											fragment.selectedWayPoints
												.remove(deselected);
											break;
										}
									}
								} else {
									fragment.selectedWayPoints.add(wayPoint);
								}

								// Empty selection restores the "all" labels. Otherwise, for
								// example, two selected entries read "Delete (2)".
								if (fragment.selectedWayPoints.size() == 0) {
									fragment.deleteWayPoints.setText("Delete all");
									fragment.exportWayPoints.setText("Export all");
								} else {
									fragment.deleteWayPoints.setText("Delete"
										+ " (" + fragment.selectedWayPoints.size()
										+ ")");
									fragment.exportWayPoints
										.setText("Export" + " ("
											+ fragment.selectedWayPoints.size()
											+ ")");
								}
							}
						} catch (Exception e) {
						}

						break;

					// start renaming a way point in place
					case 13:
						try {
							if (value instanceof Object[]) {
								Object[] editData = (Object[]) value;
								// The payload has the [entry, field] shape the adapter stores on
								// each rename button.
								CacheEntry wayPoint = (CacheEntry) editData[0];
								EditText textField = (EditText) editData[1];
								String[] oldNameHolder = new String[1];
								// Starts the holder with the current name, so emptying the field
								// before any one-character delete restores this name.
								oldNameHolder[0] = textField.getText().toString();

								// Renaming a different field ends the previous rename first.
								// Tapping the same field again keeps it active.
								if (fragment.activeEditText != null
									&& fragment.activeEditText != textField) {
									fragment.clearActiveEdit();
								}

								fragment.activeEditText = textField;
								textField.setEnabled(true);
								textField.requestFocus();
								// Places the cursor at the end of the name.
								textField.setSelection(textField.getText().length());

								try {
									InputMethodManager inputMethodManager = (InputMethodManager) fragment.activity
										.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputMethodManager.showSoftInput(textField,
										InputMethodManager.SHOW_IMPLICIT);
								} catch (Exception e) {
									ErrorLogger.getInstance().report(e);
								}

								// A new watcher is added on each rename start, and the one from
								// the previous rename is removed first.
								if (fragment.activeNameWatcher != null) {
									textField.removeTextChangedListener(fragment.activeNameWatcher);
								}
								// The watcher gets this observer, which lets it reach the activity
								// through the fragment, together with the shared holder and the
								// entry being renamed.
								fragment.activeNameWatcher = new WayPointNameWatcher(
									this, oldNameHolder, textField, wayPoint);
								textField.addTextChangedListener(fragment.activeNameWatcher);
							}
						} catch (Exception e) {
						}
						break;
				}
			} catch (Exception e) {
			}

		}
	}
}
