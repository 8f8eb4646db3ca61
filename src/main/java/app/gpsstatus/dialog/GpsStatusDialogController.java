/*
 * Drives the pop-up dialogs of a satellite status screen: an accuracy panel fed live by the host
 * activity's status events, a settings panel for per-constellation options, units and north
 * reference, a calibration hint and a prompt to turn on location. The constructor registers an
 * observer on the activity's LiveData, and each event is mapped to a code and routed either to
 * updateSatelliteViews or to the dilution-of-precision and accuracy text setters. Those writers go
 * through view fields that showAccuracyDialog binds, so live updates only land once that dialog
 * has been built, and satellite counts are drawn only while it is showing. The settings dialog
 * copies stored preferences into fields and lets its click and check listeners change those
 * copies. Only its save row writes the copies back, and it then notifies the activity.
 */
package app.gpsstatus.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;

import java.util.ArrayList;

import util.EventCodeMapper;
import logging.ErrorLogger;
import gpsmodel.GpsStatusEvent;
import satellites.SatelliteInfo;
import prefs.PrefsHolder;

/**
 * Acts as the click listener for the settings toggles and the check listener for the unit and
 * north radio groups. Both callbacks only change in-memory fields, which the settings save row
 * later persists.
 */
public final class GpsStatusDialogController implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Pending on/off state of one settings toggle. It is loaded from preferences each time the
     * settings dialog opens, inverted by onClick and written back only by the save row.
     */
    public boolean beidouShown;
    /**
     * Count labels, ring and icon views for one constellation row. Like all view fields here, they
     * are null until showAccuracyDialog binds them and are rebound on every call.
     */
    public TextView beiInUse;
    public TextView beiInView;
    public ImageView beiCycle;
    public ImageView beiSatelImg;
    /**
     * Host activity, which supplies the status LiveData, resources, the preference holder and the
     * handleAction callback that the dialogs use.
     */
    public final GpsStatusMainActivity activity;
    public TextView declinationView;
    public boolean galileoShown;
    public TextView galInUse;
    public TextView galInView;
    public ImageView galCycle;
    public ImageView galSatelImg;
    public boolean glonasShown;
    public TextView glonasInUse;
    public TextView glonasInView;
    public ImageView glonasCycle;
    public ImageView glonasSatelImg;
    public boolean gpsShown;
    public TextView gpsInUse;
    public TextView gpsInView;
    public ImageView gpsCycle;
    public ImageView gpsSatelImg;
    /**
     * DOP labels, filled from the arguments of showAccuracyDialog and then by code-3 events.
     */
    public TextView hdopView;
    public TextView horizontalAccuracyFoot;
    public TextView horizontalAccuracyMeter;
    public TextView pdopView;
    public TextView qzsInUse;
    public TextView qzsInView;
    public ImageView qzsCycle;
    public ImageView qzsSatelImg;
    public TextView sbaInUse;
    public TextView sbaInView;
    public ImageView sbaCycle;
    public ImageView sbaSatelImg;
    public boolean sbasShown;
    public boolean qzssShown;
    public ImageView unkCycle;
    public ImageView unkSatelImg;
    public TextView unkInUse;
    public TextView unkInView;
    public boolean unknownShown;
    public TextView verticalAccuracyFoot;
    public TextView verticalAccuracyMeter;
    public TextView vdopView;
    /**
     * One of the five signal-bar segments. updateSatelliteViews sets their LinearLayout weights
     * and visibility from the average signal value.
     */
    public View redView;
    public View yellowView;
    public View greenView;
    /**
     * Pending unit and north choices as strings. They are loaded from preferences when settings
     * open, replaced by onCheckedChanged with resource strings and stored by the save row.
     */
    public String unitSettings;
    public String northSettings;
    /**
     * Stream this controller observes, assigned once in the constructor.
     */
    public LiveData<GpsStatusEvent> satelliteData;
    public boolean irnssShown;
    /**
     * Pending keep-screen-on choice with a default of false, handled like the constellation flags.
     */
    public boolean keepScreenOn;
    /**
     * Holds only the accuracy dialog, because the other dialogs live in locals.
     * updateSatelliteViews checks it to decide whether to draw anything.
     */
    public Dialog dialog;
    /**
     * Total labels for satellites in use and in view.
     */
    public TextView inUseCount;
    public TextView inViewCount;
    public TextView irnInUse;
    public TextView irnInView;
    public ImageView irnCycle;
    public ImageView irnSatelImg;
    public View lightGreenView;
    public View orangeView;

    public GpsStatusDialogController(GpsStatusMainActivity activity) {
        // Runs for each value the LiveData delivers, which LiveData does on the main thread, so
        // touching views here is allowed. Any failure in mapping or updating is logged and the
        // event is dropped instead of being thrown to the caller.
        Observer observer = new Observer() {
            @Override
            public final void onChanged(Object obj) {
                GpsStatusEvent event = (GpsStatusEvent) obj;
                int eventType;
                try {
                    // An event type that cannot be mapped is logged, and the method returns before
                    // the payload is read.
                    eventType = EventCodeMapper.ordinal(event.type);
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                    return;
                }
                Object payload = event.data;
                try {
                    // 2: satellite list, 3: HDOP/VDOP/PDOP texts, 4: accuracies and declination
                    switch (eventType) {
                        case 2:
                            // A payload of the wrong shape is skipped silently. The list must hold
                            // SatelliteInfo items, because updateSatelliteViews casts each element
                            // and logs the failure otherwise.
                            if (payload instanceof ArrayList) {
                                GpsStatusDialogController.updateSatelliteViews(GpsStatusDialogController.this, (ArrayList) payload);
                            }
                            return;
                        case 3:
                            // The array is read by position: index 0 is HDOP, 1 is VDOP and 2 is
                            // PDOP, each a String. A shorter array or another element type throws
                            // here and is caught by the outer handler.
                            if (payload instanceof Object[]) {
                                Object[] array = (Object[]) payload;
                                String hdop = (String) array[0];
                                String vdop = (String) array[1];
                                String pdop = (String) array[2];
                                // Failures while setting the texts, such as labels not yet bound
                                // by showAccuracyDialog, are logged by this inner catch.
                                try {
                                    hdopView.setText(hdop);
                                    vdopView.setText(vdop);
                                    pdopView.setText(pdop);
                                } catch (Exception e) {
                                    ErrorLogger.getInstance().log(e);
                                }
                            }
                            return;
                        case 4:
                            if (payload instanceof Object[]) {
                                Object[] array2 = (Object[]) payload;
                                // Expects the horizontal accuracy and vertical accuracy as Float
                                // and the declination as String. A null Float fails while unboxing
                                // at this call, outside updateAccuracyText's own try, and the
                                // outer catch logs it.
                                updateAccuracyText((Float) array2[0], (Float) array2[1], (String) array2[2]);
                            }
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                }
            }
        };
        // activity is assigned before the observer is registered below, so any delivery that
        // follows registration finds it in place.
        this.activity = activity;
        // On a fresh instance satelliteData is still null, so this branch always runs once. The
        // activity is both the stream's source and the lifecycle owner, and LiveData stops
        // delivering when that owner is destroyed.
        if (this.satelliteData == null) {
            LiveData<GpsStatusEvent> liveData = activity.statusEvents;
            this.satelliteData = liveData;
            liveData.observe(activity, observer);
        }
    }

    /**
     * Static helper that takes the controller explicitly. It tallies the satellite list per
     * constellation and redraws the signal bar, the totals and every constellation row in one
     * pass. It does nothing unless the accuracy dialog exists and is showing, so lists that arrive
     * while the dialog is closed are discarded, not queued.
     */
    public static void updateSatelliteViews(GpsStatusDialogController controller, ArrayList satellites) {
        try {
            Dialog dialog = controller.dialog;
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            // size feeds the in-view total label. count reaches the same number in the loop and is
            // the divisor for the average signal.
            int size = satellites.size();
            int count = 0;
            float signalSum = 0.0f;
            int usedCount = 0;
            int gpsViewCount = 0;
            int gpsUsedCount = 0;
            int sbasViewCount = 0;
            int sbasUsedCount = 0;
            int glonassViewCount = 0;
            int glonassUsedCount = 0;
            int qzssViewCount = 0;
            int qzssUsedCount = 0;
            int beidouViewCount = 0;
            int beidouUsedCount = 0;
            int galileoViewCount = 0;
            int galileoUsedCount = 0;
            int irnssViewCount = 0;
            int irnssUsedCount = 0;
            int unknownViewCount = 0;
            int unknownUsedCount = 0;
            for (int index = 0; index < satellites.size(); index++) {
                SatelliteInfo satellite = (SatelliteInfo) satellites.get(index);
                count++;
                // Every entry adds its SNR to the sum and counts toward the average, whether or
                // not it is used in the fix.
                signalSum += satellite.snr;
                boolean used = satellite.usedInFix;
                if (used) {
                    usedCount++;
                }
                // Codes 1 to 7 feed, in order, the GPS, SBAS, GLONASS, QZSS, BeiDou, Galileo and
                // IRNSS counter pairs. Any other value, including 0 or a negative code, falls into
                // the unknown bucket.
                int type = satellite.constellation;
                if (type == 1) {
                    gpsViewCount++;
                    if (used) {
                        gpsUsedCount++;
                    }
                } else if (type == 2) {
                    sbasViewCount++;
                    if (used) {
                        sbasUsedCount++;
                    }
                } else if (type == 3) {
                    glonassViewCount++;
                    if (used) {
                        glonassUsedCount++;
                    }
                } else if (type == 4) {
                    qzssViewCount++;
                    if (used) {
                        qzssUsedCount++;
                    }
                } else if (type == 5) {
                    beidouViewCount++;
                    if (used) {
                        beidouUsedCount++;
                    }
                } else if (type == 6) {
                    galileoViewCount++;
                    if (used) {
                        galileoUsedCount++;
                    }
                } else if (type == 7) {
                    irnssViewCount++;
                    if (used) {
                        irnssUsedCount++;
                    }
                } else {
                    unknownViewCount++;
                    if (used) {
                        unknownUsedCount++;
                    }
                }
            }
            // With an empty list, count is 0 and the float division gives NaN. Every band
            // comparison below is false for NaN, so the final branch hides the whole bar. For
            // example, SNRs of 30, 40 and 20 average to 30, which selects the fourth band.
            float average = signalSum / count;
            // The signal bar is filled up to the band the average signal strength falls into
            if (0.0f <= average && average < 10.0f) {
                ((LinearLayout.LayoutParams) controller.redView.getLayoutParams()).weight = average / 10.0f;
                // Below 10, only red shows, and its weight is the average over 10, so an average
                // of 5 gives weight 0.5. Calling setLayoutParams again with the mutated params is
                // what makes the new weight take part in the next layout.
                controller.redView.setLayoutParams((LinearLayout.LayoutParams) controller.redView.getLayoutParams());
                controller.redView.setVisibility(View.VISIBLE);
                controller.orangeView.setVisibility(View.GONE);
                controller.yellowView.setVisibility(View.GONE);
                controller.lightGreenView.setVisibility(View.GONE);
                controller.greenView.setVisibility(View.GONE);
            } else if (10.0f <= average && average < 20.0f) {
                ((LinearLayout.LayoutParams) controller.redView.getLayoutParams()).weight = 1.0f;
                // From 10 up to 20, red is full and orange's weight is the average over 20, so 15
                // gives 0.75. The three higher colours are hidden.
                controller.redView.setLayoutParams((LinearLayout.LayoutParams) controller.redView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.orangeView.getLayoutParams()).weight = average / 20.0f;
                controller.orangeView.setLayoutParams((LinearLayout.LayoutParams) controller.orangeView.getLayoutParams());
                controller.redView.setVisibility(View.VISIBLE);
                controller.orangeView.setVisibility(View.VISIBLE);
                controller.yellowView.setVisibility(View.GONE);
                controller.lightGreenView.setVisibility(View.GONE);
                controller.greenView.setVisibility(View.GONE);
            } else if (20.0f <= average && average < 30.0f) {
                ((LinearLayout.LayoutParams) controller.redView.getLayoutParams()).weight = 1.0f;
                controller.redView.setLayoutParams((LinearLayout.LayoutParams) controller.redView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.orangeView.getLayoutParams()).weight = 1.0f;
                controller.orangeView.setLayoutParams((LinearLayout.LayoutParams) controller.orangeView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.yellowView.getLayoutParams()).weight = average / 30.0f;
                // From 20 up to 30, red and orange are full and yellow's weight is the average
                // over 30, so 24 gives 0.8.
                controller.yellowView.setLayoutParams((LinearLayout.LayoutParams) controller.yellowView.getLayoutParams());
                controller.redView.setVisibility(View.VISIBLE);
                controller.orangeView.setVisibility(View.VISIBLE);
                controller.yellowView.setVisibility(View.VISIBLE);
                controller.lightGreenView.setVisibility(View.GONE);
                controller.greenView.setVisibility(View.GONE);
            } else if (30.0f <= average && average < 50.0f) {
                ((LinearLayout.LayoutParams) controller.redView.getLayoutParams()).weight = 1.0f;
                controller.redView.setLayoutParams((LinearLayout.LayoutParams) controller.redView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.orangeView.getLayoutParams()).weight = 1.0f;
                controller.orangeView.setLayoutParams((LinearLayout.LayoutParams) controller.orangeView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.yellowView.getLayoutParams()).weight = 1.0f;
                controller.yellowView.setLayoutParams((LinearLayout.LayoutParams) controller.yellowView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.lightGreenView.getLayoutParams()).weight = average / 50.0f;
                // From 30 up to 50, light green's weight is the average over 50, so 40 gives 0.8,
                // and only green stays hidden.
                controller.redView.setVisibility(View.VISIBLE);
                controller.orangeView.setVisibility(View.VISIBLE);
                controller.yellowView.setVisibility(View.VISIBLE);
                controller.lightGreenView.setVisibility(View.VISIBLE);
                controller.greenView.setVisibility(View.GONE);
            } else if (50.0f <= average && average < 100.0f) {
                ((LinearLayout.LayoutParams) controller.redView.getLayoutParams()).weight = 1.0f;
                controller.redView.setLayoutParams((LinearLayout.LayoutParams) controller.redView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.orangeView.getLayoutParams()).weight = 1.0f;
                controller.orangeView.setLayoutParams((LinearLayout.LayoutParams) controller.orangeView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.yellowView.getLayoutParams()).weight = 1.0f;
                controller.yellowView.setLayoutParams((LinearLayout.LayoutParams) controller.yellowView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.lightGreenView.getLayoutParams()).weight = 1.0f;
                controller.lightGreenView.setLayoutParams((LinearLayout.LayoutParams) controller.lightGreenView.getLayoutParams());
                ((LinearLayout.LayoutParams) controller.greenView.getLayoutParams()).weight = average / 100.0f;
                controller.greenView.setLayoutParams((LinearLayout.LayoutParams) controller.greenView.getLayoutParams());
                // From 50 up to 100, all five colours show and green's weight is the average over
                // 100, so 75 gives 0.75.
                controller.redView.setVisibility(View.VISIBLE);
                controller.orangeView.setVisibility(View.VISIBLE);
                controller.yellowView.setVisibility(View.VISIBLE);
                controller.lightGreenView.setVisibility(View.VISIBLE);
                controller.greenView.setVisibility(View.VISIBLE);
            } else {
                // Averages of 100 or more, negative averages and NaN hide every segment.
                controller.redView.setVisibility(View.GONE);
                controller.orangeView.setVisibility(View.GONE);
                controller.yellowView.setVisibility(View.GONE);
                controller.lightGreenView.setVisibility(View.GONE);
                controller.greenView.setVisibility(View.GONE);
            }
            // The in-view total is the raw list size. The in-use total counts entries flagged
            // usedInFix.
            controller.inViewCount.setText(String.valueOf(size));
            controller.inUseCount.setText(String.valueOf(usedCount));
            // Text colour shows whether any satellite contributes to the fix: white above zero,
            // the gray colour resource at zero.
            if (usedCount > 0) {
                controller.inUseCount.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.inUseCount.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            // Each constellation row follows the same pattern. The counts are set as text, the
            // in-use count is white when nonzero, and the ring and icon switch between on and off
            // drawables depending on whether that system has any satellite in view, used or not.
            controller.gpsInView.setText(String.valueOf(gpsViewCount));
            controller.gpsInUse.setText(String.valueOf(gpsUsedCount));
            if (gpsUsedCount > 0) {
                controller.gpsInUse.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.gpsInUse.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            if (gpsViewCount > 0) {
                controller.gpsCycle.setBackgroundResource(R.drawable.gs_green_cycle);
                controller.gpsSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_on_icon));
            } else {
                controller.gpsCycle.setBackgroundResource(R.drawable.gs_gray_cycle);
                controller.gpsSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_off_icon));
            }
            // The Galileo row reads the code-6 counters.
            controller.galInView.setText(String.valueOf(galileoViewCount));
            controller.galInUse.setText(String.valueOf(galileoUsedCount));
            if (galileoUsedCount > 0) {
                controller.galInUse.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.galInUse.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            if (galileoViewCount > 0) {
                controller.galCycle.setBackgroundResource(R.drawable.gs_green_cycle);
                controller.galSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_on_icon));
            } else {
                controller.galCycle.setBackgroundResource(R.drawable.gs_gray_cycle);
                controller.galSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_off_icon));
            }
            // The QZSS row reads the code-4 counters.
            controller.qzsInView.setText(String.valueOf(qzssViewCount));
            controller.qzsInUse.setText(String.valueOf(qzssUsedCount));
            if (qzssUsedCount > 0) {
                controller.qzsInUse.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.qzsInUse.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            if (qzssViewCount > 0) {
                controller.qzsCycle.setBackgroundResource(R.drawable.gs_green_cycle);
                controller.qzsSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_on_icon));
            } else {
                controller.qzsCycle.setBackgroundResource(R.drawable.gs_gray_cycle);
                controller.qzsSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_off_icon));
            }
            // The GLONASS row reads the code-3 counters.
            controller.glonasInView.setText(String.valueOf(glonassViewCount));
            controller.glonasInUse.setText(String.valueOf(glonassUsedCount));
            if (glonassUsedCount > 0) {
                controller.glonasInUse.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.glonasInUse.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            if (glonassViewCount > 0) {
                controller.glonasCycle.setBackgroundResource(R.drawable.gs_green_cycle);
                controller.glonasSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_on_icon));
            } else {
                controller.glonasCycle.setBackgroundResource(R.drawable.gs_gray_cycle);
                controller.glonasSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_off_icon));
            }
            // The BeiDou row reads the code-5 counters.
            controller.beiInView.setText(String.valueOf(beidouViewCount));
            controller.beiInUse.setText(String.valueOf(beidouUsedCount));
            if (beidouUsedCount > 0) {
                controller.beiInUse.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.beiInUse.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            if (beidouViewCount > 0) {
                controller.beiCycle.setBackgroundResource(R.drawable.gs_green_cycle);
                controller.beiSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_on_icon));
            } else {
                controller.beiCycle.setBackgroundResource(R.drawable.gs_gray_cycle);
                controller.beiSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_off_icon));
            }
            // The SBAS row reads the code-2 counters.
            controller.sbaInView.setText(String.valueOf(sbasViewCount));
            controller.sbaInUse.setText(String.valueOf(sbasUsedCount));
            if (sbasUsedCount > 0) {
                controller.sbaInUse.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.sbaInUse.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            if (sbasViewCount > 0) {
                controller.sbaCycle.setBackgroundResource(R.drawable.gs_green_cycle);
                controller.sbaSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_on_icon));
            } else {
                controller.sbaCycle.setBackgroundResource(R.drawable.gs_gray_cycle);
                controller.sbaSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_off_icon));
            }
            // The IRNSS row reads the code-7 counters.
            controller.irnInView.setText(String.valueOf(irnssViewCount));
            controller.irnInUse.setText(String.valueOf(irnssUsedCount));
            if (irnssUsedCount > 0) {
                controller.irnInUse.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.irnInUse.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            if (irnssViewCount > 0) {
                controller.irnCycle.setBackgroundResource(R.drawable.gs_green_cycle);
                controller.irnSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_on_icon));
            } else {
                controller.irnCycle.setBackgroundResource(R.drawable.gs_gray_cycle);
                controller.irnSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_off_icon));
            }
            // The unknown row collects every code outside 1 to 7.
            controller.unkInView.setText(String.valueOf(unknownViewCount));
            controller.unkInUse.setText(String.valueOf(unknownUsedCount));
            if (unknownUsedCount > 0) {
                controller.unkInUse.setTextColor(controller.activity.getResources().getColor(android.R.color.white));
            } else {
                controller.unkInUse.setTextColor(controller.activity.getResources().getColor(R.color.satellite_dialog_gray));
            }
            if (unknownViewCount > 0) {
                controller.unkCycle.setBackgroundResource(R.drawable.gs_green_cycle);
                controller.unkSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_on_icon));
            } else {
                controller.unkCycle.setBackgroundResource(R.drawable.gs_gray_cycle);
                controller.unkSatelImg.setImageDrawable(controller.activity.getResources().getDrawable(R.drawable.gs_satteliete_off_icon));
            }
        } catch (Exception e) {
            // A failure partway through, such as a non-SatelliteInfo element or a view id missing
            // from the layout, is logged and leaves the dialog partly updated.
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Builds a new accuracy dialog, stores it in this.dialog, rebinds every view field the live
     * handlers write to, fills the initial values from the arguments and shows it. A second call
     * creates another dialog without dismissing the previous one here, and from then on only the
     * newest receives live updates.
     */
    public final void showAccuracyDialog(final String declination, float horizontalAccuracy, final float verticalAccuracy, final String hdop, final String vdop, final String pdop, final int triangleTopMargin) {
        try {
            Dialog dialog = new Dialog(this.activity);
            this.dialog = dialog;
            // requestWindowFeature has to come before setContentView, because the platform throws
            // if a feature is requested after content is added.
            dialog.requestWindowFeature(1);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.dialog.setCancelable(true);
            Window window = this.dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = 51;
            attributes.width = -1;
            attributes.flags &= -3;
            window.setAttributes(attributes);
            // Every findViewById below depends on this layout having been set first.
            this.dialog.setContentView(R.layout.gs_satellites_dialog);
            ImageView imageView = (ImageView) this.dialog.findViewById(R.id.satellitesDlgTriangle);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // triangleTopMargin pushes the pointer image down from the dialog's top. setMargins
            // takes pixels, so the caller must pass pixels.
            layoutParams.setMargins(0, triangleTopMargin, 0, 0);
            LinearLayout linearLayout = (LinearLayout) this.dialog.findViewById(R.id.satellitesDlgVerAccuracy);
            // The vertical accuracy row is visible only on API 26 and newer. On older releases it
            // is removed from layout, but its text views are still bound below and still written
            // by updateAccuracyText.
            if (Build.VERSION.SDK_INT >= 26) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            // Each field is overwritten on every call, so the live handlers always target the
            // current dialog's views.
            this.inViewCount = (TextView) this.dialog.findViewById(R.id.satellitesDlgInView);
            this.inUseCount = (TextView) this.dialog.findViewById(R.id.satellitesDlgInUse);
            this.gpsCycle = (ImageView) this.dialog.findViewById(R.id.satellitesDlgGpsCycle);
            this.gpsSatelImg = (ImageView) this.dialog.findViewById(R.id.satellitesDlgGpsSatelImg);
            this.gpsInView = (TextView) this.dialog.findViewById(R.id.satellitesDlgGpsInView);
            this.gpsInUse = (TextView) this.dialog.findViewById(R.id.satellitesDlgGpsInUse);
            this.galCycle = (ImageView) this.dialog.findViewById(R.id.satellitesDlgGalCycle);
            this.galSatelImg = (ImageView) this.dialog.findViewById(R.id.satellitesDlgGalSatelImg);
            this.galInView = (TextView) this.dialog.findViewById(R.id.satellitesDlgGalInView);
            this.galInUse = (TextView) this.dialog.findViewById(R.id.satellitesDlgGalInUse);
            this.qzsCycle = (ImageView) this.dialog.findViewById(R.id.satellitesDlgQzsCycle);
            this.qzsSatelImg = (ImageView) this.dialog.findViewById(R.id.satellitesDlgQzsSatelImg);
            this.qzsInView = (TextView) this.dialog.findViewById(R.id.satellitesDlgQzsInView);
            this.qzsInUse = (TextView) this.dialog.findViewById(R.id.satellitesDlgQzsInUse);
            this.glonasCycle = (ImageView) this.dialog.findViewById(R.id.satellitesDlgGloCycle);
            this.glonasSatelImg = (ImageView) this.dialog.findViewById(R.id.satellitesDlgGloSatelImg);
            this.glonasInView = (TextView) this.dialog.findViewById(R.id.satellitesDlgGloInView);
            this.glonasInUse = (TextView) this.dialog.findViewById(R.id.satellitesDlgGloInUse);
            this.beiCycle = (ImageView) this.dialog.findViewById(R.id.satellitesDlgBeiCycle);
            this.beiSatelImg = (ImageView) this.dialog.findViewById(R.id.satellitesDlgBeiSatelImg);
            this.beiInView = (TextView) this.dialog.findViewById(R.id.satellitesDlgBeiInView);
            this.beiInUse = (TextView) this.dialog.findViewById(R.id.satellitesDlgBeiInUse);
            this.sbaCycle = (ImageView) this.dialog.findViewById(R.id.satellitesDlgSbaCycle);
            this.sbaSatelImg = (ImageView) this.dialog.findViewById(R.id.satellitesDlgSbaSatelImg);
            this.sbaInView = (TextView) this.dialog.findViewById(R.id.satellitesDlgSbaInView);
            this.sbaInUse = (TextView) this.dialog.findViewById(R.id.satellitesDlgSbaInUse);
            this.irnCycle = (ImageView) this.dialog.findViewById(R.id.satellitesDlgIrnCycle);
            this.irnSatelImg = (ImageView) this.dialog.findViewById(R.id.satellitesDlgIrnSatelImg);
            this.irnInView = (TextView) this.dialog.findViewById(R.id.satellitesDlgIrnInView);
            this.irnInUse = (TextView) this.dialog.findViewById(R.id.satellitesDlgIrnInUse);
            this.unkCycle = (ImageView) this.dialog.findViewById(R.id.satellitesDlgUnkCycle);
            this.unkSatelImg = (ImageView) this.dialog.findViewById(R.id.satellitesDlgUnkSatelImg);
            this.unkInView = (TextView) this.dialog.findViewById(R.id.satellitesDlgUnkInView);
            this.unkInUse = (TextView) this.dialog.findViewById(R.id.satellitesDlgUnkInUse);
            this.horizontalAccuracyMeter = (TextView) this.dialog.findViewById(R.id.satellitesDlgAccurHorizontalMeter);
            this.horizontalAccuracyFoot = (TextView) this.dialog.findViewById(R.id.satellitesDlgAccurHorizontalFoot);
            this.verticalAccuracyMeter = (TextView) this.dialog.findViewById(R.id.satellitesDlgAccurVerticalMeter);
            this.verticalAccuracyFoot = (TextView) this.dialog.findViewById(R.id.satellitesDlgAccurVerticalFoot);
            this.hdopView = (TextView) this.dialog.findViewById(R.id.satelLitesDlgHdop);
            this.vdopView = (TextView) this.dialog.findViewById(R.id.satelLitesDlgVdop);
            this.pdopView = (TextView) this.dialog.findViewById(R.id.satelLitesDlgPdop);
            TextView tdopView = (TextView) this.dialog.findViewById(R.id.satelLitesDlgTdop);
            TextView gdopView = (TextView) this.dialog.findViewById(R.id.satelLitesDlgGdop);
            this.declinationView = (TextView) this.dialog.findViewById(R.id.satelLitesDlgDeclination);
            // updateSatelliteViews casts these five views' layout params to
            // LinearLayout.LayoutParams, so in the layout each must be a direct child of a
            // LinearLayout.
            this.redView = this.dialog.findViewById(R.id.satelLitesDlgRedView);
            this.orangeView = this.dialog.findViewById(R.id.satelLitesDlgOrangeView);
            this.yellowView = this.dialog.findViewById(R.id.satelLitesDlgYellowView);
            this.lightGreenView = this.dialog.findViewById(R.id.satelLitesDlgLightGreenView);
            this.greenView = this.dialog.findViewById(R.id.satelLitesDlgGreenView);
            // Fills the panel from the arguments so it is complete before the first live event
            // arrives.
            updateAccuracyText(horizontalAccuracy, verticalAccuracy, declination);
            try {
                this.hdopView.setText(hdop);
                this.vdopView.setText(vdop);
                this.pdopView.setText(pdop);
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
            // isShowing only returns true after show, and that is the condition
            // updateSatelliteViews waits for before drawing counts.
            this.dialog.show();
        } catch (Exception e2) {
            ErrorLogger.getInstance().log(e2);
        }
    }

    /**
     * Opens the settings panel in a local Dialog that is not stored in a field. Dismissing it with
     * back or an outside touch skips saving but keeps any toggled fields in memory. The next
     * opening reloads them from preferences, so unsaved edits are dropped then.
     */
    public final void showSettingsDialog(final int triangleTopMargin) {
        try {
            final Dialog dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = 53;
            attributes.width = -1;
            attributes.flags &= -3;
            window.setAttributes(attributes);
            dialog.setContentView(R.layout.gs_settings_dialog);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.settingsDlgTriangle);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.setMargins(0, triangleTopMargin, 0, 0);
            RadioButton gpsButton = (RadioButton) dialog.findViewById(R.id.settingsDlgGPS);
            RadioButton glonasButton = (RadioButton) dialog.findViewById(R.id.settingsDlgGLONAS);
            RadioButton galileoButton = (RadioButton) dialog.findViewById(R.id.settingsDlgGALILEO);
            RadioButton beidouButton = (RadioButton) dialog.findViewById(R.id.settingsDlgBEIDOU);
            RadioButton qzssButton = (RadioButton) dialog.findViewById(R.id.settingsDlgQZSS);
            RadioButton sbasButton = (RadioButton) dialog.findViewById(R.id.settingsDlgSBAS);
            RadioButton irnssButton = (RadioButton) dialog.findViewById(R.id.settingsDlgIRNSS);
            RadioButton unknownButton = (RadioButton) dialog.findViewById(R.id.settingsDlgUnknown);
            RadioButton screenOnButton = (RadioButton) dialog.findViewById(R.id.settingsDlgScreenOn);
            // Defaults show every constellation and leave keep-screen-on off. These keys must
            // match the ones the save row writes below.
            this.gpsShown = this.activity.preferenceHolder.store.preferences.getBoolean("gps_shown", true);
            this.glonasShown = this.activity.preferenceHolder.store.preferences.getBoolean("glonas_shown", true);
            this.galileoShown = this.activity.preferenceHolder.store.preferences.getBoolean("galileo_shown", true);
            this.beidouShown = this.activity.preferenceHolder.store.preferences.getBoolean("beidou_shown", true);
            this.qzssShown = this.activity.preferenceHolder.store.preferences.getBoolean("qzss_shown", true);
            this.sbasShown = this.activity.preferenceHolder.store.preferences.getBoolean("sbas_shown", true);
            this.irnssShown = this.activity.preferenceHolder.store.preferences.getBoolean("irnss_shown", true);
            this.unknownShown = this.activity.preferenceHolder.store.preferences.getBoolean("unknown_shown", true);
            this.keepScreenOn = this.activity.preferenceHolder.store.preferences.getBoolean("keep_screen_on_shown", false);
            gpsButton.setChecked(this.gpsShown);
            glonasButton.setChecked(this.glonasShown);
            galileoButton.setChecked(this.galileoShown);
            beidouButton.setChecked(this.beidouShown);
            qzssButton.setChecked(this.qzssShown);
            sbasButton.setChecked(this.sbasShown);
            irnssButton.setChecked(this.irnssShown);
            unknownButton.setChecked(this.unknownShown);
            screenOnButton.setChecked(this.keepScreenOn);
            // Clicks, not check changes, drive these toggles; onClick inverts the matching flag on
            // each press.
            gpsButton.setOnClickListener(this);
            glonasButton.setOnClickListener(this);
            galileoButton.setOnClickListener(this);
            beidouButton.setOnClickListener(this);
            qzssButton.setOnClickListener(this);
            sbasButton.setOnClickListener(this);
            irnssButton.setOnClickListener(this);
            unknownButton.setOnClickListener(this);
            screenOnButton.setOnClickListener(this);
            RadioGroup unitGroup = (RadioGroup) dialog.findViewById(R.id.settingsDlgUnitRadioGroup);
            RadioGroup northGroup = (RadioGroup) dialog.findViewById(R.id.settingsDlgNorthRadioGroup);
            // The stored unit string is compared with the metric resource string. Only an exact
            // match checks settingsDlgMetric, and any other value, including a stored default that
            // differs from that resource, checks settingsDlgImperial.
            this.unitSettings = this.activity.preferenceHolder.store.preferences.getString("unit_shown", "metric");
            ((RadioButton) unitGroup.findViewById(this.unitSettings.equals(this.activity.getResources().getString(R.string.metric)) ? R.id.settingsDlgMetric : R.id.settingsDlgImperial)).setChecked(true);
            // North follows the same rule: only a match with the trueNorth resource string checks
            // settingsDlgTrue, and every other value checks settingsDlgMagnetic.
            this.northSettings = this.activity.preferenceHolder.store.preferences.getString("north_shown", "magnetic_north");
            ((RadioButton) northGroup.findViewById(this.northSettings.equals(this.activity.getResources().getString(R.string.trueNorth)) ? R.id.settingsDlgTrue : R.id.settingsDlgMagnetic)).setChecked(true);
            // The group listeners are attached after the initial selection, so restoring the
            // stored choice does not call onCheckedChanged and overwrite the strings just loaded.
            unitGroup.setOnCheckedChangeListener(this);
            northGroup.setOnCheckedChangeListener(this);
            ((LinearLayout) dialog.findViewById(R.id.settingsDlgLocService)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Sends code 2 to the activity, the same code the location prompt's yes button
                    // sends.
                    GpsStatusDialogController.this.activity.handleAction(2, null);
                }
            });
            ((LinearLayout) dialog.findViewById(R.id.settingsDlgSave)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    GpsStatusDialogController controller = GpsStatusDialogController.this;
                    PrefsHolder preferenceHolder = controller.activity.preferenceHolder;
                    // Each value is written with its own apply, which queues the write to disk
                    // without blocking. The eleven keys are saved in the same order they were
                    // loaded.
                    preferenceHolder.store.editor.putBoolean("gps_shown", controller.gpsShown).apply();
                    PrefsHolder preferenceHolder2 = controller.activity.preferenceHolder;
                    preferenceHolder2.store.editor.putBoolean("glonas_shown", controller.glonasShown).apply();
                    PrefsHolder preferenceHolder3 = controller.activity.preferenceHolder;
                    preferenceHolder3.store.editor.putBoolean("galileo_shown", controller.galileoShown).apply();
                    PrefsHolder preferenceHolder4 = controller.activity.preferenceHolder;
                    preferenceHolder4.store.editor.putBoolean("beidou_shown", controller.beidouShown).apply();
                    PrefsHolder preferenceHolder5 = controller.activity.preferenceHolder;
                    preferenceHolder5.store.editor.putBoolean("qzss_shown", controller.qzssShown).apply();
                    PrefsHolder preferenceHolder6 = controller.activity.preferenceHolder;
                    preferenceHolder6.store.editor.putBoolean("sbas_shown", controller.sbasShown).apply();
                    PrefsHolder preferenceHolder7 = controller.activity.preferenceHolder;
                    preferenceHolder7.store.editor.putBoolean("irnss_shown", controller.irnssShown).apply();
                    PrefsHolder preferenceHolder8 = controller.activity.preferenceHolder;
                    preferenceHolder8.store.editor.putBoolean("unknown_shown", controller.unknownShown).apply();
                    PrefsHolder preferenceHolder9 = controller.activity.preferenceHolder;
                    preferenceHolder9.store.editor.putBoolean("keep_screen_on_shown", controller.keepScreenOn).apply();
                    PrefsHolder preferenceHolder10 = controller.activity.preferenceHolder;
                    preferenceHolder10.store.editor.putString("unit_shown", controller.unitSettings).apply();
                    PrefsHolder preferenceHolder11 = controller.activity.preferenceHolder;
                    preferenceHolder11.store.editor.putString("north_shown", controller.northSettings).apply();
                    // The panel is dismissed before the activity is notified with code 1, and by
                    // then every new value has been handed to the preference editor.
                    dialog.dismiss();
                    controller.activity.handleAction(1, null);
                }
            });
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Shows the calibration hint. All three buttons close it, and only the don't-show-again button
     * also changes a stored value.
     */
    public final void showCalibrationDialog() {
        try {
            final Dialog dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.gs_calibration_dialog);
            ((LinearLayout) dialog.findViewById(R.id.calibrationDlgClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.calibrationDlgDontShowAgainLyt)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Stores false under calibration_shown before closing. Nothing in this class
                    // reads that key.
                    GpsStatusDialogController.this.activity.preferenceHolder.store.editor.putBoolean("calibration_shown", false).apply();
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.calibrationDlgOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Asks the user to enable location. setCancelable(false) blocks back and outside touches, so
     * one of its two buttons must be pressed to close it.
     */
    public final void showGpsEnableDialog() {
        try {
            final Dialog dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.gs_gps_enable_dialog);
            ((Button) dialog.findViewById(R.id.gpsEnableDlgNoBtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // No closes the prompt first and then sends code 7 to the activity.
                    dialog.dismiss();
                    GpsStatusDialogController.this.activity.handleAction(7, null);
                }
            });
            ((Button) dialog.findViewById(R.id.gpsEnableDlgYesBtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Yes sends code 2 before closing, the same action as the settings panel's
                    // location-service row.
                    GpsStatusDialogController.this.activity.handleAction(2, null);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Writes horizontal and vertical accuracy in metres and feet, plus the declination text, into
     * views that showAccuracyDialog must already have bound; otherwise the failure is logged.
     * Called from that method with its arguments and from code-4 events.
     */
    public final void updateAccuracyText(float horizontalAccuracy, float verticalAccuracy, String declination) {
        try {
            // Values are cut to one decimal place; feet use the factor 3.28
            String horizontalMeters = String.valueOf(horizontalAccuracy);
            // Keeping the characters up to one past the dot truncates instead of rounding, so
            // 4.76f prints as 4.76 and becomes 4.7. A string without a dot, such as NaN or
            // Infinity, is kept whole.
            if (horizontalMeters.contains(".")) {
                horizontalMeters = horizontalMeters.substring(0, horizontalMeters.indexOf(".") + 2);
            }
            // Multiplying by the double 3.28 widens the value, so the text comes from a double.
            // For example, 4.76f times 3.28 is about 15.6128, which becomes 15.6.
            String horizontalFeet = String.valueOf(horizontalAccuracy * 3.28);
            if (horizontalFeet.contains(".")) {
                horizontalFeet = horizontalFeet.substring(0, horizontalFeet.indexOf(".") + 2);
            }
            String verticalMeters = String.valueOf(verticalAccuracy);
            if (verticalMeters.contains(".")) {
                verticalMeters = verticalMeters.substring(0, verticalMeters.indexOf(".") + 2);
            }
            String verticalFeet = String.valueOf(verticalAccuracy * 3.28);
            if (verticalFeet.contains(".")) {
                verticalFeet = verticalFeet.substring(0, verticalFeet.indexOf(".") + 2);
            }
            // Metres get an M suffix and feet an F suffix, each after a space.
            this.horizontalAccuracyMeter.setText(horizontalMeters + " M");
            this.horizontalAccuracyFoot.setText(horizontalFeet + " F");
            this.verticalAccuracyMeter.setText(verticalMeters + " M");
            this.verticalAccuracyFoot.setText(verticalFeet + " F");
            // The declination arrives already formatted as text and is shown unchanged, followed
            // by a degree sign.
            this.declinationView.setText(declination + " °");
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Records the selected unit or north reference as the matching resource string, and nothing is
     * persisted until the settings save row runs. Ids from neither radio group fall to the default
     * and change nothing.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            switch (checkedId) {
                case R.id.settingsDlgImperial:
                    this.unitSettings = this.activity.getResources().getString(R.string.imperial);
                    return;
                case R.id.settingsDlgMagnetic:
                    this.northSettings = this.activity.getResources().getString(R.string.magneticNorth);
                    return;
                case R.id.settingsDlgMetric:
                    this.unitSettings = this.activity.getResources().getString(R.string.metric);
                    return;
                case R.id.settingsDlgTrue:
                    this.northSettings = this.activity.getResources().getString(R.string.trueNorth);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * A RadioButton's own click can only turn it on, so this handler inverts the stored flag and
     * forces the button to that value, which lets a second press clear it. For example, with
     * gpsShown true, a press on settingsDlgGPS sets it false and unchecks the button.
     */
    @Override
    public final void onClick(View view) {
        try {
            int id = view.getId();
            boolean checked;
            // Each option button toggles its setting and shows the new state
            switch (id) {
                case R.id.settingsDlgScreenOn:
                    checked = !this.keepScreenOn;
                    this.keepScreenOn = checked;
                    break;
                case R.id.settingsDlgUnknown:
                    checked = !this.unknownShown;
                    this.unknownShown = checked;
                    break;
                case R.id.settingsDlgBEIDOU:
                    checked = !this.beidouShown;
                    this.beidouShown = checked;
                    break;
                case R.id.settingsDlgGALILEO:
                    checked = !this.galileoShown;
                    this.galileoShown = checked;
                    break;
                case R.id.settingsDlgGLONAS:
                    checked = !this.glonasShown;
                    this.glonasShown = checked;
                    break;
                case R.id.settingsDlgGPS:
                    checked = !this.gpsShown;
                    this.gpsShown = checked;
                    break;
                case R.id.settingsDlgIRNSS:
                    checked = !this.irnssShown;
                    this.irnssShown = checked;
                    break;
                case R.id.settingsDlgQZSS:
                    checked = !this.qzssShown;
                    this.qzssShown = checked;
                    break;
                case R.id.settingsDlgSBAS:
                    checked = !this.sbasShown;
                    this.sbasShown = checked;
                    break;
                default:
                    // Any other id returns here, so only the nine listed views reach the
                    // RadioButton cast below.
                    return;
            }
            ((RadioButton) view).setChecked(checked);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
}
