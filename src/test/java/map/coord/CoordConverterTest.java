/*
 * Round-trips a point through CoordConverter: adding computeOffset's shift to a WGS-84 point gives
 * its GCJ-02 form, and convertCoord with "GCJ-02" must bring it back. Points outside China, or of
 * type "WGS-84", must come back unchanged.
 */
package map.coord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoordConverterTest {

    @Test
    public void gcj02PointInChinaComesBackToItsWgs84Point() {
        double wgsLat = 39.908823, wgsLng = 116.397470;
        double[] offset = CoordConverter.computeOffset(wgsLat, wgsLng);
        double[] result = CoordConverter.convertCoord(wgsLat + offset[0], wgsLng + offset[1], "GCJ-02");
        // the shift itself is hundreds of metres; the inverse lands within a metre
        assertTrue(Math.abs(offset[1]) > 0.003);
        // A tolerance of 1e-5 degrees of latitude is about 1.1 m, at roughly 111 km per degree.
        assertEquals(wgsLat, result[0], 1e-5);
        assertEquals(wgsLng, result[1], 1e-5);
    }

    @Test
    public void pointsOutsideChinaAndOtherCoordinateTypesStayAsGiven() {
        // A delta of 0 demands the exact input values, not merely close ones.
        assertArrayEquals(new double[]{48.8584, 2.2945}, CoordConverter.convertCoord(48.8584, 2.2945, "GCJ-02"), 0);
        assertArrayEquals(new double[]{39.9, 116.4}, CoordConverter.convertCoord(39.9, 116.4, "WGS-84"), 0);
    }
}
