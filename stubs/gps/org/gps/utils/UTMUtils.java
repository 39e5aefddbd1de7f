/*
 * Stand-in for org.gps.utils, a library that no registry serves: latitude and longitude to UTM.
 * The zone number (with the Norway and Svalbard exceptions) and the latitude band are computed
 * here; the projection itself is handed to proj4j. The only ellipsoid that the app passes is 22,
 * WGS 84, the datum of a GPS fix.
 */
package org.gps.utils;

import org.locationtech.proj4j.BasicCoordinateTransform;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;

public class UTMUtils {
    public static final int WGS84 = 22;
    private static final String BANDAS = "CDEFGHJKLMNPQRSTUVWXX";
    private static final CRSFactory FABRICA = new CRSFactory();

    public static UTMPoint LLtoUTM(int ellipsoid, double lat, double lon) {
        if (ellipsoid != WGS84) throw new IllegalArgumentException("Elipsoide no admitido: " + ellipsoid);
        int zona = zona(lat, lon);
        CoordinateReferenceSystem geo = FABRICA.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");
        CoordinateReferenceSystem utm = FABRICA.createFromParameters("UTM",
                "+proj=utm +zone=" + zona + (lat < 0 ? " +south" : "") + " +datum=WGS84 +units=m +no_defs");
        ProjCoordinate punto = new BasicCoordinateTransform(geo, utm)
                .transform(new ProjCoordinate(lon, lat), new ProjCoordinate());
        return new UTMPoint(punto.x, punto.y, zona, banda(lat));
    }

    static int zona(double lat, double lon) {
        int zona = (int) Math.floor((lon + 180) / 6) + 1;
        if (zona > 60) zona = 60;
        if (lat >= 56 && lat < 64 && lon >= 3 && lon < 12) return 32;
        if (lat >= 72 && lat < 84) {
            if (lon >= 0 && lon < 9) return 31;
            if (lon >= 9 && lon < 21) return 33;
            if (lon >= 21 && lon < 33) return 35;
            if (lon >= 33 && lon < 42) return 37;
        }
        return zona;
    }

    static char banda(double lat) {
        if (lat < -80 || lat > 84) return 'Z';
        return BANDAS.charAt((int) Math.floor((lat + 80) / 8));
    }
}
