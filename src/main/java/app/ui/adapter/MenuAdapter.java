/*
 * Shows menu rows of icon, title and unread badge from a fixed PublicItem list. Only the first two
 * rows can show a badge: position 0 shows callNum and position 1 shows msgNum. setCallNum and
 * setMsgNum only store the counts, which take effect the next time getView binds those rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.entity.PublicItem;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    public List<PublicItem> items;
    public Context context;
    public int callNum;
    public int msgNum;

    public MenuAdapter(Context context, List<PublicItem> items) {
        this.context = context;
        this.items = items;
    }

    public static class ViewHolder {
        private ImageView moreImage;
        private TextView title;
        private TextView badge;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PublicItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.function_item_option_text, null);
            holder.moreImage = convertView.findViewById(R.id.more_img);
            holder.title = convertView.findViewById(R.id.text);
            holder.badge = convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.moreImage.setTag(pos);
        PublicItem item = getItem(pos);
        // A null item leaves the reused row as it was bound before.
        if (item == null) {
            return convertView;
        }
        // A resource ID of -1 or below skips that view, leaving the image or title from the layout
        // or from the row's previous use.
        if (item.getImgResId() > -1) {
            holder.moreImage.setImageResource(item.getImgResId());
        }
        if (item.getResId() > -1) {
            holder.title.setText(item.getResId());
        }
        holder.badge.setTag(pos);
        // The initial "99+" is replaced in both badge branches before it is shown.
        String strUnread = "99" + "+";
        if (pos == 0) {
            holder.badge.setVisibility(View.VISIBLE);
            // Counts above 99 show "99+", so 150 displays as "99+" and 7 as "7"; a zero or
            // negative count hides the badge but keeps its space.
            strUnread = (callNum > 99 ? "99" + "+" : "" + callNum);
            if (callNum > 0) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.INVISIBLE);
            }
            holder.badge.setText(strUnread);
        } else if (pos == 1) {
            strUnread = (msgNum > 99 ? "99" + "+" : "" + msgNum);
            if (msgNum > 0) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.INVISIBLE);
            }
            holder.badge.setText(strUnread);
        } else {
            // Rows from position 2 on never show a badge.
            holder.badge.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setCallNum(int callNum) {
        this.callNum = callNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }
}
