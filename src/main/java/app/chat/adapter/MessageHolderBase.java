/*
 * Holds the views shared by every message row and binds two of them: the sender's display name and
 * a failure marker. A name comes from the local contact when one exists. Otherwise it is the
 * sender identifier with its domain removed by PnasContactUtil, and either result is cached by
 * identifier.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * message ViewHolder base class
 */
public class MessageHolderBase {
    public TextView dateText;
    public TextView usernameText;
    public ImageView failIcon;

    /**
     * Each holder instance has its own cache, so every recycled row view keeps separate lookups,
     * and entries are never removed.
     */
    public Map<String, String> senderNameCache = new HashMap<>();

    public MessageHolderBase(View itemView) {
        dateText = (TextView) itemView.findViewById(R.id.tv_chat_date);
        usernameText = (TextView) itemView.findViewById(R.id.tv_chat_username);
        failIcon = (ImageView) itemView.findViewById(R.id.iv_chat_fail);
    }

    public void bind(Context context, ZenlavioMessage entity, int position) {
        // Any of the three views can be null when the row layout lacks that id, so each one is
        // checked before use.
        if (usernameText != null) {
            String senderUdn = entity.getMessageSendUdn();
            String username = senderNameCache.get(senderUdn);
            if (username == null) {
                ZenlavioLocalContact localContact = ZenlavioLocalContact.LoadContactByUdn(senderUdn);
                if (localContact != null) {
                    username  = localContact.getName();
                    senderNameCache.put(senderUdn, username);
                } else {
                    PnasContactUtil.getInstance();
                    username = PnasContactUtil.removeUserDomain(senderUdn);
                    senderNameCache.put(senderUdn, username);
                }
            }

            usernameText.setText(username);
        }

        if (failIcon != null) {
            if (entity.isImStatusFail()) {
                failIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space the icon takes in the layout.
                failIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
