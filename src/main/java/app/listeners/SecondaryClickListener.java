/*
 * Handles a second set of click actions, picked by the constructor's code, with target cast to the
 * owning screen. Codes 0 to 4 do the following: slide the compass address panel, zoom a library
 * map out, share the current photo or video, set time format 0, or recentre the speed map. Any
 * other code toggles the speedometer's HUD speed container. Several branches finish by sending
 * showAd through AdUtils.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;
import com.normerex.smarttools.nova.gpslocations.GlSettingsActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import java.io.File;

import app.speedometer.SpeedMapFragment;
import broadcast.AdUtils;
import common.PhotoRepository;
import gpsmap.GpsMapSettings;

public final class SecondaryClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public SecondaryClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // from CompassMapFragment
            case 0 -> {
                        CompassMapFragment f = (CompassMapFragment) target;
                        // The selected state is flipped before the test, so a selected arrow means
                        // the panel slides right.
                        f.arrowButton.setSelected(!f.arrowButton.isSelected());
                        if(f.arrowButton.isSelected()) {
                            // The panel moves by its width minus the arrow width and 10 px. For
                            // example, x 20, width 300 and arrow 40 give 270. The other branch
                            // moves back by the same amount, so two clicks cancel out.
                            f.addressLayout.animate().x(f.addressLayout.getX() + f.addressLayout.getWidth() - f.arrowButton.getWidth() - 10).setDuration(500);
                        }
                        else {
                            f.addressLayout.animate().x(f.addressLayout.getX() - f.addressLayout.getWidth() + f.arrowButton.getWidth() + 10).setDuration(500);
                        }

                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }

                    // from LibItemDetailActivity
            case 1 -> {
                        LibItemDetailActivity a = (LibItemDetailActivity) target;
                        try {
                            // This mirrors the zoom-in action of MultiActionClickListener but
                            // zooms out. While the map is missing, it is loaded instead.
                            if (a.googleMap == null) {
                                a.loadMap();
                            } else {
                                a.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomOut());
                                AdUtils.getInstance(NVApplication.instance).sendBroadcast(new Intent("showAd"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // from PhotoViewActivity
            case 2 -> {
                        PhotoViewActivity a = (PhotoViewActivity) target;
                        a.topBar.setVisibility(View.GONE);
                        a.bottomBar.setVisibility(View.GONE);
                        a.viewPager.setBackgroundColor(Color.BLACK);
                        // The path comes from PhotoRepository at the pager's current page. A null
                        // path shares nothing, though the bars stay hidden.
                        String filePath = PhotoRepository.getInstance().getPath(a.viewPager.getCurrentItem());
                        if (filePath != null) {
                            Intent intent;
                            File file = new File(filePath);
                            // FileProvider turns the file into a content URI. The authority must
                            // match the app's declared provider, and the file must lie inside its
                            // configured paths.
                            Uri uri = FileProvider.getUriForFile(a, "com.normerex.smarttools.nova.provider", file);
                            if (filePath.endsWith("jpg") || filePath.endsWith("png")) {
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                a.startActivity(Intent.createChooser(intent, "Share Image"));
                            } else {
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                a.startActivity(Intent.createChooser(intent, "Share Video"));
                            }
                        }
                    }

                    // from GlSettingsActivity
            case 3 -> {
                        GlSettingsActivity a = (GlSettingsActivity) target;
                        // Sets time format 0. DialogActionClickListener action 3 sets format 1.
                        GpsMapSettings.getInstance().timeFormatType = 0;
                        a.refreshSelection();
                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }

                    // from SpeedMapFragment
            case 4 -> {
                        SpeedMapFragment f = (SpeedMapFragment) target;
                        f.centerOnLocation();
                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }

                    // from SpeedometerMainActivity
            default -> {
                        SpeedometerMainActivity a = (SpeedometerMainActivity) target;
                        // Each click flips the container between GONE and VISIBLE. An INVISIBLE
                        // container becomes GONE.
                        a.hudSpeedContainer.setVisibility(a.hudSpeedContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    }
        }
    }
}
