/*
 * Answers display and permission questions about numbers. Groups are found by a linear scan of the
 * shared static group list, and local contacts are found through the contact store. Names fall
 * back to the number itself. The group list reflects its last load, so refreshContactCache must
 * run after the database changes before lookups can see new groups or favorites.
 */
package app.contact;

import android.text.TextUtils;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;

/**
 * Looks numbers up among the account's groups (the in-memory group list) and the saved local
 * contacts.
 */
public class ContactLookup {

    /** The group with this GDN in the account's group list, or null. */
    public static ZenlavioGroupContact findGroupContact(String gdn) {
        // An empty or null gdn returns null before the list is scanned.
        if (TextUtils.isEmpty(gdn)) {
            return null;
        }
        // The first group with an equal GDN wins; a duplicate later in the list is never returned.
        for (ZenlavioGroupContact group : ZenlavioGroupContact.myGroupList) {
            if (gdn.equals(group.getGroupGdn())) {
                return group;
            }
        }
        return null;
    }

    public static boolean hasGroupContact(String gdn) {
        return findGroupContact(gdn) != null;
    }

    /** True for a group of attribute 1, a background group that the user may not call. */
    public static boolean isGroupAttributeOne(String gdn) {
        ZenlavioGroupContact group = findGroupContact(gdn);
        return group != null && group.getGroupAttribute() == 1;
    }

    /** The saved contact's name, else the number itself. */
    public static String getLocalContactName(String udn) {
        ZenlavioLocalContact contact = ZenlavioLocalContact.LoadContactByUdn(udn);
        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
            return contact.getName();
        }
        // A null udn yields an empty string, so callers can display the result without a null
        // check.
        return udn == null ? "" : udn;
    }

    /** The group's name, else the number itself. */
    public static String getGroupDisplayName(String gdn) {
        ZenlavioGroupContact group = findGroupContact(gdn);
        if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
            return group.getGroupName();
        }
        return gdn == null ? "" : gdn;
    }

    /** Reloads the group list and the favorites from the database. */
    public static void refreshContactCache() {
        ZenlavioGroupContact.LoadMyGroupListFromDB();
        ZenlavioLocalContact.LoadContactListFromDB(ZenlavioLocalContact.getFavoriteDBTag());
    }
}
