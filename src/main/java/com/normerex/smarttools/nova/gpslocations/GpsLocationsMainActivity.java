/*
 * Full-screen host that puts GpsMapFragment into content_frame. It then asks the Play services
 * settings client whether high-accuracy location every 10 s (fastest 5 s) is available. Success
 * goes to an s0_2 instance and failure to LocationSettingsCallback. Back handling asks for a
 * second press before finishing, once the back stack holds at most one entry.
 */
package com.normerex.smarttools.nova.gpslocations;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.y2_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.s0_2;

import com.normerex.smarttools.nova.R;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import gps.map.GpsMapFragment;

import java.util.ArrayList;

import settings.LocationSettingsCallback;

public class GpsLocationsMainActivity extends FragmentActivity {
    public static final int defaultFlag = 0;

    public boolean backPressedOnce = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.gl_activity_main);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing without addToBackStack leaves the back stack unchanged, so onBackPressed falls
        // into its double-press branch.
        transaction.replace(R.id.content_frame, new GpsMapFragment(), null);
        transaction.commit();

        checkLocationSettings();
    }

    public final void checkLocationSettings() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> locationRequestList = new ArrayList<>();
        locationRequestList.add(locationRequest);
        Api<Api.ApiOptions.NoOptions> locationSettingApi = LocationServices.API;

        SettingsClient client = LocationServices.getSettingsClient(GpsLocationsMainActivity.this);
        // The check covers only this one request; intervals are in milliseconds.
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequestList).build();
        Task<LocationSettingsResponse> locationSettingsResponse = client.checkLocationSettings(locationSettingsRequest);
        // The Activity-scoped overloads remove these listeners when the activity stops, so
        // callbacks do not arrive after it is gone.
        locationSettingsResponse.addOnSuccessListener(this, new s0_2());
        locationSettingsResponse.addOnFailureListener(this, new LocationSettingsCallback(this));
    }

    @Override
    public final void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            // A second press while backPressedOnce is still true finishes the activity; the first
            // press sets the flag and shows a toast.
            if (backPressedOnce) {
                finish();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Posts a runnable built from y2_2 and this activity to run 2000 ms later on the
                // main thread.
                new Handler().postDelayed(new y2_2(1, this), 2000);
            }
        } else {
            super.onBackPressed();
        }

    }
}
