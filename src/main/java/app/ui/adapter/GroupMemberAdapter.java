/*
 * Lists a group's members under a header row that shows the group's name, ID, type and member
 * count. Position 0 is always the header and positions from 1 map to contacts shifted by one.
 * getCount, getItem and getItemViewType all follow that offset, and getView picks the layout by
 * view type. Header fields come from the setters and are read only when the header is bound, while
 * the standby GDN is fetched from PnasContactUtil at bind time. Member rows show online state,
 * name, and the UDN without its domain.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    public List<ZenlavioLocalContact> contacts;
    public Context context;
    /**
     * The GDN of the group on display: shown as its ID in the header and compared with the standby
     * GDN kept by PnasContactUtil.
     */
    public String standbyGroupGdn;
    public String groupName;
    public int encryptType;//0 unlimited，1 encrypted，2 unencrypted
    /**
     * Stays -1 until setMemberCount; any value above 0 overrides the contact count in the header.
     */
    public int memberCount = -1;

    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The extra 1 is the header, so even with no contacts one row is shown.
        return (contacts == null ? 0 : contacts.size()) + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the list from handing a member row to the header branch or the
        // reverse, so the tag casts in getView match.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public ZenlavioLocalContact getItem(int position) {
        if (position == 0) {
            // The header has no contact, so callers must not dereference the item at position 0.
            return null;
        }
        return contacts.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMemberCount(int num) {
        memberCount = num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadHolder headHolder;
        ItemHolder mViewHolder;
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                headHolder = new HeadHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_head_group_member, null);
                headHolder.name = convertView.findViewById(R.id.tv_name);
                headHolder.groupId = convertView.findViewById(R.id.tv_groupid);
                headHolder.groupType = convertView.findViewById(R.id.tv_group_type);
                headHolder.num = convertView.findViewById(R.id.tv_num);
                convertView.setTag(headHolder);
            } else {
                headHolder = (HeadHolder) convertView.getTag();
            }
            String standGroupGDN = PnasContactUtil.getInstance().getStandbyGroupGdn();
            if (PnasConfigUtil.getInstance().getE2EECodeMode() == 1) {
                headHolder.groupType.setVisibility(View.VISIBLE);
                String gTypeText = "";
                if (encryptType == 0) {
                    gTypeText = context.getString(R.string.unlimited_group);
                } else if (encryptType == 1) {
                    gTypeText = context.getString(R.string.encrypted_group);
                } else if (encryptType == 2) {
                    gTypeText = context.getString(R.string.non_encrypted_group);
                }
                // Example: encryptType 1 on the standby group gives the standby label, then "&",
                // then the encrypted label. An encryptType outside 0 to 2 leaves the text empty
                // while the view stays visible.
                if (!TextUtils.isEmpty(standGroupGDN) && standGroupGDN.equals(standbyGroupGdn)) {
                    gTypeText = context.getString(R.string.standby_group) + "&" + gTypeText;
                }
                headHolder.groupType.setText(gTypeText);
            } else {
                if (!TextUtils.isEmpty(standGroupGDN) && standGroupGDN.equals(standbyGroupGdn)) {
                    headHolder.groupType.setVisibility(View.VISIBLE);
                    headHolder.groupType.setText(R.string.standby_group);
                } else {
                    // Outside E2EE mode 1 the type line is removed (GONE) unless this is the
                    // standby group.
                    headHolder.groupType.setVisibility(View.GONE);
                }
            }
            headHolder.name.setText(groupName);
            headHolder.groupId.setText(String.format("ID:%s", PnasContactUtil.removeUserDomain(standbyGroupGdn)));
            // Example: with memberCount 12 and 5 contacts loaded, the header shows 12; with
            // memberCount left at -1 it shows 5, or 0 when contacts is null.
            if (memberCount > 0) {
                headHolder.num.setText(String.format(context.getResources().getString(R.string.group_member_num), memberCount));
            } else {
                headHolder.num.setText(String.format(context.getResources().getString(R.string.group_member_num), contacts == null ? 0 : contacts.size()));
            }

        } else {
            if (convertView == null) {
                mViewHolder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_single_line_avatar, null);
                mViewHolder.name = convertView.findViewById(R.id.name);
                mViewHolder.hint = convertView.findViewById(R.id.tv_hint);
                mViewHolder.avatar = convertView.findViewById(com.dradarex.media.R.id.image);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ItemHolder) convertView.getTag();
            }
            ZenlavioLocalContact contact = getItem(position);
            // Presence 1 selects the online icon; every other value, including unknown ones, shows
            // offline.
            if ((contact).getPresence() == 1) {//在线
                mViewHolder.avatar.setImageResource(R.drawable.online);
            } else {
                mViewHolder.avatar.setImageResource(R.drawable.offline);
            }
            mViewHolder.name.setText(contact.getName());
            mViewHolder.hint.setText(PnasContactUtil.removeUserDomain(contact.getUdn()));

        }
        return convertView;
    }

    public void setContacts(List<ZenlavioLocalContact> contactList) {
        // Stored by reference; the header's fallback count and the member rows both read this
        // list.
        this.contacts = contactList;
    }

    public void setStandbyGroupGdn(String mGdn) {
        this.standbyGroupGdn = mGdn;
    }

    public void setGroupName(String mGname) {
        this.groupName = mGname;
    }

    public void setEncryptType(int mGEncrypt) {
        this.encryptType = mGEncrypt;
    }

    public static class ItemHolder {
        public TextView name;
        public TextView hint;
        public ImageView avatar;

        /**
         * A one-line row with an avatar: convertView when there is one, else a new row holding its
         * ItemHolder as its tag.
         */
        public static View row(Context context, View convertView) {
            // A reused row is returned untouched, so it must already come from this layout and
            // carry an ItemHolder tag.
            if (convertView != null) {
                return convertView;
            }
            View row = LayoutInflater.from(context).inflate(R.layout.item_single_line_avatar, null);
            ItemHolder holder = new ItemHolder();
            holder.name = row.findViewById(R.id.name);
            holder.hint = row.findViewById(R.id.tv_hint);
            holder.avatar = row.findViewById(R.id.image);
            row.setTag(holder);
            return row;
        }
    }

    public static class HeadHolder {
        public TextView name;
        public TextView groupId;
        public TextView groupType;
        public TextView num;
    }
}
