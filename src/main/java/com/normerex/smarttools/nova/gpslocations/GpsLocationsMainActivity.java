package com.normerex.smarttools.nova.gpslocations;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.y2_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.fragment.app.s0_2;

import com.normerex.smarttools.nova.R;
import com.google.android.gms.location.LocationRequest;

import gps.map.GpsMapFragment;

import location.e_2;
import location.f_2;
import location.j_2;

import java.util.ArrayList;

import q7.b0_2;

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
        // The map fragment fills content_frame before the location settings check starts.
        a_2 transaction = new a_2(fragmentManager);
        transaction.e(R.id.content_frame, new GpsMapFragment(), null);
        transaction.h(false);

        checkLocationSettings();
    }

    public final void checkLocationSettings() {
        LocationRequest locationRequest = LocationRequest.r();
        locationRequest.t(10000L);
        locationRequest.s(5000L);
        // The settings check is built from a single high-accuracy request in a one-element list.
        locationRequest.u(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> locationRequestList = new ArrayList<>();
        locationRequestList.add(locationRequest);
        o6.a_2<o6.a_2.c_2.c_3> locationSettingApi = e_2.a;

        j_2 client = new j_2(GpsLocationsMainActivity.this);
        f_2 locationSettingsRequest = new f_2(locationRequestList, false, false);
        b0_2 locationSettingsResponse = client.e(locationSettingsRequest);
        // Both handlers are tied to this activity as their lifecycle owner.
        locationSettingsResponse.r(this, new s0_2());
        locationSettingsResponse.q(this, new LocationSettingsCallback(this));
    }

    @Override
    public final void onBackPressed() {
        // Only at the bottom of the back stack does the double-press rule apply. Deeper entries
        // pop as usual.
        if (getSupportFragmentManager().D() <= 1) {
            // Finishes only while the flag from an earlier press is still set. The first press
            // sets it, shows the prompt and posts a runnable for 2000 ms later.
            if (backPressedOnce) {
                finish();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new y2_2(1, this), 2000);
            }
        } else {
            super.onBackPressed();
        }

    }
}
