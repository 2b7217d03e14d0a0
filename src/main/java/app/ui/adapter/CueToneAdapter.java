/*
 * Shows a list of cue-tone settings, each row a label and a checkbox, with rows from setItems and
 * on/off state read from PnasConfigUtil. getView inflates or reuses a row and stores its holder in
 * the shared holder field. bindItem then fills that holder. Item type 0 gets a checkbox that
 * summarizes the other rows through getCueToneState, while every other type maps through
 * getCueToneKey to one stored flag. The adapter only reads these settings and never writes them.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.entity.PublicItem;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.ArrayList;

public class CueToneAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Null until setItems is called; getCount reports 0 then, but getCueToneState and bindItem
     * index into it directly.
     */
    public ArrayList<PublicItem> items;

    public static class ViewHolder {
        private TextView textView;
        private CheckBox checkBox;
    }

    /**
     * Holder of the row currently being bound: getView sets it right before calling bindItem,
     * which reads it, so bindItem must not run without a prior getView.
     */
    public ViewHolder holder = null;

    public CueToneAdapter(Context context) {
        this.context = context;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_set, null);
            holder.textView = convertView.findViewById(R.id.text);
            holder.checkBox = convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags the checkbox with its row index so code reading that tag can tell which row the
        // checkbox belongs to.
        holder.checkBox.setTag(pos);

        bindItem(pos);

        return convertView;

    }

    public final void bindItem(int pos) {
        holder.textView.setText(items.get(pos).getResId());
        holder.checkBox.setVisibility(View.VISIBLE);
        int itemType = items.get(pos).getItemType();
        switch (itemType) {
            case 0:
                // Summary row: -1 shows unchecked, 0 shows checked but half transparent, 1 shows
                // checked at full opacity.
                switch (getCueToneState()) {
                    case -1:
                        holder.checkBox.setAlpha(1.0f);
                        holder.checkBox.setChecked(false);
                        break;
                    case 0:
                        holder.checkBox.setAlpha(0.5f);
                        holder.checkBox.setChecked(true);
                        break;
                    case 1:
                        holder.checkBox.setAlpha(1.0f);
                        holder.checkBox.setChecked(true);
                        break;
                }
                break;
            default:
                holder.checkBox.setAlpha(1.0f);
                holder.checkBox.setChecked(PnasConfigUtil.getInstance().isCueToneOpen(getCueToneKey(itemType)));
                break;
        }
    }

    public int getCueToneState() {
        // Starts at 2 so each comparison is between neighbours from index 1 upward, leaving index
        // 0 out; any difference between neighbours means mixed. Example: flags true, true, false
        // at indexes 1 to 3 pass at i=2 and return 0 at i=3. Needs at least two items, because
        // index 1 is read after the loop.
        for (int i = 2; i < items.size(); i++) {
            if (PnasConfigUtil.getInstance().isCueToneOpen(getCueToneKey(items.get(i).getItemType())) != PnasConfigUtil.getInstance().isCueToneOpen(getCueToneKey(items.get(i - 1).getItemType()))) {
                //0 部分打开
                return 0;
            }
        }
        if (PnasConfigUtil.getInstance().isCueToneOpen(getCueToneKey(items.get(1).getItemType()))) {
            //1 时，为全打开，
            return 1;
        } else {
            //-1 为无声音
            return -1;
        }
    }

    public String getCueToneKey(int type) {
        String key = "";
        switch (type) {
            case 1:
                key = "Key_Cue_Tone_FloorAward";
                break;
            case 2:
                key = "Key_Cue_Tone_FloorReject";
                break;
            case 3:
                key = "Key_Cue_Tone_CallRing";
                break;
            case 4:
                key = "Key_Cue_Tone_CallEnd";
                break;
            case 5:
                key = "Key_Cue_Tone_Msg";
                break;
            case 6:
                key = "Key_Cue_Tone_Emergency";
                break;
            case 7:
                key = "Key_Cue_Tone_FloorRelease";
                break;
            default:
                key = "Key_Cue_Tone_FloorAward";
                break;

        }
        return key;
    }

    public void setItems(ArrayList<PublicItem> items) {
        this.items = items;
    }
}
