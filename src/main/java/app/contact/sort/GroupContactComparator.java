/*
 * Orders group contacts in three tiers: an explicit sortIndex first, then sort letters with '#'
 * ahead of all others, then natural order of group names. Contacts lacking sort letters skip the
 * letter tier after a debug log.
 */
package app.contact.sort;

import app.util2.LogUtil2;
import app.util2.NaturalSortKey;
import app.util2.StringUtil2;

import android.text.TextUtils;

import com.syvivel.api.ZenlavioGroupContact;

import java.util.Comparator;

/**
 * 类 名: GroupContactComparator
 * 描 述: 群组联系人排序实现类
 */

public class GroupContactComparator implements Comparator<ZenlavioGroupContact> {

    @Override
    public int compare(ZenlavioGroupContact lhs, ZenlavioGroupContact rhs) {

        // 有顺序的排序：-1为不用重新排序
        if (lhs.sortIndex != rhs.sortIndex) {
            // A sortIndex of -1 means unordered and sinks below any indexed contact; e.g. lhs 3
            // against rhs -1 returns -1, so the indexed one comes first.
            if (lhs.sortIndex == -1) {
                return 1;
            } else if (rhs.sortIndex == -1) {
                return -1;
            }
            return lhs.sortIndex - rhs.sortIndex;
        }

        if(TextUtils.isEmpty(lhs.getSortLetters()) || TextUtils.isEmpty(rhs.getSortLetters())) {
            LogUtil2.debug("GroupContactComparator SortLetters isEmpty", LogUtil2.joinValues(lhs, rhs));
        } else if (!lhs.getSortLetters().equals(rhs.getSortLetters())) {
            // #号排在最前面
            if("#".equals(lhs.getSortLetters())) {
                return -1;
            } else if("#".equals(rhs.getSortLetters())) {
                return 1;
            }

            return StringUtil2.compareSortLetters(lhs.getSortLetters(), rhs.getSortLetters());
        }

        return NaturalSortKey.compareNatural(lhs.getGroupName(), rhs.getGroupName());
    }

}
