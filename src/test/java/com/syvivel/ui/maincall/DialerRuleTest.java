/*
 * Checks that DialerRule.isValidDialRuleNumber refuses a twenty-digit number in two of its modes,
 * each with its own result code.
 */
package com.syvivel.ui.maincall;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dial rules that a call's number is checked against before the call is made. */
@RunWith(RobolectricTestRunner.class)
public class DialerRuleTest {

    @Test
    public void aNumberTooLongForALongIsRefusedOnDmrNormalAndTetra() {
        // Twenty digits exceed a long, whose largest value, 9223372036854775807, has nineteen
        // digits.
        String twentyDigits = "12345678901234567890";
        assertEquals(4100, DialerRule.isValidDialRuleNumber(twentyDigits, 4, false));
        // The same number under mode 7 gives 4101 instead of 4100; the third argument is false in
        // both calls.
        assertEquals(4101, DialerRule.isValidDialRuleNumber(twentyDigits, 7, false));
    }
}
