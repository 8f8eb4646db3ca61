/*
 * Checks the GPS status screen's rules in isolation on a real activity built after Device.setUp.
 * These are the adapter's SNR colour and height bands, which NMEA sentences change the dilution
 * values, the per-constellation show flags in preferences, and sunrise and sunset times at set
 * elevations. Tests reach fields such as panel, statusEvents, preferenceHolder and pdop directly
 * rather than through the screen.
 */
package gps.status;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.location.GnssStatus;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.mq0;
import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import satellites.SatelliteInfo;

/** The rules the GPS status jobs rest on: SNR bands, GSA parsing, constellation filters, sun times. */
@RunWith(RobolectricTestRunner.class)
public class GpsStatusRulesTest {
    GpsStatusMainActivity activity;

    @Before
    public void setUp() {
        Device.setUp();
        activity = Robolectric.buildActivity(GpsStatusMainActivity.class).setup().get();
    }

    @Test
    public void snrBandsGiveTheBarsColourAndHeight() {
        SatelliteAdapter adapter = new SatelliteAdapter(activity);
        // The heights asserted below are exact for this scale of 200.
        adapter.snrScale = 200;
        RecyclerView list = activity.findViewById(R.id.gsSatelliteList);
        // Each SNR lands in a different band: index i of the colour list, which
        // GpsStatusPanel.band must also return. 19.9 stays orange.
        float[] snrs = {5, 19.9f, 25, 40, 60};
        int[] colours = {R.color.snr_red, R.color.snr_orange, R.color.snr_yellow, R.color.snr_light_green, R.color.snr_green};
        int[] heights = {10, 38, 53, 81, 103};
        for (int i = 0; i < snrs.length; i++) {
            SatelliteInfo satellite = new SatelliteInfo();
            satellite.snr = snrs[i];
            adapter.satellites.add(satellite);
            // Each satellite gets a fresh holder bound to position i, which reads the satellite
            // just added.
            SatelliteAdapter.SatelliteViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(activity.getColor(colours[i]), ((ColorDrawable) holder.rowView.getBackground()).getColor());
            assertEquals(heights[i], holder.rowView.getLayoutParams().height);
            assertEquals(i, GpsStatusPanel.band(snrs[i]));
        }
    }

    @Test
    public void onlyGsaSentencesWithDopsChangeTheDops() {
        List<Object> events = new ArrayList<>();
        // Records each posted event as its type and data array, so both order and values can be
        // compared.
        activity.statusEvents.observeForever(event -> events.add(event.type + ":" + java.util.Arrays.toString((Object[]) event.data)));
        // A GSA sentence ends with PDOP, HDOP and VDOP. The event lists them as HDOP, VDOP, PDOP,
        // so 2.5,1.3,2.1 becomes [1.3, 2.1, 2.5].
        activity.panel.onNmeaSentence("$GPGSA,A,3,04,05,09,12,,,,,,,,,2.5,1.3,2.1*39\r\n");
        // The trailing system-id field of the GNGSA form doesn't shift the parsed values.
        activity.panel.onNmeaSentence("$GNGSA,A,3,65,66,,,,,,,,,,,1.2,0.8,0.9,2*0F");
        // A GSA with empty DOP fields, a GSV sentence and a truncated GSA each post nothing.
        activity.panel.onNmeaSentence("$GPGSA,A,1,,,,,,,,,,,,,,,*1E");
        activity.panel.onNmeaSentence("$GPGSV,3,1,11,03,03,111,00,04,15,270,00,06,01,010,00,13,06,292,00*74");
        activity.panel.onNmeaSentence("$GPGSA,A,3");
        // Event code 3 is posted with type 4.
        assertEquals(List.of("4:[1.3, 2.1, 2.5]", "4:[0.8, 0.9, 1.2]"), events);
        // pdop keeps the text of the last accepted sentence.
        assertEquals("1.2", activity.pdop);
    }

    @Test
    public void eachConstellationFollowsItsOwnFilter() {
        int[] codes = {GnssStatus.CONSTELLATION_GPS, GnssStatus.CONSTELLATION_SBAS, GnssStatus.CONSTELLATION_GLONASS,
                GnssStatus.CONSTELLATION_QZSS, GnssStatus.CONSTELLATION_BEIDOU, GnssStatus.CONSTELLATION_GALILEO,
                GnssStatus.CONSTELLATION_IRNSS, GnssStatus.CONSTELLATION_UNKNOWN};
        String[] keys = {"gps_shown", "sbas_shown", "glonas_shown", "qzss_shown", "beidou_shown", "galileo_shown", "irnss_shown", "unknown_shown"};
        for (int on = 0; on < keys.length; on++) {
            // Each pass turns one key on and the rest off, commits, reloads and expects only the
            // matching code to be shown. The final pass leaves only unknown_shown on, which the
            // check after the loop relies on.
            for (int i = 0; i < keys.length; i++) activity.preferenceHolder.store.editor.putBoolean(keys[i], i == on);
            activity.preferenceHolder.store.editor.commit();
            activity.loadSettings();
            for (int i = 0; i < codes.length; i++) assertEquals(keys[on] + " " + codes[i], i == on, activity.shown(codes[i]));
        }
        // A code no constellation has yet counts as unknown.
        assertEquals(true, activity.shown(9));
    }

    @Test
    public void sunRisesAndSetsAtTheGivenElevation() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(2024, Calendar.MARCH, 20, 12, 0);
        // -0.833 and -6 degrees are the standard elevations for official sunrise and civil
        // twilight.
        Calendar[] official = mq0.i(day, 0, 0, -0.833);
        // At the equator on the equinox: about 06:04 and 18:11 UTC.
        assertEquals(6 * 60 + 4, minutes(official[0]), 3);
        assertEquals(18 * 60 + 11, minutes(official[1]), 3);
        Calendar[] civil = mq0.i(day, 0, 0, -6);
        // Civil dawn is expected about 21 minutes before official sunrise, within three minutes.
        assertEquals(minutes(official[0]) - 21, minutes(civil[0]), 3);
        // North of the arctic circle in June the sun doesn't set: the times meet at midnight.
        day.set(2024, Calendar.JUNE, 21, 12, 0);
        Calendar[] polar = mq0.i(day, 78, 15, -0.833);
        // The assert passes only when both times fall within five minutes of the same minute of
        // the day.
        assertEquals(24 * 60, minutes(polar[1]) - minutes(polar[0]) + 24 * 60, 5);
    }

    static int minutes(Calendar time) {
        // Reads the instant in UTC, so the result doesn't depend on the zone of the Calendar
        // passed in or of the machine.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(time.getTimeInMillis());
        return utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
    }
}
