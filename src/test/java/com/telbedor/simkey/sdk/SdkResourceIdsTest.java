/*
 * Checks that ids from the SDK's R class resolve, in the running app's resource table, to entries
 * of the same name, and that one string looked up through the app's R and through the SDK's R
 * gives the same text.
 */
package com.telbedor.simkey.sdk;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's given R and the app's resource table name the same resources by the same ids. */
@RunWith(RobolectricTestRunner.class)
public class SdkResourceIdsTest {
    @Test
    public void givenIdsResolveToTheResourcesTheyName() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("act_login", res.getResourceEntryName(R.layout.act_login));
        assertEquals("act_public_login", res.getResourceEntryName(R.layout.act_public_login));
        assertEquals("btn_login", res.getResourceEntryName(R.id.btn_login));
        assertEquals("ic_radio_checked", res.getResourceEntryName(R.drawable.ic_radio_checked));
        // Compared by text, since this string is reached through two different R classes.
        assertEquals(res.getString(com.hytalkpro.my.R.string.page_public_login_fail),
                res.getString(R.string.page_public_login_fail));
    }
}
