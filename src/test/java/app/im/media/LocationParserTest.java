/*
 * Feeds LocationParser.isValidLocation strings that pass and fail its check, including empty and
 * null input.
 */
package app.im.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check a received location message passes before it is stored: "lat,lng#name#extra". */
@RunWith(RobolectricTestRunner.class)
public class LocationParserTest {

    @Test
    public void aLocationNeedsALatitudeAndLongitudeFirst() {
        LocationParser parser = new LocationParser();
        assertTrue(parser.isValidLocation("39.9087,116.3975#Tiananmen#extra"));
        // The name and extra parts may be left out, and negative coordinates pass.
        assertTrue(parser.isValidLocation("-33.86,151.21"));
        assertFalse(parser.isValidLocation("39.9087#Tiananmen"));
        // A third number is refused, so exactly two values must come before any '#'.
        assertFalse(parser.isValidLocation("1,2,3"));
        assertFalse(parser.isValidLocation(""));
        assertFalse(parser.isValidLocation(null));
        // Words in place of the numbers fail.
        assertFalse(parser.isValidLocation("north,east#x"));
    }
}
