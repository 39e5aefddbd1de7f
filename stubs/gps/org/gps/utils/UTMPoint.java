/*
 * Stand-in for org.gps.utils, a library that no registry serves: a point in UTM coordinates,
 * with only the members that SitioUbicacion reads.
 */
package org.gps.utils;

public class UTMPoint {
    private final double easting, northing;
    private final int zoneNumber;
    private final char zoneLetter;

    UTMPoint(double easting, double northing, int zoneNumber, char zoneLetter) {
        this.easting = easting;
        this.northing = northing;
        this.zoneNumber = zoneNumber;
        this.zoneLetter = zoneLetter;
    }

    public double getEasting() { return easting; }
    public double getNorthing() { return northing; }
    public int getZoneNumber() { return zoneNumber; }
    public char getZoneLetter() { return zoneLetter; }
}
