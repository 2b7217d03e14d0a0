/*
 * Compares two local contacts in three stages, each used only when the earlier stages tie: the set
 * sort index, then the sort letter, then natural name order.
 */
package app.contact.util;

import app.util2.NaturalSortKey;
import app.util2.StringUtil2;

import android.text.TextUtils;

import com.syvivel.api.ZenlavioLocalContact;

import java.util.Comparator;

/**
 * Orders local contacts the way GroupContactComparator orders groups: a set sortIndex first, then
 * the sort letter ("#" before all others), then the name in natural order.
 */
public class ContactComparator implements Comparator<ZenlavioLocalContact> {

    @Override
    public int compare(ZenlavioLocalContact lhs, ZenlavioLocalContact rhs) {
        if (lhs.sortIndex != rhs.sortIndex) {
            // A sortIndex of -1 counts as unset and sorts after any set index; for example, 2
            // against -1 returns -1, which puts 2 first. Two set indexes compare by subtraction.
            if (lhs.sortIndex == -1) {
                return 1;
            } else if (rhs.sortIndex == -1) {
                return -1;
            }
            return lhs.sortIndex - rhs.sortIndex;
        }

        // Letters decide only when both are non-empty and differ; an empty letter on either side
        // falls through to the name.
        if (!TextUtils.isEmpty(lhs.getSortLetters()) && !TextUtils.isEmpty(rhs.getSortLetters())
                && !lhs.getSortLetters().equals(rhs.getSortLetters())) {
            if ("#".equals(lhs.getSortLetters())) {
                return -1;
            } else if ("#".equals(rhs.getSortLetters())) {
                return 1;
            }
            return StringUtil2.compareSortLetters(lhs.getSortLetters(), rhs.getSortLetters());
        }

        return NaturalSortKey.compareNatural(lhs.getName(), rhs.getName());
    }
}
