/*
 * Binds a voice row after the shared base binding. An incoming message not yet marked successful
 * triggers a media download request. The duration read from the decrypted file path is then
 * formatted into the label. MessageAdapter.getView sets the play and voice icons before this bind.
 */
package app.chat.adapter;

import app.util.MediaDuration;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

/**
 * ViewHolder for voice message
 */
public class VoiceMessageHolder extends MessageHolderBase {
    public TextView durationText;
    public ImageView playIcon;
    public ImageView voiceIcon;

    public VoiceMessageHolder(View itemView) {
        super(itemView);
        durationText = (TextView) itemView.findViewById(R.id.voice_time);
        playIcon = (ImageView) itemView.findViewById(R.id.img_play);
        voiceIcon = (ImageView) itemView.findViewById(R.id.img_voice);
    }

    @Override
    public void bind(Context context, ZenlavioMessage entity, int position) {
        super.bind(context, entity, position);
        // The request runs on every bind of such a row and passes the list position along with the
        // message id.
        if (!entity.isImStatusSuccess() && !entity.isOutgoing()) {
            PnasMessageUtil.getInstance().downloadMediaMessage(position, entity.getId());
        }
        int milsec = MediaDuration.getDurationMillis(entity.getFilePathDecrypt());
        durationText.setText(MediaDuration.formatDuration(milsec));
    }

}
