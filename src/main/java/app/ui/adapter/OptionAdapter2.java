/*
 * Binds the rows of an app settings list, where each OptionItem decides two things. Its display
 * kind (getType) picks which of the info text, check box or tick icon is visible. Its setting kind
 * (getItemType) pulls the live value from preferences, UserData or the Pnas utility singletons.
 * getView reuses rows through an OptionHolder stored as the view tag, then runs bindItemContent
 * before bindItemState, so live setting values overwrite the generic item fields.
 */
package app.ui.adapter;

import app.util.PrefsHelper;
import app.settings.UserData;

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
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;

import java.util.List;

/**
 * 设置页面-app设置页面中的adapter
 */
public class OptionAdapter2 extends BaseAdapter {

    public Context context;
    public List<OptionItem> items;
    /**
     * Created once from the same context in the constructor; bindItemState reads the indicator
     * light switch from it.
     */
    public PrefsHelper prefs;

    public OptionAdapter2(Context context) {
        this.context = context;
        this.prefs = new PrefsHelper(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty so the list can be attached before setItems; getItem still
        // needs a non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public OptionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionHolder mHolder;
        // Child views are looked up only when a row is first inflated; recycled rows get the
        // holder back from the tag, so item_button must contain all five ids.
        if (convertView == null) {
            mHolder = new OptionHolder();
            convertView = View.inflate(context, R.layout.item_button, null);
            mHolder.setCheckBox(convertView.findViewById(R.id.button));
            mHolder.setNameText(convertView.findViewById(R.id.text));
            mHolder.setInfoText(convertView.findViewById(R.id.tv_info));
            mHolder.setSelectIcon(convertView.findViewById(R.id.img_select));
            mHolder.setItemSelectIcon(convertView.findViewById(R.id.item_select));
            convertView.setTag(mHolder);
        } else {
            mHolder = (OptionHolder) convertView.getTag();
        }

        // The tag is set again on every bind, because a recycled row's check box would otherwise
        // still carry the position of the row it last showed.
        mHolder.getCheckBox().setTag(position);
        // The order matters: content sets visibility from the display kind, then state may
        // override it. For example, an emergency number row whose item info is empty is first
        // hidden and then shown again with the stored number.
        bindItemContent(mHolder, position);
        bindItemState(mHolder, position);

        return convertView;
    }

    public final void bindItemState(OptionHolder mHolder, int position) {
        // Setting kinds not listed here leave the row exactly as bindItemContent set it.
        switch (items.get(position).getItemType()) {
            //开启关闭指示灯
            case 0:
                // Defaults to on when the led_control preference has never been written.
                boolean isLedOn = prefs.getBoolean("led_control", true);
                mHolder.getCheckBox().setChecked(isLedOn);
                break;
            case 1:
                // 紧急呼叫类型：
                int priority = PnasCallUtil.getInstance().getEmergencyCallPriority();
                // This is only a hint text, not a choice: the current priority is turned into a
                // label, and the info text is forced visible even if the display kind hid it.
                bindEmergencyState(mHolder, priority);
                // 紧急呼叫状态
                mHolder.getInfoText().setVisibility(View.VISIBLE);
                break;
            case 2:
                // 紧急呼叫目标号码配置
                String emergencyNumber = PnasUserUtil.getInstance().getZenlavioProfile().getEmergencyNumber();
                // The text is set before the empty check, so an empty number leaves the text set
                // but hidden with GONE; the other number kinds below follow the same pattern.
                mHolder.getInfoText().setText(PnasContactUtil.removeUserDomain(emergencyNumber));
                if (TextUtils.isEmpty(emergencyNumber)) {
                    mHolder.getInfoText().setVisibility(View.GONE);
                } else {
                    mHolder.getInfoText().setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // 群组紧急呼叫目标号码配置
                String emergencyGroupNumber = PnasUserUtil.getInstance().getZenlavioProfile().getEmergencyGroupNumber();
                mHolder.getInfoText().setText(PnasContactUtil.removeUserDomain(emergencyGroupNumber));
                if (TextUtils.isEmpty(emergencyGroupNumber)) {
                    mHolder.getInfoText().setVisibility(View.GONE);
                } else {
                    mHolder.getInfoText().setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // 紧急报警目标号码配置信息
                String emergencyAlarmNumber = PnasUserUtil.getInstance().getZenlavioProfile().getEmergencyAlarmNumber();
                mHolder.getInfoText().setText(PnasContactUtil.removeUserDomain(emergencyAlarmNumber));
                if (TextUtils.isEmpty(emergencyAlarmNumber)) {
                    mHolder.getInfoText().setVisibility(View.GONE);
                } else {
                    mHolder.getInfoText().setVisibility(View.VISIBLE);
                }
                break;

            // 显示室内模式信息
            case 5:
                // Read from UserData rather than prefs, under the key Key_Indoor.
                boolean indoorSwitch = UserData.getBoolean("Key_Indoor");
                mHolder.getCheckBox().setChecked(indoorSwitch);
                break;
            case 6:
                // Setting kinds 6 and 7 read their flags from the Pnas configuration singleton on
                // every bind, so the check box follows the stored value rather than item.isSelect.
                boolean callScreenOff = PnasConfigUtil.getInstance().getCallingScreenOff();
                mHolder.getCheckBox().setChecked(callScreenOff);
                break;
            case 7:
                boolean groupVoiceRecord = PnasConfigUtil.getInstance().getGroupVoiceRecord();
                mHolder.getCheckBox().setChecked(groupVoiceRecord);
                break;
            case 8:
                // 显示快捷呼叫目标号码信息
                String quickCallNumber = PnasUserUtil.getInstance().getZenlavioProfile().getQuickCallNumber();
                mHolder.getInfoText().setText(PnasContactUtil.removeUserDomain(quickCallNumber));
                if (TextUtils.isEmpty(quickCallNumber)) {
                    mHolder.getInfoText().setVisibility(View.GONE);
                } else {
                    mHolder.getInfoText().setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // 条目显示内容
    public final void bindItemContent(OptionHolder mHolder, int position) {
        // The check box is hidden first so every display kind starts from a known state; a kind
        // outside 0 to 3 leaves the other views as the recycled row had them.
        mHolder.getCheckBox().setVisibility(View.INVISIBLE);
        OptionItem item = items.get(position);
        mHolder.getNameText().setText(item.getName());


        // Display kinds 0 and 3 produce the same layout: info text only, hidden with GONE when the
        // item has no info.
        if (item.getType() == 0) {
            // 显示info  信息
            mHolder.getInfoText().setVisibility(View.VISIBLE);
            mHolder.getCheckBox().setVisibility(View.INVISIBLE);
            mHolder.getSelectIcon().setVisibility(View.INVISIBLE);
            mHolder.getItemSelectIcon().setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(item.getInfo())) {
                // The view is hidden without clearing its text, so a recycled row keeps its old
                // text but does not show it.
                mHolder.getInfoText().setVisibility(View.GONE);
            } else {
                mHolder.getInfoText().setText(item.getInfo());
            }
        } else if (item.getType() == 1) {
            mHolder.getInfoText().setVisibility(View.GONE);
            mHolder.getCheckBox().setVisibility(View.VISIBLE);
            mHolder.getSelectIcon().setVisibility(View.INVISIBLE);
            mHolder.getItemSelectIcon().setVisibility(View.INVISIBLE);
            // Kind 1 shows a check box seeded from item.isSelect; bindItemState may replace that
            // value for setting kinds 0, 5, 6 and 7.
            mHolder.getCheckBox().setChecked(item.isSelect());
        } else if (item.getType() == 2) {  // 显示对号图标

            mHolder.getInfoText().setVisibility(View.GONE);
            mHolder.getCheckBox().setVisibility(View.INVISIBLE);
            mHolder.getItemSelectIcon().setVisibility(View.INVISIBLE);
            // Kind 2 shows the tick icon only when the item is selected; itemSelectIcon stays
            // hidden for every display kind handled here.
            if (item.isSelect()) {
                mHolder.getSelectIcon().setVisibility(View.VISIBLE);
            } else {
                mHolder.getSelectIcon().setVisibility(View.INVISIBLE);
            }
        } else if (item.getType() == 3) {
            // 显示info  信息
            mHolder.getInfoText().setVisibility(View.VISIBLE);
            mHolder.getCheckBox().setVisibility(View.INVISIBLE);
            mHolder.getSelectIcon().setVisibility(View.INVISIBLE);
            mHolder.getItemSelectIcon().setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(item.getInfo())) {
                mHolder.getInfoText().setVisibility(View.GONE);
            } else {
                mHolder.getInfoText().setText(item.getInfo());
            }
        }
    }


    /**
     * 设置列表item 紧急呼叫类型  此处作为提示，不作为选项
     *
     * @param mOptionHolder
     */
    public final void bindEmergencyState(OptionHolder mOptionHolder, int priority) {
        // Priority codes map to labels, for example 3 gives the video call label and 2 the voice
        // group call label. Any other value leaves the previous text, which on a recycled row
        // belongs to the row it showed before.
        switch (priority) {
            case 0:
                mOptionHolder.getInfoText().setText(context.getString(R.string.half_duplex_voice_call));
                break;
            case 1:
                mOptionHolder.getInfoText().setText(context.getString(R.string.full_duplex_voice_call));
                break;
            case 3:
                mOptionHolder.getInfoText().setText(context.getString(R.string.video_call));
                break;
            case 2:
                mOptionHolder.getInfoText().setText(context.getString(R.string.voice_group_call));
                break;
            case 4:
                mOptionHolder.getInfoText().setText(context.getString(R.string.video_group_call));
                break;
            case 5:
                mOptionHolder.getInfoText().setText(context.getString(R.string.menu_emergency_video_return_call));
                break;
            case 6:
                mOptionHolder.getInfoText().setText(context.getString(R.string.menu_emergency_status_msg));
                break;
            default:

                break;
        }
    }

    /**
     * Keeps the caller's list reference; the adapter does not notify the view itself.
     */
    public void setItems(List<OptionItem> mItemList) {
        items = mItemList;
    }

    /**
     * Holds the five child views of one row. The getters and setters are private but still
     * reachable from the enclosing adapter, and each setter returns the view it stored.
     */
    public static class OptionHolder {
        public CheckBox checkBox;
        public TextView nameText;
        public TextView infoText;
        public ImageView selectIcon;
        public ImageView itemSelectIcon;

        private CheckBox getCheckBox() {
            return checkBox;
        }

        private CheckBox setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
            return checkBox;
        }

        private TextView getNameText() {
            return nameText;
        }

        private TextView setNameText(TextView nameText) {
            this.nameText = nameText;
            return nameText;
        }

        private TextView getInfoText() {
            return infoText;
        }

        private TextView setInfoText(TextView infoText) {
            this.infoText = infoText;
            return infoText;
        }

        private ImageView getSelectIcon() {
            return selectIcon;
        }

        private ImageView setSelectIcon(ImageView selectIcon) {
            this.selectIcon = selectIcon;
            return selectIcon;
        }

        private ImageView getItemSelectIcon() {
            return itemSelectIcon;
        }

        private ImageView setItemSelectIcon(ImageView itemSelectIcon) {
            this.itemSelectIcon = itemSelectIcon;
            return itemSelectIcon;
        }
    }

}
