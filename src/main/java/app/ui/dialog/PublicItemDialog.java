/*
 * Shows a full-screen list of PublicItem entries, each labelled from a string resource id, and
 * reports the tapped row to a caller-supplied listener after closing. The builder collects the
 * items and the listener. create() inflates the same option-list layout as the other list dialogs,
 * chooses the visible title view from the push feature flag and attaches PublicItemAdapter. It
 * also makes the back image dismiss the dialog. show() builds, displays and stretches the window
 * to the full screen.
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
import com.dradarex.entity.PublicItem;

import java.util.List;

/**
 * 选项弹窗
 */
public class PublicItemDialog extends Dialog{

    public PublicItemDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class PublicItemDialogBuilder {
        public Context context;
        /**
         * The reference is passed to the adapter as is in create().
         */
        public List<PublicItem> items;
        public AdapterView.OnItemClickListener itemClickListener;
        public PublicItemDialogBuilder(Context context) {
            this.context = context;
        }

        public PublicItemDialogBuilder setItems(List<PublicItem> item){
            this.items = item;
            return this;
        }

        public PublicItemDialogBuilder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
            this.itemClickListener = onItemClickListener;
            return this;
        }

        public final PublicItemDialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PublicItemDialog dialog = new PublicItemDialog(context, R.style.MyDialog);
            View layout = inflater.inflate(R.layout.dialog_option_list, null);
            ListView listView = (ListView) layout.findViewById(R.id.listview);
            ImageView imageView = (ImageView) layout.findViewById(R.id.dialog_back);

            final TextView leftText = (TextView) layout.findViewById(R.id.left_text);
            final TextView middleText = (TextView) layout.findViewById(R.id.middle_text);

            // When supportsPush is false, left_text is visible and middle_text hidden; when it is
            // true, the reverse.
            if (!DeviceFeatureFlags.supportsPush) {
                leftText.setVisibility(View.VISIBLE);
                middleText.setVisibility(View.GONE);
            } else {
                leftText.setVisibility(View.GONE);
                middleText.setVisibility(View.VISIBLE);
            }
            PublicItemAdapter adapter = new PublicItemAdapter(context,items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses first, then passes position and id unchanged, e.g. the first row
                    // arrives as position 0 and id 0.
                    dialog.dismiss();
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(parent,view,position,id);
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without notifying the item listener.
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        public PublicItemDialog show(){
            final PublicItemDialog dialog = create();
            dialog.show();
            // -1 is MATCH_PARENT for width and height; set on the window after show().
            dialog.getWindow().setLayout(-1,-1);
            return dialog;
        }

        /**
         * Rows get their text from each PublicItem's string resource id, not from a stored string.
         */
        public static class PublicItemAdapter extends BaseAdapter{

            public Context context;
            public List<PublicItem> items;

            public PublicItemAdapter(Context context, List<PublicItem> items){
                this.context = context;
                this.items = items;
            }

            @Override
            public int getCount() {
                // A null list is shown as an empty list.
                return items == null ? 0 : items.size();
            }

            @Override
            public PublicItem getItem(int position) {
                // Returns the PublicItem itself; getView reads its resource id from it.
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The id equals the row position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PublicItemViewHolder mViewHolder = null;
                // A row is inflated only when there is no view to recycle; the holder rides in the
                // view's tag so recycled rows skip the lookup.
                if (convertView == null){
                    mViewHolder = new PublicItemViewHolder();
                    convertView = View.inflate(context, R.layout.item_option_text,null);
                    mViewHolder.textView = (TextView) convertView.findViewById(R.id.text);
                    convertView.setTag(mViewHolder);
                }else{
                    mViewHolder = (PublicItemViewHolder) convertView.getTag();
                }
                PublicItem publicItem = getItem(position);
                // A null entry returns the row without touching its text.
                if (publicItem == null) {
                    return convertView;
                }
                // setText(int) loads the string resource; an id of -1 or lower skips this, so the
                // TextView keeps its inflated or previously bound text.
                if (publicItem.getResId() > -1)
                    mViewHolder.textView.setText(publicItem.getResId());
                return convertView;
            }

            public static class PublicItemViewHolder{
                public TextView textView;
            }
        }
    }

}
