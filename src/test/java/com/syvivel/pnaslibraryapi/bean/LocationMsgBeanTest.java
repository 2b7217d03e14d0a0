/*
 * Checks that a location message formatted while the default locale is Germany, whose decimal mark
 * is a comma, still writes dots and parses back to the same longitude.
 */
package com.syvivel.pnaslibraryapi.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text of a location message, as sent and read back. */
@RunWith(RobolectricTestRunner.class)
public class LocationMsgBeanTest {

    @Test
    public void aLocationFormattedUnderACommaDecimalLocaleReadsBack() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            String text = new LocationMsgBean(31.2, 121.5, "Harbour", "Gate 2").getFormatMsg();
            // Each coordinate has six decimals with '.' as the decimal mark despite the locale,
            // and fields are split by ',' and '#'. A comma decimal mark would make the ',' between
            // latitude and longitude ambiguous.
            assertEquals("31.200000,121.500000#Harbour#Gate 2", text);
            LocationMsgBean read = new LocationMsgBean();
            assertTrue(read.parse(text));
            // Compared with a tolerance of 1e-9, so the six-decimal text must read back as exactly
            // 121.5 for practical purposes.
            assertEquals(121.5, read.longitude, 1e-9);
        } finally {
            // Restores the JVM-wide default locale even when an assertion fails, so later tests in
            // the same JVM see the original locale.
            Locale.setDefault(before);
        }
    }
}
