/*
 * A gate screen that asks for the location, camera, storage and audio permissions before opening
 * the tool chosen by the caller's "order" extra. If every requested permission is granted,
 * launchNextScreen opens the matching tool and finishes this screen. On any denial it shows an
 * info panel whose button opens the system settings page for the app. Coming back from settings
 * triggers onResume, which launches once both location permissions are granted.
 */
package com.normerex.smarttools.nova;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normerex.smarttools.nova.barometer.LiActivity;
import com.normerex.smarttools.nova.compass.CompassMainActivity;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;
import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;
import com.normerex.smarttools.nova.gpslocations.GpsLocationsMainActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

public class PermissionsActivity extends AppCompatActivity {


    /**
     * Shown only after a denial, by onRequestPermissionsResult.
     */
    public View infoLayout;

    /**
     * The request code for the permission prompt; onActivityResult matches it too.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Stays 0 when the intent has no extras and becomes -1 when extras exist but lack "order".
     * Neither value matches a case in launchNextScreen, so the screen just finishes.
     */
    public int launchOrder;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        infoLayout = findViewById(R.id.layInfo);

        if(getIntent() != null && getIntent().getExtras() != null) {
            launchOrder = getIntent().getIntExtra("order", -1);
        }

        // The user's answer arrives in onRequestPermissionsResult with code 100.
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO },
                REQUEST_CHECK_SETTINGS
        );


    }

    /**
     * The app's details page is where denied permissions can be granted by hand. Returning from it
     * runs onResume, which checks location again.
     */
    public void btnTurnOn_Click(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Only the two location permissions are checked here. A user who granted location but
        // denied the camera therefore gets through on resume, although the result handler below
        // demands all six.
        if (( ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            launchNextScreen();
        }
    }

    /**
     * Only logs the outcome; any other result code falls through both switches.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);

        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:

                switch (resultCode) {

                    case Activity.RESULT_OK:
                        Log.i("LocationSettings", "User agreed to make required location settings changes.");

                        break;

                    case Activity.RESULT_CANCELED:
                        Log.i("LocationSettings", "User chose not to make required location settings changes.");
                        break;
                }

                break;
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // Every entry must be PERMISSION_GRANTED, so one denial out of six shows the info
                // panel. An empty grantResults array leaves the flag true.
                boolean isAllApproved = true;

                for(int i : grantResults) {
                    if(i != PackageManager.PERMISSION_GRANTED) {
                        isAllApproved = false;
                    }
                }

                if(isAllApproved) {

                    launchNextScreen();
                }

                else {
                    infoLayout.setVisibility(View.VISIBLE);
                }
        }


    }


    public final void launchNextScreen() {
        // The permission result and onResume both come here after a grant; only the first opens
        // the tool.
        if (isFinishing()) return;
        Intent i = null;
        // For example, order 3 opens CompassMainActivity. A value outside 1 to 8 opens nothing.
        switch (launchOrder) {
            case 1: //gps test
                i = new Intent(this, GpsStatusMainActivity.class);
                startActivity(i);
                break;
            case 2: //gps way points
                i = new Intent(this, WayPointsMainActivity.class);
                startActivity(i);
                break;
            case 3: //compass
                i = new Intent(this, CompassMainActivity.class);
                startActivity(i);
                break;
            case 4: //gps locations
                i = new Intent(this, GpsLocationsMainActivity.class);
                startActivity(i);
                break;
            case 5: //level
                i = new Intent(this, LiActivity.class);
                startActivity(i);
                break;
            case 6: //speedometer
                i = new Intent(this, SpeedometerMainActivity.class);
                startActivity(i);
                break;
            case 7://street view
                i = new Intent(this, StreetViewMainActivity.class);
                startActivity(i);
                break;
            case 8://gps camera
                i = new Intent(this, GpsCameraMainActivity.class);
                startActivity(i);
                break;
        }

        // Runs in every case, so this screen never stays in the back stack under the tool.
        finish();

    }
}
