/*
 * Shows option rows whose look is chosen by each OptionItem's type. Types 0 and 3 show a name and
 * optional info text, type 1 a checkbox set from isSelect, and type 2 a selection mark shown when
 * selected. getView reuses rows through ViewHolder and hands each one to bindOption. For types 0
 * to 3, bindOption sets the visibility of each view it manages, so a recycled row drops the look
 * of its previous type.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.entity.OptionItem;

import java.util.List;

public class OptionAdapter extends BaseAdapter {

    public List<OptionItem> options;
    public Context context;
    public boolean selectable = false;

    public OptionAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder {
        private CheckBox checkBox;
        private TextView name;
        private TextView info;
        private ImageView selectMark;
        private ImageView itemSelectMark;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public OptionItem getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_button, null);
            holder.checkBox = convertView.findViewById(R.id.button);
            holder.name = convertView.findViewById(R.id.text);
            holder.info = convertView.findViewById(R.id.tv_info);
            holder.selectMark = convertView.findViewById(R.id.img_select);
            holder.itemSelectMark = convertView.findViewById(R.id.item_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The checkbox carries its row index as its tag, for code that reads which option it
        // belongs to.
        holder.checkBox.setTag(pos);
        bindOption(holder, pos);

        return convertView;

    }

    public final void bindOption(ViewHolder holder, int pos) {
        // Hiding the checkbox first means a type outside 0 to 3 still shows no checkbox, though
        // its other views keep their reused state.
        holder.checkBox.setVisibility(View.INVISIBLE);
        OptionItem item = options.get(pos);
        holder.name.setText(item.getName());
        if (item.getType() == 0) {
            holder.info.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.selectMark.setVisibility(View.INVISIBLE);
            holder.itemSelectMark.setVisibility(View.INVISIBLE);
            // Empty or null info removes the info line (GONE) instead of showing blank text.
            if (TextUtils.isEmpty(item.getInfo())) {
                holder.info.setVisibility(View.GONE);
            } else {
                holder.info.setText(item.getInfo());
            }
        } else if (item.getType() == 1) {
            holder.info.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.selectMark.setVisibility(View.INVISIBLE);
            holder.itemSelectMark.setVisibility(View.INVISIBLE);
            // Type 1 shows selection as the checkbox state rather than as the mark.
            holder.checkBox.setChecked(item.isSelect());
        } else if (item.getType() == 2) {
            holder.info.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.itemSelectMark.setVisibility(View.INVISIBLE);
            // Type 2 shows selection with the mark image only; when unselected, the mark keeps its
            // space.
            if (item.isSelect()) {
                holder.selectMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.INVISIBLE);
            }
        } else if (item.getType() == 3) {
            // Type 3 is bound the same way as type 0.
            holder.info.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.selectMark.setVisibility(View.INVISIBLE);
            holder.itemSelectMark.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(item.getInfo())) {
                holder.info.setVisibility(View.GONE);
            } else {
                holder.info.setText(item.getInfo());
            }
        }
    }

    public void setOptions(List<OptionItem> mItemList) {
        // Stored by reference with no copy here; getCount treats null as empty, but bindOption
        // reads it directly.
        this.options = mItemList;

    }
}
