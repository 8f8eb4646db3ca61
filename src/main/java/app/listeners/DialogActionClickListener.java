/*
 * Sends a button click to one of six screen actions, picked by the code given at construction. The
 * target is cast to the screen that created the listener, so a code paired with the wrong target
 * type throws ClassCastException at click time. Codes 0 to 4 each belong to a fixed screen. Any
 * other code falls to the default branch, which expects a SpeedometerMainActivity. Four branches
 * end by sending showAd through AdUtils after their own work.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.compass.CompassLibraryActivity;
import com.normerex.smarttools.nova.compass.LibItemDetailActivity;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;
import com.normerex.smarttools.nova.gpslocations.GlSettingsActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import app.speedometer.SpeedMapFragment;
import broadcast.AdUtils;
import common.PhotoRepository;
import app.listeners2.DeletePhotoDialogListener;
import gpsmap.GpsMapSettings;

/**
 * Each instance is bound to one branch for its whole life, since both fields are final and only
 * onClick reads them.
 */
public final class DialogActionClickListener implements View.OnClickListener {

    /**
     * Picks the switch branch. Values outside 0 to 4 all take the default branch.
     */
    public final int action;
    /**
     * The owning screen, cast to the type that the chosen branch expects.
     */
    public final Object target;

    public DialogActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // from CompassMapFragment
            case 0 -> {
                        CompassMapFragment f = (CompassMapFragment) target;
                        f.startActivity(new Intent(f.getActivity(), CompassLibraryActivity.class));
                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }

                    // from LibItemDetailActivity
            case 1 -> {
                        final LibItemDetailActivity a = (LibItemDetailActivity) target;
                        // The rename dialog opens only once a marker exists, because the OK
                        // handler, LibItemRenameListener, calls showInfoWindow on that marker.
                        if (a.marker != null) {
                            a.sheetLayout.performClick();
                            AlertDialog.Builder builder = new AlertDialog.Builder(a);
                            final EditText input = new EditText(a);
                            input.setText(a.libItem.name);
                            builder.setMessage("Enter Name");
                            builder.setView(input);
                            builder.setPositiveButton("OK", new LibItemRenameListener(a, input));
                            builder.setNegativeButton("Cancel", null);
                            // The dialog cannot be cancelled, so back or an outside tap will not
                            // close it. It closes only through OK or Cancel.
                            builder.setCancelable(false);
                            builder.show();
                            // The 300 ms delay lets the dialog appear before DelayedTouchRunnable
                            // action 0 taps its field. The no-argument Handler posts to the
                            // current thread's looper.
                            new Handler().postDelayed(new DelayedTouchRunnable(0, input), 300);
                        }
                    }

                    // from PhotoViewActivity
            case 2 -> {
                        PhotoViewActivity a = (PhotoViewActivity) target;
                        String filePath = PhotoRepository.getInstance().getPath(a.viewPager.getCurrentItem());
                        // Only paths ending in jpg or png are called a photo. Any other path, or a
                        // null one, is labelled video, e.g. clip.mp4 gives the title "Delete
                        // video".
                        String type = "video";
                        if (filePath != null && (filePath.endsWith("jpg") || filePath.endsWith("png")))
                            type = "photo";

                        AlertDialog.Builder builder = new AlertDialog.Builder(a);
                        builder.setTitle("Delete " + type);
                        builder.setMessage("Are you sure you want to delete this " + type + "?");
                        // Yes is handled by DeletePhotoDialogListener with this activity. No has
                        // no listener and only closes the dialog.
                        builder.setPositiveButton(android.R.string.yes, new DeletePhotoDialogListener(a));
                        builder.setNegativeButton(android.R.string.no, null);
                        builder.show();
                    }

                    // from GlSettingsActivity
            case 3 -> {
                        GlSettingsActivity a = (GlSettingsActivity) target;
                        // Writes time format 1 into the shared GpsMapSettings before
                        // refreshSelection runs, so the refresh sees the new value.
                        // SecondaryClickListener action 3 sets format 0.
                        GpsMapSettings.getInstance().timeFormatType = 1;
                        a.refreshSelection();
                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }

                    // from SpeedMapFragment
            case 4 -> {
                        SpeedMapFragment f = (SpeedMapFragment) target;
                        // The flag is flipped first. The button's selected state then mirrors it,
                        // and the last known location is passed through updateLocation again so
                        // the new mode applies without waiting for a new fix.
                        f.followCamera = !f.followCamera;
                        v.setSelected(f.followCamera);
                        f.updateLocation(f.lastLocation);
                        AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
                    }

                    // from SpeedometerMainActivity
            default -> {
                        SpeedometerMainActivity a = (SpeedometerMainActivity) target;
                        // Animates the container's x back to 0 over 300 ms.
                        a.fragmentContainer.animate().x(0).setDuration(300);
                    }
        }
    }
}
