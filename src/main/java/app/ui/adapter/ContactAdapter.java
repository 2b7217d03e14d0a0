/*
 * Adapts a settable contact list to a ListView using GroupMemberAdapter.ItemHolder rows;
 * setContacts only swaps the reference and does not notify the view.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.List;

/**
 * Contacts, one row each: name, number without the domain, and the presence icon.
 */
public class ContactAdapter extends BaseAdapter {

    public List<ZenlavioLocalContact> contacts;
    public Context context;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Null means no contacts yet and gives an empty list rather than an error.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public ZenlavioLocalContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = GroupMemberAdapter.ItemHolder.row(context, convertView);
        GroupMemberAdapter.ItemHolder holder = (GroupMemberAdapter.ItemHolder) convertView.getTag();
        ZenlavioLocalContact contact = getItem(position);
        // Presence 1 shows the online icon; every other value, including unknown ones, shows
        // offline.
        holder.avatar.setImageResource(contact.getPresence() == 1 ? R.drawable.online : R.drawable.offline);
        holder.name.setText(contact.getName());
        // The number shown is the udn with its domain removed by PnasContactUtil.
        holder.hint.setText(PnasContactUtil.removeUserDomain(contact.getUdn()));
        return convertView;
    }

    public void setContacts(List<ZenlavioLocalContact> contactList) {
        this.contacts = contactList;
    }
}
