/*
 * Lists groups by name, with a hint line whose meaning depends on the E2EE code mode from
 * PnasConfigUtil. In mode 1 the hint names the group's encryption type; otherwise it marks only
 * the standby group. Both setGroups and setStandbyGroupGdn re-sort the stored list in place. This
 * puts the standby group first, while every other group keeps the comparator's order.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import app.contact.sort.GroupContactComparator;

import java.util.Collections;
import java.util.List;

public class GroupAdapter extends BaseAdapter {

    public List<ZenlavioGroupContact> groups;
    public Context context;
    /**
     * GDN of the group shown as standby; compared with each group's GDN in getView and sortGroups.
     */
    public String standbyGroupGdn = "";

    public GroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public ZenlavioGroupContact getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
            mViewHolder.name = convertView.findViewById(R.id.name);
            mViewHolder.hint = convertView.findViewById(R.id.tv_hint);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ZenlavioGroupContact groupContact = getItem(position);
        int groupEncryptType = groupContact.getGrpEncrypt();
        // Encryption types 0, 1 and 2 get their labels; any other value hides the hint but keeps
        // its space (INVISIBLE).
        if (PnasConfigUtil.getInstance().getE2EECodeMode() == 1) {
            mViewHolder.hint.setVisibility(View.VISIBLE);
            if (groupEncryptType == 0) {
                mViewHolder.hint.setText(R.string.unlimited_group);
            } else if (groupEncryptType == 1) {
                mViewHolder.hint.setText(R.string.encrypted_group);
            } else if (groupEncryptType == 2) {
                mViewHolder.hint.setText(R.string.non_encrypted_group);
            } else {
                mViewHolder.hint.setVisibility(View.INVISIBLE);
            }
        } else {
            // The empty check keeps an unset standby GDN from marking any group.
            if (!TextUtils.isEmpty(standbyGroupGdn) && standbyGroupGdn.equals(groupContact.getGroupGdn())) {
                mViewHolder.hint.setVisibility(View.VISIBLE);
                mViewHolder.hint.setText(R.string.standby_group);
            } else {
                mViewHolder.hint.setVisibility(View.INVISIBLE);
            }
        }

        mViewHolder.name.setText(groupContact.getGroupName());
        return convertView;
    }

    public void setGroups(List<ZenlavioGroupContact> mGroupList) {
        // Keeps the caller's list itself, so the sort below reorders that list too.
        this.groups = mGroupList;
        sortGroups();
    }

    public void setStandbyGroupGdn(String standGroupGdn) {
        this.standbyGroupGdn = standGroupGdn;
        sortGroups();

    }

    public final void sortGroups() {
        if (groups == null)
            return;
        // sortIndex records the position after the comparator sort but before the standby group is
        // moved, so the moved group keeps its sorted index rather than 0.
        Collections.sort(groups, new GroupContactComparator());
        if (!groups.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).sortIndex = i;
            }
        }
        // Stops at the first matching group; the break also ends the for-each right after the list
        // is changed, before its iterator would throw ConcurrentModificationException.
        for (ZenlavioGroupContact zenlavioGroupContact : groups) {
            if (zenlavioGroupContact.getGroupGdn().equals(standbyGroupGdn)) {
                groups.remove(zenlavioGroupContact);
                groups.add(0, zenlavioGroupContact);
                break;
            }
        }
    }

    public static class ViewHolder {
        public TextView name;
        public TextView hint;
    }
}
