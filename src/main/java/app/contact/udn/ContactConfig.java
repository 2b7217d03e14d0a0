/*
 * Resets the account's contact sync state. After a log line on the PS_HTTP tag, the stored
 * all-contact version becomes -1 and every saved per-contact version entry is deleted.
 */
package app.contact.udn;

import app.settings.UserData;
import app.util2.LogUtil2;

/**
 * The all-contact sync state of the account: the stored list version and the saved per-contact
 * versions. Clearing it makes the next sync ask the server for the full list again.
 */
public class ContactConfig {

    public static void clearConfig() {
        LogUtil2.info("PS_HTTP", "ContactConfig clearConfig");
        UserData.putInt("Key_AllContactVersion", -1);
        ContactVersionEntry.deleteAll();
    }
}
