/*
 * Shows a full-screen list of OptionItem names and reports the tapped row to a caller-supplied
 * listener, closing itself first. The builder holds the items and the listener. create() inflates
 * the shared option-list layout, picks which title view is visible from the push feature flag, and
 * backs the ListView with OptionItemAdapter. That adapter reuses row views through a holder stored
 * in each view's tag. The back image only dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.DeviceFeatureFlags;

import com.hytalkpro.my.R;
import com.dradarex.entity.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项弹窗
 */
public class OptionItemDialog extends Dialog{

    public OptionItemDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class OptionItemDialogBuilder{
        public Context context;
        /**
         * The builder keeps this list reference and hands the same reference to the adapter in
         * create().
         */
        public ArrayList<OptionItem> items;
        public AdapterView.OnItemClickListener itemClickListener;
        public OptionItemDialogBuilder(Context context) {
            this.context = context;
        }

        public OptionItemDialogBuilder setItems(ArrayList<OptionItem> item){
            this.items = item;
            return this;
        }

        public OptionItemDialogBuilder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
            this.itemClickListener = onItemClickListener;
            return this;
        }

        public final OptionItemDialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final OptionItemDialog dialog = new OptionItemDialog(context, R.style.MyDialog);
            View layout = inflater.inflate(R.layout.dialog_option_list, null);
            ListView listView = (ListView) layout.findViewById(R.id.listview);
            ImageView imageView = (ImageView) layout.findViewById(R.id.dialog_back);

            final TextView leftText = (TextView) layout.findViewById(R.id.left_text);
            final TextView middleText = (TextView) layout.findViewById(R.id.middle_text);

            // When supportsPush is false, left_text is shown and middle_text hidden; when it is
            // true, the reverse, so exactly one of the two is visible.
            if (!DeviceFeatureFlags.supportsPush) {
                leftText.setVisibility(View.VISIBLE);
                middleText.setVisibility(View.GONE);
            } else {
                leftText.setVisibility(View.GONE);
                middleText.setVisibility(View.VISIBLE);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without calling the item listener.
                    dialog.dismiss();
                }
            });

            OptionItemAdapter adapter = new OptionItemAdapter(context,items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses before forwarding; the listener gets the adapter's position and id
                    // unchanged, e.g. the third row arrives as position 2 and id 2, so the caller
                    // indexes its own list.
                    dialog.dismiss();
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(parent,view,position,id);
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        public OptionItemDialog show(){
            final OptionItemDialog dialog = create();
            dialog.show();
            // -1 is MATCH_PARENT for width and height, applied after the dialog is shown.
            dialog.getWindow().setLayout(-1,-1);
            return dialog;
        }

        /**
         * Each row shows only its OptionItem's name.
         */
        public static class OptionItemAdapter extends BaseAdapter{

            public Context context;
            public List<OptionItem> items;

            public OptionItemAdapter(Context context, List<OptionItem> items){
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
                // Returns the name string rather than the OptionItem, and getView puts exactly
                // this string in the row.
                return items.get(position).getName();
            }

            @Override
            public long getItemId(int position) {
                // Ids are plain positions, so an id matches the row index and not any property of
                // the item.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                OptionItemViewHolder mViewHolder = null;
                // A row is inflated only when the ListView has no view to recycle; the holder is
                // kept as the view's tag so recycled rows skip findViewById.
                if (convertView == null){
                    mViewHolder = new OptionItemViewHolder();
                    convertView = View.inflate(context, R.layout.item_option_text,null);
                    mViewHolder.textView = (TextView) convertView.findViewById(R.id.text);
                    convertView.setTag(mViewHolder);
                }else{
                    mViewHolder = (OptionItemViewHolder) convertView.getTag();
                }
                mViewHolder.textView.setText(getItem(position));
                return convertView;
            }

            public static class OptionItemViewHolder{
                public TextView textView;
            }
        }
    }

}
