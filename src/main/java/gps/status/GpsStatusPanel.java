/*
 * Builds and refreshes the satellite status page of GpsStatusMainActivity. The constructor finds
 * the views, wires the rotation switch and the horizontal SNR list, and registers pre-draw
 * listeners on the compass and the list. showSatellites then fills the list and places one marker
 * per satellite on the dial. onNmeaSentence stores the DOP text in the activity's pdop, hdop and
 * vdop and posts it through the activity's post().
 */
package gps.status;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;

import java.util.List;

import satellites.SatelliteInfo;

/**
 * The status page: the compass dial with a marker per satellite by azimuth and elevation, the
 * heading text, the rotation switch (its tag is the switched_on or switched_off text), the SNR
 * bar list, and the DOP values read from the NMEA feed.
 */
public final class GpsStatusPanel implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * The label for each SatelliteInfo.constellation code from 0 to 7; any other code falls back
     * to entry 0, sat_unk.
     */
    static final int[] NAMES = {R.string.sat_unk, R.string.sat_gps, R.string.sat_sba, R.string.sat_glo,
            R.string.sat_qzs, R.string.sat_bei, R.string.sat_gal, R.string.sat_irn};
    /**
     * Marker backgrounds, indexed first by use in the fix (0 for in view only, 1 for used) and
     * then by band(snr).
     */
    static final int[][] MARKERS = {
            {R.drawable.gs_satellite_red_cycle_in_view, R.drawable.gs_satellite_orange_cycle_in_view, R.drawable.gs_satellite_yellow_cycle_in_view,
                    R.drawable.gs_satellite_light_green_in_view, R.drawable.gs_satellite_green_in_view},
            {R.drawable.gs_satellite_red_cycle_in_use, R.drawable.gs_satellite_orange_cycle_in_use, R.drawable.gs_satellite_yellow_cycle_in_use,
                    R.drawable.gs_satellite_light_green_in_use, R.drawable.gs_satellite_green_in_use}};
    public final GpsStatusMainActivity activity;
    public final Context context;
    public final TextView switchView;
    public final TextView headingText;
    public final LinearLayout compassParent;
    public final RelativeLayout compassView;
    public final RelativeLayout compassInfoContainer;
    public final RecyclerView satelliteList;
    public final SatelliteAdapter satelliteAdapter;
    public float compassAngle;
    /**
     * The dial size in pixels that scales the marker radius; while it is 0, every marker sits at
     * the centre.
     */
    public int compassSize;
    public int panelSize;

    public GpsStatusPanel(GpsStatusMainActivity activity) {
        this.activity = activity;
        context = activity;
        switchView = activity.findViewById(R.id.gsRotationSwitch);
        headingText = activity.findViewById(R.id.gsHeadingText);
        compassParent = activity.findViewById(R.id.gsCompassParent);
        compassView = activity.findViewById(R.id.gsCompass);
        compassInfoContainer = activity.findViewById(R.id.gsCompassSatellites);
        satelliteList = activity.findViewById(R.id.gsSatelliteList);
        switchView.setOnClickListener(this);
        // Running the handler once sets both the tag and the label to switched_on, because a fresh
        // view's tag is null and so does not equal that text.
        onClick(switchView);
        satelliteAdapter = new SatelliteAdapter(activity);
        satelliteList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        satelliteList.setAdapter(satelliteAdapter);
        // Registered after every field is set, since both listeners receive this panel.
        compassParent.getViewTreeObserver().addOnPreDrawListener(new CompassSizeListener(this));
        satelliteList.getViewTreeObserver().addOnPreDrawListener(new HeightPreDrawListener(this));
    }

    /** The rotation switch: turns the dial's rotation on or off; it starts on. */
    @Override
    public void onClick(View view) {
        String on = context.getString(R.string.switched_on);
        // The tag holds the current label text, so one comparison is enough to toggle: a tag equal
        // to switched_on gives switched_off, and any other tag gives switched_on.
        String state = on.equals(switchView.getTag()) ? context.getString(R.string.switched_off) : on;
        switchView.setTag(state);
        switchView.setText(state);
    }

    /** SNR bands: below 10, 10 to 19, 20 to 29, 30 to 49, 50 and up. */
    public static int band(float snr) {
        // For example, an snr of 25 gives band 2 (yellow) and 49.9 gives band 3; the result
        // indexes a row of MARKERS.
        return snr < 10 ? 0 : snr < 20 ? 1 : snr < 30 ? 2 : snr < 50 ? 3 : 4;
    }

    public void showSatellites(List<SatelliteInfo> satellites) {
        // The adapter's list is refilled in place, and notifyDataSetChanged rebinds every row.
        satelliteAdapter.satellites.clear();
        satelliteAdapter.satellites.addAll(satellites);
        satelliteAdapter.notifyDataSetChanged();
        // Old markers are removed first, so each call redraws the dial from the given list alone.
        compassInfoContainer.removeAllViews();
        for (SatelliteInfo info : satellites) {
            View marker = View.inflate(context, R.layout.gs_satel_lite_compass_view, null);
            TextView number = marker.findViewById(R.id.satelLiteCompassViewNumber);
            number.setText(String.valueOf(info.prn));
            number.setBackgroundResource(MARKERS[info.usedInFix ? 1 : 0][band(info.snr)]);
            // Satellites used in the fix get opaque black text; the others take the in-view stroke
            // colour.
            number.setTextColor(info.usedInFix ? 0xFF000000 : context.getResources().getColor(R.color.in_view_stroke_clr));
            ((TextView) marker.findViewById(R.id.satelLiteCompassViewName)).setText(NAMES[info.constellation >= 0 && info.constellation < 8 ? info.constellation : 0]);
            // The marker is centred on the dial and moved out by padding: overhead sits at the
            // centre, the horizon at the rim, north up.
            double side = (90 - info.elevation) / 90 * compassSize * 88 / 100;
            // An elevation of 90 gives a side of 0 and an elevation of 0 gives 88% of compassSize;
            // with compassSize 400 and elevation 0, side is 352.
            int x = (int) (Math.sin(Math.toRadians(info.azimuth)) * side);
            int y = (int) (Math.cos(Math.toRadians(info.azimuth)) * side);
            // At most one padding per axis is non-zero, and because the padded view stays centred,
            // its content moves by half the padding. With side 352 and azimuth 90 (east), x is 352
            // and y is about 0, so a left padding of 352 puts the number 176 px right of centre.
            marker.setPadding(Math.max(x, 0), Math.max(-y, 0), Math.max(-x, 0), Math.max(y, 0));
            // -2 is WRAP_CONTENT for both width and height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            compassInfoContainer.addView(marker, params);
        }
    }

    /** $--GSA,mode,fix,12 PRNs,PDOP,HDOP,VDOP[,system]*checksum: the DOP values go out as event 3. */
    public void onNmeaSentence(String sentence) {
        // Everything from '*' on (the checksum) is dropped before splitting on commas; split also
        // drops trailing empty fields, hence the length check below.
        String[] fields = sentence.trim().split("\\*")[0].split(",");
        // The tag is six characters, such as "$GPGSA" or "$GNGSA"; fields 3 to 14 are PRNs, 15 is
        // PDOP, 16 HDOP and 17 VDOP. An empty HDOP skips the sentence, so the earlier values stay.
        if (fields[0].length() == 6 && fields[0].endsWith("GSA") && fields.length >= 18 && !fields[16].isEmpty()) {
            activity.pdop = fields[15];
            activity.hdop = fields[16];
            activity.vdop = fields[17];
            // The payload order is HDOP, VDOP, PDOP, which differs from the order in the sentence.
            activity.post(3, new Object[]{activity.hdop, activity.vdop, activity.pdop});
        }
    }
}
