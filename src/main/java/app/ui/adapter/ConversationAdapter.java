package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.List;

/**
 * Conversations, one row each: name, last message and unread count; the standby group shows the group icon.
 */
public class ConversationAdapter extends BaseAdapter {

    public List<ZenlavioConversation> conversationList;
    public Context context;
    public String standbyGroupGdn;

    public ConversationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return conversationList == null ? 0 : conversationList.size();
    }

    @Override
    public ZenlavioConversation getItem(int position) {
        return conversationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = GroupMemberAdapter.ItemHolder.row(context, convertView);
        GroupMemberAdapter.ItemHolder holder = (GroupMemberAdapter.ItemHolder) convertView.getTag();
        ZenlavioConversation conversation = getItem(position);
        String from = conversation.getRecipientFrom();
        boolean standby = !TextUtils.isEmpty(standbyGroupGdn) && standbyGroupGdn.equals(from);
        holder.avatar.setImageResource(standby ? R.drawable.ic_call_group : R.drawable.ic_call_person);
        String name = conversation.getName();
        holder.name.setText(TextUtils.isEmpty(name) ? PnasContactUtil.removeUserDomain(from) : name);
        String body = conversation.getMessageBody() == null ? "" : conversation.getMessageBody();
        int unread = conversation.getMessageUnReadCount();
        holder.hint.setText(unread > 0 ? "(" + unread + ") " + body : body);
        return convertView;
    }

    public List<ZenlavioConversation> getConversationList() {
        return conversationList;
    }

    public void setConversationList(List<ZenlavioConversation> list) {
        this.conversationList = list;
    }

    public void setStandbyGroupGdn(String gdn) {
        this.standbyGroupGdn = gdn;
    }
}
