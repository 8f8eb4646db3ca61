/*
 * Shows the stored trip whose Id arrives in the "id" extra: distance, average and top speed and
 * three durations, in kilometres or miles depending on AppState.metric, with unit text shrunk by
 * RelativeSizeSpan. The map below is requested asynchronously. onMapReady configures it, posts a
 * RouteDrawTask half a second later and turns on the location layer when either location
 * permission is granted. After each camera move, onCameraIdle writes the width of the visible map
 * as a scale label. The map-type button cycles the map through four types, and a result for
 * request code 136 with every permission granted replays a click on the share button.
 */
package com.normerex.smarttools.nova.speedometer;

import app.tools.AppState;
import app.tools.UnitConverter;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normerex.smarttools.nova.R;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import app.listeners.ShareClickListener2;
import app.listeners.CropDeleteClickListener;
import app.listeners.SubscriptionClickListener;
import app.listeners.RetryClickListener;
import app.listeners.MediaClickListener;
import app.listeners.MapClickListener;

import app.speedometer.LibraryItemCallback;

import app.history.TripRecord;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.billing2.RouteDrawTask;
import database.DatabaseHelper;
import database.DatabaseQuery;

public class LibItemDetailActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener
{
	public static final int INVALID_ID = 0;

	/**
	 * Loaded once in onCreate; if no row matches, the activity finishes before any view is filled.
	 */
	public TripRecord trip;
	public TextView distanceView;
	public TextView maxSpeedView;
	public TextView avgSpeedView;
	public TextView totalTimeView;
	public TextView stopTimeView;
	public TextView travelTimeView;
	public TextView mapDistanceView;
	public TextView mapTypeButton;
	/**
	 * Null until onMapReady runs.
	 */
	public GoogleMap googleMap;
	public SupportMapFragment mapFragment;
	public View mapLayout;
	public ArrayList markers;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sm_activity_lib_item_detail);

		// Each missing piece ends the activity at once, so the code below can rely on extras and a
		// found trip.
		if(getIntent() == null)
		{
			finish();
			return;
		}

		if(getIntent().getExtras() == null)
		{
			finish();
			return;
		}

		// getLong yields 0 when the extra is absent, and the query then looks for Id 0.
		long id = getIntent().getExtras().getLong("id");
		DatabaseHelper select = new DatabaseHelper();
		DatabaseQuery query = new DatabaseQuery(TripRecord.class, select);
		query.where("Id = ?", id);
		trip = (TripRecord)query.first();

		if(trip == null)
		{
			finish();
			return;
		}

		mapLayout = findViewById(R.id.layMap);
		distanceView = (TextView)findViewById(R.id.txtDistance);
		totalTimeView = (TextView)findViewById(R.id.txtTime);
		travelTimeView = (TextView)findViewById(R.id.txtTravelTime);
		stopTimeView = (TextView)findViewById(R.id.txtStopTime);
		avgSpeedView = (TextView)findViewById(R.id.txtAvgSpeed);
		maxSpeedView = (TextView)findViewById(R.id.txtMaxSpeed);
		mapDistanceView = (TextView)findViewById(R.id.txtMapDistance);
		mapTypeButton = (TextView)findViewById(R.id.btnMapType);

		// Trip duration in hours, counted in whole seconds.
		float time = (trip.endTime - trip.startTime) / 1000L / 3600.0F;

		if(AppState.getInstance().metric)
		{
			double metric = UnitConverter.metersToKilometers(trip.distance);
			SpannableString tripDistance = new SpannableString(String.format(Locale.US, "%.2f %s", metric, "KM"));
			// The span covers the last two characters, the "KM" in for example "12.34 KM".
			tripDistance.setSpan(new RelativeSizeSpan(0.5f), tripDistance.length() - 2, tripDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			distanceView.setText(tripDistance);

			double speed;

			// Example: a trip of 5400500 ms counts as 5400 s, or 1.5 h, so 45 km gives 30.0 KM/H.
			// A zero duration, such as a trip under one second, shows 0 instead of an infinite
			// speed.
			if(time == 0)
				speed = 0;
			else
				speed = metric / time;

			SpannableString tripAvgSpeed = new SpannableString(String.format(Locale.US, "%.1f %s", speed, "KM/H"));
			// Four characters from the end is exactly "KM/H".
			tripAvgSpeed.setSpan(new RelativeSizeSpan(0.75f), tripAvgSpeed.length() - 4, tripAvgSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			avgSpeedView.setText(tripAvgSpeed);

			// Max speed
			SpannableString tripMaxSpeed = new SpannableString(String.format(Locale.US, "%.1f %s", UnitConverter.metersPerSecondToKmh(trip.maxSpeed), "KM/H"));
			tripMaxSpeed.setSpan(new RelativeSizeSpan(0.75f), tripMaxSpeed.length() - 4, tripMaxSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			maxSpeedView.setText(tripMaxSpeed);

			// Total time
			String[] timeData = trip.totalTime.split(":");
			// The stored value must split into at least three parts on ':' or the indexing throws.
			String timeStr = String.format(Locale.US, "%sh %smin %ssec", timeData[0], timeData[1], timeData[2]);
			SpannableString totalTime = new SpannableString(timeStr);
			// The fixed offsets fit two-character fields: in "01h 05min 30sec", 2..3 is "h", 6..9
			// is "min" and 12..15 is "sec". Shorter or longer fields shift the unit text away from
			// the shrunken ranges.
			totalTime.setSpan(new RelativeSizeSpan(0.5f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalTime.setSpan(new RelativeSizeSpan(0.5f), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalTime.setSpan(new RelativeSizeSpan(0.5f), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalTimeView.setText(totalTime);

			timeData = trip.stopTime.split(":");
			timeStr = String.format(Locale.US, "%sh %smin %ssec", timeData[0], timeData[1], timeData[2]);
			SpannableString stopTime = new SpannableString(timeStr);
			stopTime.setSpan(new RelativeSizeSpan(0.5f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stopTime.setSpan(new RelativeSizeSpan(0.5f), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stopTime.setSpan(new RelativeSizeSpan(0.5f), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stopTimeView.setText(stopTime);

			timeData = trip.travelTime.split(":");
			timeStr = String.format(Locale.US, "%sh %smin %ssec", timeData[0], timeData[1], timeData[2]);
			SpannableString travelTime = new SpannableString(timeStr);
			travelTime.setSpan(new RelativeSizeSpan(0.5f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			travelTime.setSpan(new RelativeSizeSpan(0.5f), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			travelTime.setSpan(new RelativeSizeSpan(0.5f), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			travelTimeView.setText(travelTime);
		}
		else
		{
			double miles = UnitConverter.metersToMiles(trip.distance);
			SpannableString tripDistance = new SpannableString(String.format(Locale.US, "%.2f %s", miles, "MIL"));
			// Three characters from the end is "MIL".
			tripDistance.setSpan(new RelativeSizeSpan(0.5f), tripDistance.length() - 3, tripDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			distanceView.setText(tripDistance);

			// Avg speed
			double speed;

			// Same zero-duration guard as the metric branch, giving miles per hour.
			if(time == 0)
				speed = 0;
			else
				speed = miles / time;

			SpannableString tripAvgSpeed = new SpannableString(String.format(Locale.US, "%.1f %s", speed, "MPH"));
			// Three characters from the end is "MPH".
			tripAvgSpeed.setSpan(new RelativeSizeSpan(0.75f), tripAvgSpeed.length() - 3, tripAvgSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			avgSpeedView.setText(tripAvgSpeed);

			// Max speed
			SpannableString tripMaxSpeed = new SpannableString(String.format(Locale.US, "%.1f %s", UnitConverter.metersPerSecondToMph(trip.maxSpeed), "MPH"));
			tripMaxSpeed.setSpan(new RelativeSizeSpan(0.75f), tripMaxSpeed.length() - 3, tripMaxSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			maxSpeedView.setText(tripMaxSpeed);

			// Total time
			String[] timeData = trip.totalTime.split(":");
			// Same "h min sec" layout and offsets as the metric branch; only distance and speeds
			// differ between the units.
			String timeStr = String.format(Locale.US, "%sh %smin %ssec", timeData[0], timeData[1], timeData[2]);
			SpannableString totalTime = new SpannableString(timeStr);
			totalTime.setSpan(new RelativeSizeSpan(0.5f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalTime.setSpan(new RelativeSizeSpan(0.5f), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalTime.setSpan(new RelativeSizeSpan(0.5f), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			totalTimeView.setText(totalTime);

			timeData = trip.stopTime.split(":");
			timeStr = String.format(Locale.US, "%sh %smin %ssec", timeData[0], timeData[1], timeData[2]);
			SpannableString stopTime = new SpannableString(timeStr);
			stopTime.setSpan(new RelativeSizeSpan(0.5f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stopTime.setSpan(new RelativeSizeSpan(0.5f), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stopTime.setSpan(new RelativeSizeSpan(0.5f), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stopTimeView.setText(stopTime);

			timeData = trip.travelTime.split(":");
			timeStr = String.format(Locale.US, "%sh %smin %ssec", timeData[0], timeData[1], timeData[2]);
			SpannableString travelTime = new SpannableString(timeStr);
			travelTime.setSpan(new RelativeSizeSpan(0.5f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			travelTime.setSpan(new RelativeSizeSpan(0.5f), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			travelTime.setSpan(new RelativeSizeSpan(0.5f), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			travelTimeView.setText(travelTime);
		}

		mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapLibDetail);
		// The map arrives later through onMapReady(), which is why the map code below checks googleMap for
		// null.
		mapFragment.getMapAsync(this);

		findViewById(R.id.btnBack).setOnClickListener(new ShareClickListener2(this, 2));
		findViewById(R.id.btnShare).setOnClickListener(new CropDeleteClickListener(this, 2));
		mapTypeButton.setOnClickListener(new SubscriptionClickListener(2, this));
		findViewById(R.id.btnZoomIn).setOnClickListener(new RetryClickListener(2, this));
		findViewById(R.id.btnZoomOut).setOnClickListener(new MediaClickListener(1, this));
		findViewById(R.id.btnCurrentLocation).setOnClickListener(new MapClickListener(2, this));
	}

	@Override
	public final void onCameraIdle()
	{
		try
		{
			// Distance.
			LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
			// The width is measured along the centre latitude from the west edge to the east edge,
			// so the label matches the horizontal span of the screen.
			double left = latLngBounds.southwest.longitude;
			double right = latLngBounds.northeast.longitude;

			Location locationLeft = new Location("left");
			locationLeft.setLatitude(latLngBounds.getCenter().latitude);
			locationLeft.setLongitude(left);
			Location locationRight = new Location("right");
			locationRight.setLatitude(latLngBounds.getCenter().latitude);
			locationRight.setLongitude(right);
			float distanceMeters = locationLeft.distanceTo(locationRight);

			if(!AppState.getInstance().metric)
			{
				double distance = UnitConverter.metersToMiles(distanceMeters);

				// Below one whole mile the label switches to feet: 800 m is about 0.497 miles,
				// which truncates to 0, so it shows 2624 feet.
				if((int)distance > 0)
				{
					NumberFormat formatter = NumberFormat.getNumberInstance();
					formatter.setMaximumFractionDigits(2);
					// At most two decimals, rounded up, so 1.2345 shows as 1.24. The decimal sign
					// follows the default locale, because neither this formatter nor the format
					// call pins Locale.US.
					formatter.setRoundingMode(RoundingMode.UP);
					formatter.setGroupingUsed(false);
					mapDistanceView.setText(String.format("%s miles", formatter.format(distance)));
				}
				else
					mapDistanceView.setText(String.format(Locale.US, "%d feet", (int)(distanceMeters * 3.2808399)));
			}
			else
			{
				// Up to 1000 m the label shows whole metres, so 999.6 m shows as 999 m. Beyond
				// that it shows kilometres rounded up, so 1234.5 m shows as 1.24 km.
				if(distanceMeters <= 1000)
					mapDistanceView.setText(String.format(Locale.US, "%d m", (int)distanceMeters));
				else
				{
					double distance = UnitConverter.metersToKilometers(distanceMeters);
					NumberFormat formatter = NumberFormat.getNumberInstance();
					formatter.setMaximumFractionDigits(2);
					formatter.setRoundingMode(RoundingMode.UP);
					formatter.setGroupingUsed(false);
					mapDistanceView.setText(String.format("%s km", formatter.format(distance)));
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while measuring leaves the previous label in place.
			e.printStackTrace();
		}
	}

	public final void toggleMapType()
	{
		// Before the map is ready, a click only asks the fragment for the map again with a
		// LibraryItemCallback and leaves the type as it is.
		if(googleMap == null)
		{
			if(mapFragment != null)
				mapFragment.getMapAsync(new LibraryItemCallback(this));

			return;
		}

		// Map types: 1 standard, 2 satellite, 3 terrain, 4 hybrid.
		switch(googleMap.getMapType())
		{
			// The cycle runs 1 to 2 to 4 to 3 and back to 1; any other type matches no case and
			// stays unchanged.
			case 1:
			{
				googleMap.setMapType(2);
				mapTypeButton.setText("Satellite");
				break;
			}
			case 2:
			{
				googleMap.setMapType(4);
				mapTypeButton.setText("Hybrid");
				break;
			}
			case 4:
			{
				googleMap.setMapType(3);
				mapTypeButton.setText("Terrain");
				break;
			}
			case 3:
			{
				googleMap.setMapType(1);
				mapTypeButton.setText("Standard");
				break;
			}
		}
	}

	@Override
	public final void onMapReady(GoogleMap g)
	{
		googleMap = g;

		// Registering here means onCameraIdle only runs once googleMap is set.
		googleMap.setOnCameraIdleListener(this);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);

		if(trip != null)
		{
			// A Handler built without arguments uses the calling thread's looper, here the main
			// thread, so RouteDrawTask runs there 500 ms later.
			new Handler().postDelayed(new RouteDrawTask(2, this), 500);
		}

		// Either fine or coarse location permission is enough to show the location layer.
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			googleMap.setMyLocationEnabled(true);
	}

	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			// Only request code 136 is handled; other codes are ignored.
			case 136:
			{
				// Check if all permissions are granted
				boolean allGranted = true;

				// An empty grantResults array also leaves allGranted true.
				for(int result : grantResults)
				{
					if(result != PackageManager.PERMISSION_GRANTED)
					{
						allGranted = false;
						break;
					}
				}

				// Replays the share button click once every requested permission is granted.
				if(allGranted)
					findViewById(R.id.btnShare).performClick();

				break;
			}
		}
	}
}
