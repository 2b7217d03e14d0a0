/*
 * Binds a text row: body type 1 goes through PnasMessageUtil.transferWorkNoticeMsg, body type 2
 * goes through resolveBodyText, and any other type shows unknown_message. resolveBodyText maps two
 * special status codes to the emergency alarm strings and labels any other status body with the
 * send_status string.
 */
package app.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioStatusMessage;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

/**
 * ViewHolder for text message
 */
public class TextMessageHolder extends MessageHolderBase {
    public TextView textView;

    public TextMessageHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.tv_text);
    }

    @Override
    public void bind(Context context, ZenlavioMessage entity, int position) {
        super.bind(context, entity, position);
        if (entity.getBodyType() == 1) {
            textView.setText(PnasMessageUtil.transferWorkNoticeMsg(entity.getBody(), context));
        } else if (entity.getBodyType() == 2){
            textView.setText(resolveBodyText(entity.getBody(), context));
        } else {
            textView.setText(R.string.unknown_message);
        }
    }

    public final String resolveBodyText(String body, Context context) {
        // A null context or an empty body returns the body as given, so a null body stays null.
        if (context == null) {
            return body;
        }

        if (TextUtils.isEmpty(body)) {
            return body;
        }

        // The body is matched against special codes 1 and 30. Any other body, such as "X", becomes
        // the send_status string followed by ":X".
        if (ZenlavioStatusMessage.getSpecialCodeBody(1).equals(body)) {
            return context.getResources().getString(R.string.emergency_alarm_visibile);
        }
        if (ZenlavioStatusMessage.getSpecialCodeBody(30).equals(body)) {
            return context.getResources().getString(R.string.emergency_alarm_cancel);
        }

        // There are other types of status messages
        return context.getResources().getString(R.string.send_status)+ ":" + body;

    }

}
