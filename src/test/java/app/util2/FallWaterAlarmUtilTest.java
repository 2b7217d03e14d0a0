/*
 * Round-trips "longitude,latitude,height" text through encodeLocation and decodeLocation. The
 * decoded fields are compared as numbers within a tolerance, not as strings.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emergency alarm's location: what encodeLocation sends, decodeLocation reads back. */
@RunWith(RobolectricTestRunner.class)
public class FallWaterAlarmUtilTest {

    @Test
    public void positionSurvivesTheBcdRoundTripWithItsHemispheres() {
        // A negative longitude and latitude must come back negative. Only these two fields are
        // checked here.
        String[] parts = FallWaterAlarmUtil.decodeLocation(
                FallWaterAlarmUtil.encodeLocation("-113.5,-23.25,12.5")).split(",");
        assertEquals(-113.5, Double.parseDouble(parts[0]), 1e-6);
        assertEquals(-23.25, Double.parseDouble(parts[1]), 1e-6);
    }

    @Test
    public void singleDigitMinutesAndAWholeHeightSurviveTheRoundTrip() {
        String[] parts = FallWaterAlarmUtil.decodeLocation(
                FallWaterAlarmUtil.encodeLocation("113.05,23.1,125")).split(",");
        // The tolerance here is 1e-4 rather than 1e-6, so decoded minutes may differ slightly from
        // the input.
        assertEquals(113.05, Double.parseDouble(parts[0]), 1e-4);
        assertEquals(23.1, Double.parseDouble(parts[1]), 1e-4);
        assertEquals(125.0, Double.parseDouble(parts[2]), 1e-6);
    }

    @Test
    public void malformedLocationIsNotEncoded() {
        // Input with only two fields instead of three gives null.
        assertNull(FallWaterAlarmUtil.encodeLocation("113.5,23.25"));
        // decodeLocation on null returns the fixed string "7" rather than null.
        assertEquals("7", FallWaterAlarmUtil.decodeLocation(null));
    }
}
