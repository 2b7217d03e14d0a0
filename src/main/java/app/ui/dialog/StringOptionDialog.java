/*
 * Shows a full-screen list of plain strings and reports the tapped row to a caller-supplied
 * listener after closing. The builder holds the strings and the listener. create() inflates the
 * shared option-list layout, shows one of two title views according to the push feature flag and
 * attaches StringOptionAdapter. That adapter puts each string into a recycled row view. This
 * dialog wires no back image, so in the shown code it closes on a row tap or through the
 * framework's default cancel handling.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.config.DeviceFeatureFlags;

import com.hytalkpro.my.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项弹窗
 */
public class StringOptionDialog extends Dialog{

    public StringOptionDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class StringOptionDialogBuilder{
        public Context context;
        /**
         * The builder keeps this reference and gives it to the adapter in create().
         */
        public ArrayList<String> items;
        public AdapterView.OnItemClickListener itemClickListener;
        public StringOptionDialogBuilder(Context context) {
            this.context = context;
        }

        public StringOptionDialogBuilder setItems(ArrayList<String> item){
            this.items = item;
            return this;
        }

        public StringOptionDialogBuilder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
            this.itemClickListener = onItemClickListener;
            return this;
        }

        public final StringOptionDialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final StringOptionDialog dialog = new StringOptionDialog(context, R.style.MyDialog);
            View layout = inflater.inflate(R.layout.dialog_option_list, null);
            ListView listView = (ListView) layout.findViewById(R.id.listview);

            final TextView leftText = (TextView) layout.findViewById(R.id.left_text);
            final TextView middleText = (TextView) layout.findViewById(R.id.middle_text);

            // When supportsPush is false, left_text is shown and middle_text hidden; when it is
            // true, the opposite.
            if (!DeviceFeatureFlags.supportsPush) {
                leftText.setVisibility(View.VISIBLE);
                middleText.setVisibility(View.GONE);
            } else {
                leftText.setVisibility(View.GONE);
                middleText.setVisibility(View.VISIBLE);
            }
            StringOptionAdapter adapter = new StringOptionAdapter(context,items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses before forwarding position and id unchanged, e.g. a tap on the
                    // second string gives position 1 and id 1.
                    dialog.dismiss();
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(parent,view,position,id);
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        public StringOptionDialog show(){
            final StringOptionDialog dialog = create();
            dialog.show();
            // -1 is MATCH_PARENT for both dimensions, so the window fills the screen once shown.
            dialog.getWindow().setLayout(-1,-1);
            return dialog;
        }

        /**
         * Each row shows one string of the list as is.
         */
        public static class StringOptionAdapter extends BaseAdapter{

            public Context context;
            public List<String> items;

            public StringOptionAdapter(Context context, List<String> items){
                this.context = context;
                this.items = items;
            }

            @Override
            public int getCount() {
                // A null list is shown as an empty list.
                return items == null ? 0 : items.size();
            }

            @Override
            public String getItem(int position) {
                // The string returned here is exactly what getView puts in the row.
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                StringOptionViewHolder mViewHolder = null;
                // A row is inflated only when there is no view to recycle; its holder is stored in
                // the view's tag so recycled rows skip findViewById.
                if (convertView == null){
                    mViewHolder = new StringOptionViewHolder();
                    convertView = View.inflate(context, R.layout.item_option_text,null);
                    mViewHolder.textView = (TextView) convertView.findViewById(R.id.text);
                    convertView.setTag(mViewHolder);
                }else{
                    mViewHolder = (StringOptionViewHolder) convertView.getTag();
                }
                mViewHolder.textView.setText(getItem(position));
                return convertView;
            }

            public static class StringOptionViewHolder{
                public TextView textView;
            }
        }
    }

}
