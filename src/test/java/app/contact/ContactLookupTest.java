/*
 * Tests ContactLookup's searches over the static ZenlavioGroupContact.myGroupList and the order
 * GroupContactComparator gives. Groups come from the group helper; the tests then read names,
 * attribute checks or the sorted order.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.contact.sort.GroupContactComparator;

import com.syvivel.api.ZenlavioGroupContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactLookupTest {

    /**
     * Only the group number, name, attribute, letters and sort index vary; the account and the
     * other constructor fields are fixed.
     */
    private static ZenlavioGroupContact group(String gdn, String name, int attribute, String letters, int sortIndex) {
        return new ZenlavioGroupContact(null, "100@r", gdn, name, "0", "", attribute, 0, letters, sortIndex, 0L, 0, 0);
    }

    @Test
    public void groupsAreFoundByNumberAndBackgroundGroupsAreMarked() {
        // ContactLookup reads this shared static list, so replacing it fixes what every lookup
        // below sees.
        ZenlavioGroupContact.myGroupList = new ArrayList<>(Arrays.asList(group("1000@r", "Team", 0, "T", -1), group("2000@r", "", 1, "#", -1)));

        assertEquals("Team", ContactLookup.findGroupContact("1000@r").getGroupName());
        assertNull(ContactLookup.findGroupContact("3000@r"));
        assertFalse(ContactLookup.isGroupAttributeOne("1000@r"));
        assertTrue(ContactLookup.isGroupAttributeOne("2000@r"));
        assertEquals("Team", ContactLookup.getGroupDisplayName("1000@r"));
        // A group with an empty name shows its number instead.
        assertEquals("2000@r", ContactLookup.getGroupDisplayName("2000@r"));
    }

    @Test
    public void groupsSortBySetIndexThenHashFirstThenLetterThenName() {
        List<ZenlavioGroupContact> list = new ArrayList<>(Arrays.asList(
                group("1@r", "Beta", 0, "B", -1), group("3@r", "9 lives", 0, "#", -1),
                group("4@r", "Alpha 10", 0, "A", -1), group("5@r", "Alpha 9", 0, "A", -1)));
        Collections.sort(list, new GroupContactComparator());
        List<String> names = new ArrayList<>();
        for (ZenlavioGroupContact g : list) {
            names.add(g.getGroupName());
        }
        // "#" sorts before letters. Within letter A the number in the name is compared by value,
        // so "Alpha 9" precedes "Alpha 10", though plain string order would put '1' before '9'.
        assertEquals(Arrays.asList("9 lives", "Alpha 9", "Alpha 10", "Beta"), names);

        // A set sort index, 0 and 1 here, decides the order whatever the letters say.
        List<ZenlavioGroupContact> indexed = new ArrayList<>(Arrays.asList(group("1@r", "Z", 0, "Z", 1), group("2@r", "A", 0, "A", 0)));
        Collections.sort(indexed, new GroupContactComparator());
        assertEquals("A", indexed.get(0).getGroupName());
    }
}
