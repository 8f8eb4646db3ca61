/*
 * Builds MGRS text from a UTM result: CoordinatePairFormatter supplies the zone, band, easting and
 * northing, and this class adds the 100 km square letters.
 */
package grid;

import java.util.Locale;

import geo.CoordinateValue;

/**
 * A position in MGRS (USNG) to 1 metre, text "15S UD 03704 14710": the UTM zone and band, the
 * 100 km square (column letters in sets of eight by zone, row letters A-V shifted by five in
 * even zones) and the easting and northing within it.
 */
public final class CoordinateConverter {
    private static final String[] COLUMNS = {"STUVWXYZ", "ABCDEFGH", "JKLMNPQR"};
    private static final String ROWS = "ABCDEFGHJKLMNPQRSTUV";

    public final String text;

    private CoordinateConverter(String text) {
        this.text = text;
    }

    public static CoordinateConverter convert(CoordinateValue latitude, CoordinateValue longitude) {
        final CoordinatePairFormatter utm = CoordinatePairFormatter.format(latitude, longitude);
        // zone % 3 picks the letter set, and the easting's hundred-thousands digit (1 to 8 inside
        // a zone) picks the letter. Zone 15 with easting 303704 gives set 0 and index 2, which is
        // 'U'.
        final char column = COLUMNS[utm.zone % 3].charAt((int) (utm.easting / 100000) - 1);
        // Northing 4314710 gives 43; an odd zone adds 0, and 43 % 20 = 3 gives 'D'. The remainders
        // 03704 and 14710 end the text.
        final char row = ROWS.charAt((int) ((utm.northing / 100000 + (utm.zone % 2 == 0 ? 5 : 0)) % 20));
        return new CoordinateConverter(String.format(Locale.US, "%d%c %c%c %05d %05d",
                utm.zone, utm.band, column, row, utm.easting % 100000, utm.northing % 100000));
    }
}
