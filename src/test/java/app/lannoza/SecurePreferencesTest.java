/*
 * Writes through SecurePreferences over the plain audio preferences, then reads back through a new
 * SecurePreferences on the same file. It also checks the plain store directly, so that neither the
 * setting's name nor its value shows there in readable form. The second test puts a plain int in
 * first and expects the secure wrapper to read it and remove the plain entry. A wrapper opened
 * with another secret then reads nothing.
 */
package app.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvivel.api.ZenlavioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The audio settings store as PnasMediaManager opens it: names hashed, values encrypted with the
 * app's secret, plain entries of an older store taken over once.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {
    private final SharedPreferences audio =
            RuntimeEnvironment.getApplication().getSharedPreferences("audio", Context.MODE_PRIVATE);

    @Test
    public void valuesAreStoredEncryptedAndReadBackInANewStore() {
        new SecurePreferences(audio, ZenlavioManager.FILE_SECRET_KEY).edit()
                .putBoolean("isSavedAudioState", true).putInt("audioMode", 3).commit();

        // A new instance over the same file shows the values come from storage and not from the
        // first wrapper.
        SecurePreferences reopened = new SecurePreferences(audio, ZenlavioManager.FILE_SECRET_KEY);
        assertTrue(reopened.getBoolean("isSavedAudioState", false));
        assertEquals(3, reopened.getInt("audioMode", 0));
        assertTrue(reopened.contains("audioMode"));
        // Neither the original name nor the text "3" appears among the plain store's entries.
        assertFalse(audio.contains("audioMode"));
        assertFalse(audio.getAll().containsValue("3"));
    }

    @Test
    public void plainEntriesAreTakenOverAndAnotherSecretReadsNothing() {
        audio.edit().putInt("volume", 5).commit();

        SecurePreferences secure = new SecurePreferences(audio, ZenlavioManager.FILE_SECRET_KEY);
        assertEquals(5, secure.getInt("volume", 0));
        // Opening the wrapper and reading took the plain entry over: its plain name is gone
        // afterwards.
        assertFalse(audio.contains("volume"));

        // A different secret gives the default -1 rather than an error or the old value.
        assertEquals(-1, new SecurePreferences(audio, "another secret").getInt("volume", -1));
    }
}
