/*
 * Adapts a settable call log list to a ListView, reusing the row layout and view holder of
 * GroupMemberAdapter.ItemHolder. The list is held by reference, and setItems does not notify the
 * view by itself.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioCallLog;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.List;

/**
 * Call records, one row each: the name (or the number when there is none), the call type and the number.
 */
public class CallLogAdapter extends BaseAdapter {

    public List<ZenlavioCallLog> items;
    public Context context;

    public CallLogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem before items are set.
        return items == null ? 0 : items.size();
    }

    @Override
    public ZenlavioCallLog getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast on the next line requires row to leave an ItemHolder as the row's tag.
        convertView = GroupMemberAdapter.ItemHolder.row(context, convertView);
        GroupMemberAdapter.ItemHolder holder = (GroupMemberAdapter.ItemHolder) convertView.getTag();
        ZenlavioCallLog callLog = getItem(position);
        // The domain is stripped from the number once, and the result serves both as the fallback
        // name and in the hint, e.g. "<type> 1001".
        String number = PnasContactUtil.removeUserDomain(callLog.getNumber());
        holder.avatar.setImageResource(R.drawable.ic_call_person);
        holder.name.setText(TextUtils.isEmpty(callLog.getName()) ? number : callLog.getName());
        holder.hint.setText(callLog.getOptCallTypeDesc() + " " + number);
        return convertView;
    }

    public List<ZenlavioCallLog> getItems() {
        return items;
    }

    public void setItems(List<ZenlavioCallLog> callLogs) {
        this.items = callLogs;
    }
}
