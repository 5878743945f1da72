/*
 * Checks Punt.getDistanceInMeters against hand-worked great-circle figures, using points built
 * with only their location coordinates set.
 */
package cat.bcn.bcnsostenible.database.entity;

import android.app.Application;

import cat.bcn.bcnsostenible.database.entity.common.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Great-circle distance in whole metres, truncated; a point without coordinates stands at 0,0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PuntDistanceTest {

    /**
     * Sets only location.coords, which is all these distance checks give a point.
     */
    static Punt puntAt(double lat, double lng) {
        Location.Coords coords = new Location.Coords();
        coords.setLat(lat);
        coords.setLng(lng);
        Location location = new Location();
        location.setCoords(coords);
        Punt punt = new Punt();
        punt.setLocation(location);
        return punt;
    }

    @Test
    public void distanceInMetres() {
        Punt punt = puntAt(41.3870, 2.1700);
        assertEquals(0, punt.getDistanceInMeters(41.3870, 2.1700));
        // 0.009 degrees of latitude: 1000.76 m on the 6371.009 km sphere.
        assertEquals(1000, punt.getDistanceInMeters(41.3960, 2.1700));
        // Swapping the two ends gives the same 1000 m, as the distance is symmetric.
        assertEquals(1000, puntAt(41.3960, 2.1700).getDistanceInMeters(41.3870, 2.1700));
    }

    @Test
    public void pointWithoutCoordinatesStandsAtZeroZero() {
        // One degree of longitude on the equator: 111195.08 m.
        assertEquals(111195, new Punt().getDistanceInMeters(0, 1));
        // Going west instead of east from 0,0 gives the same 111195 m, so the sign of the
        // longitude difference does not matter.
        assertEquals(111195, puntAt(0, 0).getDistanceInMeters(0, -1));
    }
}
