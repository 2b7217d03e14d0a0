/*
 * Reads a group member response with hand-written character scanners instead of a JSON library and
 * writes the members to the database. applyGroupUpdate scans the top-level object for version,
 * change, num, realm and member, and stops as soon as it reaches member. It then passes the rest
 * of the string to parseContacts, which turns each member object into a contact. It reports
 * progress at 10, up to 70 during parsing, then 70 and 90. The change flag chooses between an
 * update path that saves the member version and an insert path that then calls
 * PresenceChecker.checkGroupMembers.
 */
package app.contact.udn;

import app.media.PnasService;
import app.settings.GreenDaoDatabaseUtil;
import app.util2.LogUtil2;

import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioLocalContact_All;

import java.util.ArrayList;
import java.util.List;

public class GroupJsonParser {
    /** 解析组群成员列表数据并写入数据库 */
    public static void applyGroupUpdate(String groupGdn, String json) {
        // State 0 waits for an opening quote. State 1 reads a key up to its closing quote. State 2
        // waits for that key's value to start. State 3 reads the value up to a delimiter. Keys are
        // matched case-insensitively; any other key maps to KeyNONE, and its value is dropped
        // because no case below handles it.
        long st1 = System.currentTimeMillis();
        final int KeyNONE = -1;
        final int KeyVersion = 0;
        final int KeyChange = 1;
        final int KeyNum = 2;
        final int KeyRealm = 3;
        final int KeyMember = 4;
        final int StateNONE = 0;
        final char Chr_Quotation = '"';
        int ArrStart = 0;
        int State = StateNONE;
        int Key = KeyNONE;
        int KeyStart = 0;
        int ValueStart = 0;
        int iVersion = -1;
        boolean isChange = false;
        int iNum = -1;
        String realm = "";
        // ArrStart becomes non-zero only at the member key, which ends this scan, so keys after
        // member are never read.
        for (int i = 0; i < json.length() && ArrStart == 0; i++) {
            char cur = json.charAt(i);
            switch (State) {
                case StateNONE:
                    if (json.charAt(i) == Chr_Quotation) {
                        State = 1;
                        KeyStart = i;
                    }

                    break;
                case 1:
                    if (json.charAt(i) == Chr_Quotation) {
                        State = 2;
                        String tempKey = json.substring(KeyStart + 1, i);
                        if ("version".equalsIgnoreCase(tempKey)) {
                            Key = KeyVersion;
                        } else if ("change".equalsIgnoreCase(tempKey)) {
                            Key = KeyChange;
                        } else if ("num".equalsIgnoreCase(tempKey)) {
                            Key = KeyNum;
                        } else if ("realm".equalsIgnoreCase(tempKey)) {
                            Key = KeyRealm;
                        } else if ("member".equalsIgnoreCase(tempKey)) {
                            Key = KeyMember;
                        } else {
                            Key = KeyNONE;
                        }
                    }
                    break;
                case 2:
                    // For member, ArrStart is set one past the character that follows the key's
                    // closing quote, so with "member":[ it points at the '['.
                    if (Key == KeyMember) {
                        ArrStart = i + 1;
                    } else if (json.charAt(i) == '{') {
                        State = StateNONE;
                    } else if (json.charAt(i) == Chr_Quotation || (json.charAt(i) == ':' && json.charAt(i + 1) != Chr_Quotation)) {
                        State = 3;
                        ValueStart = i;
                    }
                    break;
                case 3:
                    if (isJsonDelimiter(json.charAt(i))) {
                        State = StateNONE;
                        // The substring skips the character at ValueStart, which is the colon or
                        // the opening quote. A non-numeric version or num makes Integer.parseInt
                        // throw out of this method.
                        String value = json.substring(ValueStart + 1, i);
                        switch (Key) {
                            case KeyVersion:
                                iVersion = Integer.parseInt(value);
                                break;
                            case KeyChange:
                                isChange = Boolean.parseBoolean(value);
                                break;
                            case KeyNum:
                                iNum = Integer.parseInt(value);
                                break;
                            case KeyRealm:
                                // Stored with a leading @ so that parseContacts can append it
                                // straight to each member UDN; without a realm key the suffix
                                // stays an empty string.
                                realm = "@" + value;
                                break;
                        }
                    }
                    break;
            }
        }

        // Nothing is written and no progress is sent unless the member array was found and num is
        // positive; the timing log below runs either way.
        if (ArrStart > 0 && iNum > 0) {
            PnasService.getInstance().notifyProgress2(1, 10, groupGdn); // 10%

            // With change true, the list goes through updateContactListToDB and the group's member
            // version is saved. With change false, setPresOffline runs for the group, the list is
            // inserted or replaced in one transaction, the stored members are checked against it,
            // and no version is saved.
            if (isChange) {
                CacheFileManager.onParseStart();
                List<ZenlavioLocalContact> groupContacts = parseContacts(json.substring(ArrStart), iNum, realm, groupGdn);

                PnasService.getInstance().notifyProgress2(1, 70, groupGdn); // 70%

                ZenlavioLocalContact.updateContactListToDB(groupGdn, groupContacts);
                ContactHttpApi.saveGroupMemberVersion(groupGdn, iVersion);
            }
            else {
                ZenlavioLocalContact_All.setPresOffline(groupGdn);
                List<ZenlavioLocalContact> groupContacts = parseContacts(json.substring(ArrStart), iNum, realm, groupGdn);

                PnasService.getInstance().notifyProgress2(1, 70, groupGdn); // 70%

                GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioLocalContactDao().insertOrReplaceInTx(groupContacts);
                PresenceChecker.checkGroupMembers(groupGdn, groupContacts);
            }

            PnasService.getInstance().notifyProgress2(1, 90, groupGdn); // 90%
        }
        LogUtil2.info("PS_BigGroup", "parse cost = " + (System.currentTimeMillis() - st1) + ",num = " + iNum);
    }

    /**
     * Ends an unquoted value in state 3. A quoted value also ends at its closing quote, because
     * the quote is in this set.
     */
    public static boolean isJsonDelimiter(char curChar) {
        return (curChar == '"' || curChar == ',' || curChar == '}' || curChar == '{' || curChar == '[');
    }

    /**
     * Uses the same four-state scanner, keyed on UDN, UEPres, usertype, username and userpriority.
     * A '{' clears the current fields. A '}' emits a contact only if a UDN was read, so objects
     * without a UDN are dropped. iNum only sizes the list; the result holds as many contacts as
     * objects that carried a UDN.
     */
    public static List<ZenlavioLocalContact> parseContacts(String strArr, int iNum, String realm, String groupGdn) {
        long st1 = System.currentTimeMillis();
        final int KeyNONE = -1;
        final int KeyUdn = 0;
        final int KeyPres = 1;
        final int KeyType = 2;
        final int KeyName = 3;
        final int KeyRank = 4;
        final int StateNONE = 0;
        final char Chr_Quotation = '"';

        List<ZenlavioLocalContact> groupContacts = new ArrayList<>(iNum);
        int State = StateNONE;
        int iKey = KeyNONE;
        int KeyStart = 0;
        int ValueStart = 0;
        String curUDN = null;
        int curPres = 0;
        int curType = 0;
        String curName = null;
        int curRank = 0;

        for (int i = 0; i < strArr.length(); i++) {
            char cur = strArr.charAt(i);
            switch (State) {
                case StateNONE:
                    switch(cur) {
                        case Chr_Quotation:
                            State = 1;
                            KeyStart = i;
                            break;
                        case '{':
                            curUDN = null;
                            curPres = 0;
                            curType = 0;
                            curName = null;
                            curRank = 0;
                            break;
                        case '}':
                            if (curUDN != null) {
                                // A positive userpriority is also put into the shared
                                // newPriorityMap under the full UDN, so a later duplicate UDN
                                // overwrites the earlier rank there while both contacts stay in
                                // the list.
                                if (curRank > 0) {
                                    ZenlavioLocalContact.newPriorityMap.put(curUDN, curRank);
                                }
                                ZenlavioLocalContact contact = new ZenlavioLocalContact(curUDN, curName, curRank);
                                contact.setUeType(curType);
                                contact.setPresence(curPres);
                                groupContacts.add(contact);

                                // Every 1000th contact reports progress scaled into 10..70 by scan
                                // position. Worked: at i = 4500 in a 9000-character array, 4500 *
                                // 60 / 9000 + 10 = 40.
                                if (groupContacts.size() % 1000 == 0) {
                                    int progress = i * 60 / strArr.length() + 10;
                                    PnasService.getInstance().notifyProgress2(1, progress, groupGdn);
                                }

                                // After the reset, a further '}' with no new UDN emits nothing
                                // rather than repeating this contact.
                                curUDN = null;
                                curPres = 0;
                                curType = 0;
                                curName = null;
                                curRank = 0;
                            }
                            break;
                    }

                    break;
                case 1:
                    if (strArr.charAt(i) == Chr_Quotation) {
                        State = 2;
                        String tempKey = strArr.substring(KeyStart + 1, i);
                        if ("UDN".equalsIgnoreCase(tempKey)) {
                            iKey = KeyUdn;
                        } else if ("UEPres".equalsIgnoreCase(tempKey)) {
                            iKey = KeyPres;
                        } else if ("usertype".equalsIgnoreCase(tempKey)) {
                            iKey = KeyType;
                        } else if ("username".equalsIgnoreCase(tempKey)) {
                            iKey = KeyName;
                        } else if ("userpriority".equalsIgnoreCase(tempKey)) {
                            iKey = KeyRank;
                        } else {
                            iKey = KeyNONE;
                        }
                    }
                    break;
                case 2:
                    if (strArr.charAt(i) == Chr_Quotation || (strArr.charAt(i) == ':' && strArr.charAt(i + 1) != Chr_Quotation)) {
                        State = 3;
                        ValueStart = i;
                    }
                    break;
                case 3:
                    if (isJsonDelimiter(strArr.charAt(i))) {
                        State = StateNONE;
                        String value = strArr.substring(ValueStart + 1, i);
                        // 回退一位，使 '}' 在下一轮按对象结束处理
                        if ('}' == strArr.charAt(i)) {
                            i--;
                        }

                        switch (iKey) {
                            case KeyUdn:
                                // Worked: UDN "1001" with realm "@ab" becomes "1001@ab"; with no
                                // realm it stays "1001".
                                curUDN = value + realm;
                                break;
                            case KeyPres:
                                curPres = Integer.parseInt(value);
                                break;
                            case KeyType:
                                curType = Integer.parseInt(value);
                                break;
                            case KeyName:
                                curName = value;
                                break;
                            case KeyRank:
                                curRank = Integer.parseInt(value);
                                break;
                        }
                    }
                    break;
            }
        }

        LogUtil2.info("PS_BigGroup", "parseContactArr cost = " + (System.currentTimeMillis() - st1) + ", num = " + iNum);
        return groupContacts;
    }
}
