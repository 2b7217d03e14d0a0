/*
 * Cross-checks stored group and contact data against version records and discards them on any
 * mismatch. Group data is cleared through clearGroupList2 and all-contact data through
 * clearAllContacts. One group's member data is discarded by setting its member version to -1.
 * checkGroupList and checkAllContacts return early when the account UDN is empty, and
 * checkGroupMembers runs from GroupJsonParser after members have been inserted.
 */
package app.contact.udn;

import app.settings.UserData;
import app.util2.LogUtil2;

import android.text.TextUtils;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioLocalContact_All;

import java.util.List;

public class PresenceChecker {
    /** 检查组群列表数据，异常时清除 */
    public static void checkGroupList() {
        LogUtil2.info("PS_CheckData", "checkGroupList " + UserData.getUdn());
        if (TextUtils.isEmpty(UserData.getUdn())) {
            return;
        }

        // Versions and groups must match one to one. A count difference clears both; with equal
        // counts each version's GDN must appear among the groups. Worked: 3 versions and 3 groups
        // where one version GDN has no group also clears.
        List<GroupVersionCache> versionList = (List<GroupVersionCache>) (List) GroupVersionCache.loadMyVersions();
        ZenlavioGroupContact.LoadMyGroupListFromDB();
        List<ZenlavioGroupContact> groupContactList = ZenlavioGroupContact.myGroupList;

        if (versionList.size() != groupContactList.size()) {
            LogUtil2.error("PS_CheckData", "checkGroupList versionList = "
                    + versionList.size() + ", groupContactList = " + groupContactList.size());
            clearGroupList2();
        }
        else {
            for (GroupVersionCache version : (List<GroupVersionCache>) (List) versionList) {
                boolean isFound = false;
                for (ZenlavioGroupContact groupContact : groupContactList) {
                    if (version.getGroupGdn().equals(groupContact.getGroupGdn())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    LogUtil2.error("PS_CheckData", "checkGroupList no found " + version.getGroupGdn());
                    clearGroupList2();
                    break;
                }
            }
        }
    }

    /** 检查所有联系人保存到本地的数据，异常时清除版本号和本地数据 */
    public static void checkAllContacts() {
        LogUtil2.info("PS_CheckData", "checkAllContact " + UserData.getUdn());
        if (TextUtils.isEmpty(UserData.getUdn())) {
            return;
        }

        // With 1000 or more contacts the check is skipped; below that, every contact is loaded,
        // using the count as the limit.
        long contactsCount = ZenlavioLocalContact_All.getAllUserContactCount();
        if (contactsCount >= 1000L) {
            return;
        }

        List<ContactVersionEntry> userVersionList = (List<ContactVersionEntry>) (List) ContactVersionEntry.loadAll();
        List<ZenlavioLocalContact> allContactList = ZenlavioLocalContact_All.LoadContactListFromDB(0, (int)contactsCount);

        for (ContactVersionEntry version : (List<ContactVersionEntry>) (List) userVersionList) {
            // The version entry for the account's own UDN is not required to have a matching
            // contact.
            if (version.getUdn().equals(UserData.getUdn())) {
                continue;
            }

            boolean isFound = false;
            for (ZenlavioLocalContact contact : allContactList) {
                if (version.getUdn().equals(contact.getUdn())) {
                    isFound = true;
                    break;
                }
            }

            // A single unmatched version entry clears every contact and resets
            // Key_AllContactVersion, and the scan stops there.
            if (!isFound) {
                LogUtil2.error("PS_CheckData", "checkAllContact no found " + version.getUdn());
                clearAllContacts();
                break;
            }
        }
    }

    public static void checkGroupMembers(String groupGdn, List<ZenlavioLocalContact> onLineMemberList) {
        LogUtil2.info("PS_CheckData", "checkGroupMember " + groupGdn
                + ", version " + ContactHttpApi.getGroupMemberVersion(groupGdn));
        // Groups whose member version is already negative are not checked again.
        if (TextUtils.isEmpty(groupGdn) || ContactHttpApi.getGroupMemberVersion(groupGdn) < 0) {
            return;
        }

        List<ZenlavioLocalContact> memberList = ZenlavioLocalContact.LoadContactListFromDB(groupGdn);
        // A group with a non-negative version but no stored members has its version reset to -1.
        if (memberList == null || memberList.isEmpty()) {
            LogUtil2.error("PS_CheckData", "checkGroupMember memberList isEmpty");
            ContactHttpApi.saveGroupMemberVersion(groupGdn, -1);
            return;
        }

        // Online lists that are null, empty, or of 1000 or more members are not compared.
        if (onLineMemberList == null || onLineMemberList.isEmpty() || onLineMemberList.size() >= 1000) {
            return;
        }

        // Fewer stored rows than online members fails at once. Otherwise each online UDN is
        // searched for among the stored rows, and the first miss resets the version to -1.
        if (memberList.size() < onLineMemberList.size()) {
            LogUtil2.error("PS_CheckData", "checkGroupMember memberList.size() = "
                    + memberList.size() + ", onLineMemberList.size() = " + onLineMemberList.size());
            ContactHttpApi.saveGroupMemberVersion(groupGdn, -1);
            return;
        }

        for (ZenlavioLocalContact contact : onLineMemberList) {
            boolean isFound = false;
            for (ZenlavioLocalContact contact2 : memberList) {
                if (contact2.getUdn().equals(contact.getUdn())) {
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                LogUtil2.error("PS_CheckData", "checkGroupMember no found " + contact.getUdn());
                ContactHttpApi.saveGroupMemberVersion(groupGdn, -1);
                return;
            }
        }
    }

    public static void clearGroupList2() {
        LogUtil2.error("PS_CheckData", "clearGroupList() called");
        // Resets the group data version to -1, removes the version rows and stored groups, then
        // empties the in-memory list so it matches the emptied tables.
        UserData.putInt("Key_GroupDataVersion", -1);
        GroupVersionCache.deleteMyVersions();
        ZenlavioGroupContact.DeleteMyGroupListFromDB();
        ZenlavioGroupContact.myGroupList.clear();
    }

    public static void clearAllContacts() {
        LogUtil2.error("PS_CheckData", "clearAllContact() called");
        UserData.putInt("Key_AllContactVersion", -1);
        ZenlavioLocalContact_All.delContactListFromDB();
    }
}
