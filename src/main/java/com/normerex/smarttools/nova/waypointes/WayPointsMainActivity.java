/*
 * Hosts a bottom-navigation screen that swaps location, navigate, way-points and settings
 * fragments in one container, and shows an intro fragment instead while the first-open preference
 * is still true. It creates its helpers and a lifecycle-bound scheduler in initDependencies, which
 * onCreate must run before anything reads prefs, appState or startupHelper. Results the scheduler
 * posts to its LiveData are dispatched by mapped event code: toast, share, screen flags, ending
 * the intro, or opening location settings. Button handlers and the GPS provider broadcast queue
 * TaggedValue events on scheduler.pendingEvents.
 */
package com.normerex.smarttools.nova.waypointes;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.location.LocationFragment;
import app.storage.CacheEntry;
import app.storage.TaggedValue;
import app.time.WayPointDialogs;
import app.time.WayPointsStore;
import app.waypoint.navigate.NavigateFragment;
import app.waypoints.WayPointsFragment;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.waypointes.observer.TaskScheduler;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import settings.SettingsFrg;

import app.intro2.IntroFragment;

import state.AppState;

import logging.ErrorLogger;

import util.EventCodeMapper;

import java.util.ArrayList;
import java.util.HashMap;

public class WayPointsMainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

	public static final int NO_ACTION = 0;
	
	public HashMap<String, HashMap<String, Long>> nameTimestamps = new HashMap<>();

	public WayPointsStore startupHelper;
	public WayPointDialogs toastHelper;
	public AppState appState;

	public View bottomDivider;
	public LocationFragment homeFragment;
	public WayPointsFragment wayPointsFragment;
	public NavigateFragment navigateFragment;
	public SettingsFrg settingsFragment;
	
	public final ArrayList<CacheEntry> waypoints = new ArrayList<>();

	public BottomNavigationView bottomNav;

	public TaskScheduler scheduler;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	
	// result source observed by the activity
	public MutableLiveData resultSource;
	
	/**
	 * Each back-stack entry is named fragment.toString(), whose prefix before "{" onBackPressed
	 * reads to re-check the matching menu item. The same fragment instance is reused across
	 * selections.
	 */
	public final void showFragment(Fragment fragment, String tag) {

		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			transaction.replace(R.id.mainFragmentContainer, fragment, tag);
			transaction.addToBackStack(fragment.toString());
			transaction.commit();
		
		} catch (Exception e) {
			
			ErrorLogger.getInstance().log(e);
		}
	}

	/**
	 * Set by the first back press on the root fragment and cleared 2000 ms later; a second press
	 * inside that window finishes the activity.
	 */
	public boolean exitPending = false;
	
	@Override
	public final void onBackPressed() {
	
		try {
			FragmentManager f = getSupportFragmentManager();

			// don't pop if only one fragment on stack
			if (f.getBackStackEntryCount() > 1) {
			
				// Pops only when more than one entry exists, so the root fragment is never removed
				// and instead falls through to the double-press exit.
				super.onBackPressed();

				// find the fragment being shown to correspondingly select the bottom menu
				String nextTag = f.getBackStackEntryAt(f.getBackStackEntryCount() - 1).getName();
				// Example: "WayPointsFragment{a1b2} (...)" yields "WayPointsFragment". A name
				// without "{" makes substring throw, and the outer catch logs it.
				String replacerTag = (nextTag.substring(0, nextTag.indexOf("{")));

				switch (replacerTag) {
					case "WayPointsFragment": {
						// Menu indexes follow the bottom bar order: 0 location, 1 navigate, 2 way
						// points, 3 settings.
						bottomNav.getMenu().getItem(2).setChecked(true);
					}
					break;
		
					case "SettingsFrg": {
						bottomNav.getMenu().getItem(3).setChecked(true);
					}
					break;
		
					case "LocationFragment": {
						bottomNav.getMenu().getItem(0).setChecked(true);
					}
					break;
		
					case "NavigateFragment": {
						bottomNav.getMenu().getItem(1).setChecked(true);
					}
					break;
	
					default: break;
				}
		
		
			} else {
			
				// exit app if back is pressed on the root fragment
				if (exitPending) finish();
				else {
				
					exitPending = true;
					
					Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
	
					new Handler().postDelayed(new Runnable() {
	
						@Override
						public void run() {
	
							exitPending = false;
						}
					}, 2000);
	
					return;
				}
			}
		} catch (Exception e) {
			
			ErrorLogger.getInstance().log(e);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		try {
		
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.activity_waypoints);
	
			getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
	
			// Set the exception handler
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter());
			
			// Must precede the uses of startupHelper and appState below; if they are null, the
			// outer catch skips the rest of setup.
			initDependencies();
	
			bottomDivider = findViewById(R.id.prepareBottomDivider);
			bottomNav = (BottomNavigationView) findViewById(R.id.navigation);
			bottomNav.setOnNavigationItemSelectedListener(this);
	
			IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
			filter.addAction("android.intent.action.PROVIDER_CHANGED");
			
			// Paired with unregisterReceiver in onDestroy.
			registerReceiver(locationReceiver, filter);
	
			try {
				
				int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
				// Request code 101 is matched in onRequestPermissionsResult.
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				
					// request permissions
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							101); // requestcode
				}
			} catch (Exception e) {
				
				ErrorLogger.getInstance().log(e);
			}
			
			startupHelper.loadWayPoints();
			
			applyScreenFlags();

			// Defaults to true, so the intro shows until event code 16 stores false. The else
			// branch selects the location item, which triggers onNavigationItemSelected.
			if (appState.activity.prefs.getBoolean("app_first_open_shown", true)) {
		
				IntroFragment frg = new IntroFragment();
				
				try {

					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
			
					transaction.replace(R.id.mainFragmentContainer, frg,"nav_intro");
					transaction.commit();
					
				} catch (Exception e) {
					
					ErrorLogger.getInstance().log(e);
				}
				
				// The bar and divider stay hidden while the intro is shown.
				bottomNav.setVisibility(View.GONE);
				bottomDivider.setVisibility(View.GONE);
				
			} else bottomNav.setSelectedItemId(R.id.nav_location_id);

		
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}
	
	// initiate all dependencies
	public final void initDependencies() {
	
		// Each dependency is created only when null, so repeated calls add no second observer or
		// scheduler.
		try {
			
	    	// acquire resources and add lifecycle observer for automatic update
	    	if (prefs == null) {
	    		
	    		prefs = getSharedPreferences(getString(R.string.wp_preference_file_key), MODE_PRIVATE);
	    		prefsEditor = prefs.edit();
	    	}

			if (appState == null) appState = new AppState(this);

			if (startupHelper == null) startupHelper = new WayPointsStore(this);

			if (toastHelper == null) toastHelper = new WayPointDialogs(this);

	    	if (scheduler == null) {
	    		scheduler = new TaskScheduler(this);
    			// The scheduler now receives this activity's resume, pause and destroy events.
    			getLifecycle().addObserver(scheduler);
    		}

	    	if (resultSource == null) {
	    		
	    		// Must follow scheduler creation because it reads scheduler.results. Observing
	    		// with this activity as owner delivers results only while it is started.
	    		resultSource = scheduler.results;
		        resultSource.observe(this, actionObserver);
	    	}
			
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}
			
	// handles the results posted by the scheduler
	public final Observer actionObserver = new Observer() {

		@Override
		public void onChanged(Object result) {
			
			try {
				
				// A non-TaggedValue result throws here and is swallowed by the silent catch.
				TaggedValue value = (TaggedValue) result;
			
				// Codes not listed below are ignored.
				switch (EventCodeMapper.toCode(value.type)) {
	
				case 0: {
					
					if (!(value.payload instanceof String)) break;

					String message = (String)value.payload;

					WayPointDialogs dialogs = toastHelper;
					// The toast uses the activity held by the dialogs helper as its Context.
					Context toastContext = dialogs.activity;

					try {

						Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show();

					} catch (Exception e) { ErrorLogger.getInstance().log(e); }
	
					break;
				}

				case 1: {

					if (!(value.payload instanceof String)) break;

					String text = (String)value.payload;

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, text);

					// Wraps the plain-text send intent in a chooser titled "Share via".
					startActivity(Intent.createChooser(shareIntent, "Share via"));

					break;
				}
				
				case 15: {
					
					applyScreenFlags();

					break;
				}

				case 16: {
					
					// Stores false so the next onCreate skips the intro, then opens the location
					// tab.
					appState.activity.prefsEditor.putBoolean("app_first_open_shown", false).apply();
		
					bottomNav.setSelectedItemId(R.id.nav_location_id);
					
					break;
				}
				
				case 20: {
					
					Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(myIntent);
					
					break;
				}
				}
			
			} catch (Exception e) {
				
				// errors while handling a result are ignored
			}
		}
	};

	// post an event to the pending queue
	public final void postEvent(int eventType, Object data) {

		// Nothing is queued when the scheduler is not yet created. Adds are made under a lock on
		// the list itself, serialized with any code that locks it too.
		try {

			if (scheduler != null) {

	    		TaggedValue value = new TaggedValue(eventType, data);

				try {

					synchronized(scheduler.pendingEvents) {

						scheduler.pendingEvents.add(value);
					}
				} catch (Exception e) {

					ErrorLogger.getInstance().log(e);
				}
	    		
	    	}
	    	
	   } catch (Exception e) { ErrorLogger.getInstance().log(e); }
	}

	public final void applyScreenFlags() {
		
		try {
			
        	// A missing "screen_shown" preference counts as true, keeping the screen on.
        	if (appState.activity.prefs.getBoolean("screen_shown", true))
                getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

	        else getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

		} catch (Exception e) { ErrorLogger.getInstance().log(e); }
	}

	@Override
	public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
		
		try {
		
			// Returning true marks the item selected; unknown ids or an exception return false and
			// leave the selection unchanged.
			int itemId = item.getItemId();
	
			switch (itemId) {
	
				case R.id.nav_location_id: {
	
					if (homeFragment == null) homeFragment = new LocationFragment();
					showFragment(homeFragment, "nav_home");
	
					return true;
				}
	
				case R.id.nav_navigate_id: {
	
					if (navigateFragment == null) navigateFragment = new NavigateFragment();
					showFragment(navigateFragment, "nav_friends");
	
					return true;
				}
	
				case R.id.nav_way_points_id: {
	
					if (wayPointsFragment == null)
						wayPointsFragment = new WayPointsFragment();
					
					showFragment(wayPointsFragment, "nav_subscribers");
					return true;
				}
	
				case R.id.nav_settings_id: {
	
					if (settingsFragment == null)
						settingsFragment = new SettingsFrg();
					
					showFragment(settingsFragment, "nav_likes");
					return true;
				}
			}
			
		} catch (Exception e) { ErrorLogger.getInstance().log(e); }
		
		return false;
	}
	
	public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
		
			// The filter also accepts another action, but only PROVIDERS_CHANGED triggers work
			// here, and event 22 is queued only when the GPS provider is enabled.
			if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {

				LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

				if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						
					postEvent(22, null);
				}
			}
		}
	};

    public void onAddMark(View view) {

    	try {

    		// Switches to the navigate tab before queuing event 3.
    		bottomNav.setSelectedItemId(R.id.nav_navigate_id);

    		postEvent(3, null);

    	} catch (Exception e) { ErrorLogger.getInstance().log(e); }
    }
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(locationReceiver);
	}

	public void onEditDelete(View view) {
		
		try {
			
			// The view tag must be a CacheEntry; any other type throws and is logged.
			CacheEntry i = (CacheEntry)view.getTag();
			if (i != null) postEvent(13, i);
			
		} catch (Exception e) { ErrorLogger.getInstance().log(e); }
	}
	
	public void onNavigate(View view) {

		try {

			CacheEntry i = (CacheEntry)view.getTag();
			if (i != null) {
			
				// Shows the navigate tab first, then queues event 11 with the entry.
				bottomNav.setSelectedItemId(R.id.nav_navigate_id);

				postEvent(11, i);
			}
			
		} catch (Exception e) { ErrorLogger.getInstance().log(e); }
	}
	
	public void onNavigateRadioBtn(View view) {

		try {
		
			CacheEntry i = (CacheEntry)view.getTag();
			if (i != null) postEvent(12, i);
			
		} catch (Exception e) { ErrorLogger.getInstance().log(e); }
	}
	
	
	public void onRename(View view) {
		
		try {

			// Here the tag must be an Object[], passed on whole as the event payload.
			Object[] tag = (Object[])view.getTag();
			if (tag != null) postEvent(14, tag);
			
		} catch (Exception e) { ErrorLogger.getInstance().log(e); }
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		
		try {
			
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	
			switch (requestCode) {
	
				case 101: {
	
					// The activity finishes only when the first result is a denial; an empty
					// array, as for a cancelled request, keeps it running.
					if (grantResults.length > 0
							&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						
						finish(); // ferme l'application si aucune autorisation n'est accordée
					}
				}
			}
			
		} catch (Exception e) { ErrorLogger.getInstance().log(e); }
	}	
}
