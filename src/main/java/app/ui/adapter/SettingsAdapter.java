/*
 * Fills the main settings list: each row shows a title from its PublicItem's string resource. Item
 * types 5, 6 and 7 also show a check box whose state is read at bind time from a stored preference
 * or the Pnas configuration singleton. Rows are recycled through a SettingsHolder kept in the view
 * tag.
 */
package app.ui.adapter;

import app.util.PrefsHelper;
import app.util2.LogUtil2;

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

/**
 * 设置页面的adapter
 */
public class SettingsAdapter extends BaseAdapter {

    public Context context;
    /**
     * The constructor overwrites this initial empty list with the caller's list.
     */
    public ArrayList<PublicItem> items = new ArrayList<>();

    public SettingsAdapter(Context context, ArrayList<PublicItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PublicItem, so callers must index items
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsHolder holder;
        // item_set must contain the text and button ids; recycled rows skip these lookups.
        if (convertView == null) {
            holder = new SettingsHolder();
            convertView = View.inflate(context, R.layout.item_set, null);
            holder.setTitleText(convertView.findViewById(R.id.text));
            holder.setCheckBox(convertView.findViewById(R.id.button));
            convertView.setTag(holder);
        } else {
            holder = (SettingsHolder) convertView.getTag();
        }
        // 日志输出
        String language = context.getResources().getConfiguration().locale.getLanguage();
        LogUtil2.error("SetAdapter", language);
        // Set first for every row; type 5 then replaces it with a label that depends on the stored
        // report state.
        holder.getTitleText().setText(items.get(position).getResId());
        if (items.get(position).getItemType() == 5) {
            // A stored true means the duty report is already on, so the row offers to cancel it
            // and shows the box checked; a missing key reads as false.
            boolean cancleReport = PrefsHelper.getBooleanPref(context, "Key_UserDutyReprotStatus", false);
            if (cancleReport) {
                holder.getTitleText().setText(R.string.cancel_duty_report);
                holder.getCheckBox().setChecked(true);
            } else {
                holder.getTitleText().setText(R.string.duty_report);
                holder.getCheckBox().setChecked(false);
            }
            holder.getCheckBox().setVisibility(View.VISIBLE);
        } else if (items.get(position).getItemType()==6){
            // 控制日志上传
            boolean logUploadSwitch = PnasConfigUtil.getInstance().getLogUploadSwitch();
            holder.getCheckBox().setChecked(logUploadSwitch);
            holder.getCheckBox().setVisibility(View.VISIBLE);
        }else if(items.get(position).getItemType()==7){
            // 端到端加密开关
            boolean e2ee = PnasConfigUtil.getInstance().getLocalE2EE();
            holder.getCheckBox().setChecked(e2ee);
            holder.getCheckBox().setVisibility(View.VISIBLE);
        }  else {
            // Any other type hides the check box with INVISIBLE, so it still takes space and a
            // recycled row does not show a stale box.
            holder.getCheckBox().setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public static class SettingsHolder {
        public TextView titleText;
        public CheckBox checkBox;

        private TextView getTitleText() {
            return titleText;
        }

        private TextView setTitleText(TextView titleText) {
            this.titleText = titleText;
            return titleText;
        }

        private CheckBox getCheckBox() {
            return checkBox;
        }

        private CheckBox setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
            return checkBox;
        }
    }

}
