/*
 * A plain mutable record filled in per satellite; prn and constellation together identify one
 * satellite, since constellations reuse numbers. usedInFix starts false.
 */
package satellites;

/**
 * One satellite of a GNSS status report: its PRN (SVID), signal (C/N0 in dB-Hz), position in the
 * sky in degrees, GnssStatus constellation code (0 unknown, 1 GPS, 2 SBAS, 3 GLONASS, 4 QZSS,
 * 5 BeiDou, 6 Galileo, 7 IRNSS) and whether the fix used it.
 */
public final class SatelliteInfo {
    public int prn;
    public float snr;
    public float azimuth;
    public float elevation;
    public int constellation;
    public boolean usedInFix;
}
