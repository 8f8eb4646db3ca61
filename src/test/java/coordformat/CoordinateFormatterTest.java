/*
 * Pins the exact text of each coordinate notation for one point north-west and one south-west of
 * Greenwich, plus zone edges and rounding carries. Each assert joins latitude and longitude
 * strings, so signs, hemisphere letters, padding and spacing are all checked.
 */
package coordformat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The seven notations on a point in Kansas (the screens' sample) and one south-west of Greenwich (Rio). */
public class CoordinateFormatterTest {
    @Test
    public void samplePointInKansas() {
        final double lat = 38.959390, lon = -95.265483;
        assertEquals("38.959390°  -95.265483°", CoordinateFormatter.formatDecDegs(lat) + "  " + CoordinateFormatter.formatDecDegs(lon));
        assertEquals("38.959390N 95.265483W", CoordinateFormatter.formatDecDegsMicro(lat, true) + " " + CoordinateFormatter.formatDecDegsMicro(lon, false));
        // Decimal minutes: 0.959390 × 60 = 57.5634 and 0.265483 × 60 = 15.92898. The longitude
        // gets a three-digit degree and five decimals, the latitude two digits and four decimals.
        assertEquals("3857.5634N 09515.92898W", CoordinateFormatter.formatDecMins(lat, true) + " " + CoordinateFormatter.formatDecMins(lon, false));
        // Seconds come from the minute fraction: 0.5634 × 60 = 33.804.
        assertEquals("38°57'33.804\"N 95°15'55.739\"W", CoordinateFormatter.formatDegMinSecs(lat, true) + " " + CoordinateFormatter.formatDegMinSecs(lon, false));
        assertEquals("385733.804N 0951555.739W", CoordinateFormatter.formatDecMinsSecs(lat, true) + " " + CoordinateFormatter.formatDecMinsSecs(lon, false));
        assertEquals("15S 303704E 4314710N", CoordinateFormatter.formatUtm(lat, lon));
        assertEquals("15S UD 03704 14710", CoordinateFormatter.formatMgrs(lat, lon));
    }

    @Test
    public void southWestOfGreenwich() {
        final double lat = -22.9519, lon = -43.2105;
        assertEquals("-22.951900° 22.951900S 43.210500W", CoordinateFormatter.formatDecDegs(lat) + " "
                + CoordinateFormatter.formatDecDegsMicro(lat, true) + " " + CoordinateFormatter.formatDecDegsMicro(lon, false));
        assertEquals("2257.1140S 04312.63000W", CoordinateFormatter.formatDecMins(lat, true) + " " + CoordinateFormatter.formatDecMins(lon, false));
        assertEquals("22°57'06.840\"S 43°12'37.800\"W", CoordinateFormatter.formatDegMinSecs(lat, true) + " " + CoordinateFormatter.formatDegMinSecs(lon, false));
        assertEquals("225706.840S 0431237.800W", CoordinateFormatter.formatDecMinsSecs(lat, true) + " " + CoordinateFormatter.formatDecMinsSecs(lon, false));
        // Band K spans 24 S to 16 S, and 43.21 W lies in zone floor((180 - 43.21) / 6) + 1 = 23.
        assertEquals("23K 683476E 7460687N", CoordinateFormatter.formatUtm(lat, lon));
        assertEquals("23K PQ 83476 60687", CoordinateFormatter.formatMgrs(lat, lon));
    }

    @Test
    public void zoneBoundaryLongitudeBelongsToTheEasternZone() {
        // 90°W is the edge of zones 15 and 16; zone 16 is even, so its row letters shift by five.
        assertEquals("16S 240051E 4316551N", CoordinateFormatter.formatUtm(38.959390, -90.0));
        // floor((-90 + 180) / 6) + 1 = 16, while a ten-millionth of a degree further west gives
        // 15. Both eastings sit about 259950 m from 500000 because 90 W is 3 degrees from each
        // central meridian.
        assertEquals("16S BJ 40051 16551", CoordinateFormatter.formatMgrs(38.959390, -90.0));
        assertEquals("15S YD 59948 16551", CoordinateFormatter.formatMgrs(38.959390, -90.0000001));
        // Rounding carries into the next minute and degree instead of showing 60.
        assertEquals("1°00'00.000\"N 0100.0000N", CoordinateFormatter.formatDegMinSecs(0.99999999, true) + " " + CoordinateFormatter.formatDecMins(0.99999999, true));
    }
}
