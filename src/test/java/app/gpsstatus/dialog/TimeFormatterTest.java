/*
 * Checks that TimeFormatter follows the format types in the settings singleton, under a fixed
 * default zone so the expected clock text stays stable. restore puts the original zone back and
 * clears the singleton, so later tests start from fresh settings.
 */
package app.gpsstatus.dialog;

import static org.junit.Assert.assertEquals;

import gpsmap.GpsMapSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {
    /**
     * Captured when the test instance is built, before the test changes the default zone, so
     * restore can put it back.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        GpsMapSettings.instance = null;
    }

    @Test
    public void datesAndTimesFollowTheSettingsTypes() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+2"));
        GpsMapSettings settings = GpsMapSettings.getInstance();
        Date afternoon = new Date(1712149500000L); // 2024-04-03 13:05 GMT
        settings.timeFormatType = 0;
        // With the zone at GMT+2, 13:05 GMT reads 15:05 in the 24-hour type 0 and 03:05 PM in the
        // 12-hour type 1.
        assertEquals("15:05", TimeFormatter.formatTime(afternoon));
        settings.timeFormatType = 1;
        assertEquals("03:05 PM", TimeFormatter.formatTime(afternoon));

        settings.dateFormatType = 1;
        // The expected value formats today's date here, so the check holds on any run day: type 1
        // puts the day first and type 0 the month first.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), TimeFormatter.getDateParts()[0]);
        settings.dateFormatType = 0;
        assertEquals(new SimpleDateFormat("MM.dd.yyyy").format(new Date()), TimeFormatter.getDateParts()[0]);
    }
}
