/*
 * Lists status messages, showing the description of each ZenlavioStatusMessage from the list given
 * to setMessages as one text row. It reuses the item_set layout but binds only its text view, and
 * recycles rows through a StatusHolder stored in the view tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioStatusMessage;

import java.util.List;

public class StatusAdapter extends BaseAdapter {

    public Context context;
    public List<ZenlavioStatusMessage> messages;

    public StatusAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list can be attached before setMessages.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StatusHolder mStatusHolder;
        if (view == null) {
            mStatusHolder = new StatusHolder();
            view = View.inflate(context, R.layout.item_set, null);
            mStatusHolder.setMessageText(view.findViewById(R.id.text));
            // Marquee and a repeat limit of -1 (repeat without end) are set only when the row is
            // created, since recycled rows keep them.
            mStatusHolder.getMessageText().setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mStatusHolder.getMessageText().setMarqueeRepeatLimit(-1);
            view.setTag(mStatusHolder);
        } else {
            mStatusHolder = (StatusHolder) view.getTag();
        }
        // Goes through getItem, so binding needs the same non-null list that getCount reported
        // from.
        ZenlavioStatusMessage zenlavioStatusMessage = (ZenlavioStatusMessage) getItem(i);
        String msg = zenlavioStatusMessage.getStatusMessageDescription();
        mStatusHolder.getMessageText().setText(msg);
        return view;
    }

    /**
     * Stores the caller's list as is; the adapter does not notify the view itself.
     */
    public void setMessages(List<ZenlavioStatusMessage> messages) {
        this.messages = messages;
    }

    public static class StatusHolder {
        public TextView messageText;

        private TextView getMessageText() {
            return messageText;
        }

        private TextView setMessageText(TextView messageText) {
            this.messageText = messageText;
            return messageText;
        }
    }

}
