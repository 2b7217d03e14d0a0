/*
 * Feeds a ListView of chat messages, mapping each message to one of eight view types by body type
 * and direction and then building or reusing a row for it. A new row is an outer sender or
 * receiver layout with a type-specific content layout added to its lay_chat_content container. The
 * matching holder is stored as the view's tag, so recycled rows skip inflation. Voice playback and
 * media download state are kept in fields set by the setters and applied to the row at that
 * position on its next getView. Each branch then sets the time header and finally calls the
 * holder's bind, which can override earlier visibility choices.
 */
package app.chat.adapter;

import app.util.CommonUtils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import java.util.List;

/*
 * List adapter for sent and received chat messages
 */
public class MessageAdapter extends BaseAdapter {
    public Context context;
    /**
     * Null until setMessages is called; getCount then reports 0, so the list asks for no rows.
     */
    public List<ZenlavioMessage> messages;
    public boolean showReceiver;
    /**
     * voicePlaying and voicePlayingPosition together mark the single row whose voice icon is
     * animated.
     */
    public boolean voicePlaying = false;
    public int voicePlayingPosition;
    /**
     * Holds the animation started for the playing voice row and is replaced each time that row is
     * bound.
     */
    public AnimationDrawable animationDrawable;
    /**
     * The download fields describe one media download at mediaDownloadPosition, with a percentage
     * in downloadProgress. A value of 100 hides the bar.
     */
    public boolean mediaDownloading = false;
    public int mediaDownloadPosition;
    public int downloadProgress = 0;

    /**
     * Must cover every value resolveViewType returns (0 through 7), since ListView requires each
     * view type to be below this count.
     */
    public int viewTypeCount = 8;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public ZenlavioMessage getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, so a row's id changes when messages are inserted before it.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position falls back to type 0 without touching the list.
        if (position < 0) {
            return 0;
        }
        ZenlavioMessage msg = getItem(position);
        int messageType = msg.getBodyType();
        boolean isOutGoing = msg.isOutgoing();

        return resolveViewType(messageType, isOutGoing);
    }

    /**
     * Even types are outgoing and odd types are incoming, and each pair shares one holder class in
     * getView. Unknown body types fall to 0 or 1 by direction, so they are shown by TextMessageHolder, which
     * displays unknown_message for them.
     */
    public int resolveViewType(int messageType, boolean isOutGoing) {
        int viewType;
        switch (messageType) {
            case 1:
            case 2:
                // text
                viewType = isOutGoing ? 0 : 1;
                break;
            case 4:
                // voice
                viewType = isOutGoing ? 2 : 3;
                break;
            case 3:
            case 5:
                // picture and video
                viewType = isOutGoing ? 4 : 5;
                break;
            case 6:
                // file
                viewType = isOutGoing ? 6 : 7;
                break;
            default:
                viewType = isOutGoing ? 0 : 1;
                break;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes back only a convertView created for the same view type, so the cast to
        // the holder class in each branch matches what was stored in the tag.
        int itemViewType = getItemViewType(position);
        ZenlavioMessage message = getItem(position);
        boolean isSender = message.isOutgoing();

        int layoutid;
        // layoutid is used only when a new row is inflated; a reused row keeps the outer layout it
        // was built with.
        if (isSender) {
            layoutid = R.layout.chat_item_sender;
        } else {
            if (showReceiver) {
                layoutid = R.layout.chat_item_receiver;
            } else {
                layoutid = R.layout.chat_item_receiver_nocontact;
            }
        }

        MessageHolderBase messageHolderBase;

        switch (itemViewType) {
            case 0:
            case 1: {
                TextMessageHolder holder;
                if (convertView == null) {
                    // Inflating with the parent and attachToRoot false gives the outer row proper
                    // layout params without adding it to the list.
                    convertView = LayoutInflater.from(context).inflate(layoutid, parent, false);
                    RelativeLayout rlayContent = (RelativeLayout) convertView.findViewById(R.id.lay_chat_content);
                    if (isSender) {
                        // layoutid is reused to hold the content layout once the outer layout has
                        // been inflated.
                        layoutid = R.layout.chat_item_sender_text;
                    } else {
                        layoutid = R.layout.chat_item_receiver_text;
                    }
                    // The content view is inflated without a parent and gets explicit WRAP_CONTENT
                    // params when added to the container.
                    View msgTextView = LayoutInflater.from(context).inflate(layoutid, null);
                    rlayContent.addView(msgTextView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    holder = new TextMessageHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TextMessageHolder) convertView.getTag();
                }
                messageHolderBase = holder;
                // The header and bind run on every getView, so a recycled row reflects the message
                // it now shows.
                bindTimeHeader(messageHolderBase, position, message);
                holder.bind(context, message, position);
                break;
            }

            case 2:
            case 3: {
                VoiceMessageHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(layoutid, parent, false);
                    RelativeLayout rlayContent = (RelativeLayout) convertView.findViewById(R.id.lay_chat_content);
                    if (isSender) {
                        layoutid = R.layout.chat_item_sender_voice;
                    } else {
                        layoutid = R.layout.chat_item_receiver_voice;
                    }
                    View msgPicView = LayoutInflater.from(context).inflate(layoutid, null);
                    rlayContent.addView(msgPicView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    holder = new VoiceMessageHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (VoiceMessageHolder) convertView.getTag();
                }

                // Both branches set the play and voice icons, because a recycled row may still
                // show the pause icon or the animation from another position.
                if (voicePlaying && voicePlayingPosition == position) {
                    holder.voiceIcon.setImageResource(R.drawable.animation_message_remote_audio_play);
                    // The drawable is read after setImageResource so that the animation started is
                    // the one now displayed.
                    animationDrawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
                    animationDrawable.start();
                    holder.playIcon.setImageResource(R.drawable.pause);
                } else {
                    if (isSender) {
                        holder.playIcon.setImageResource(R.drawable.play_selector_send);
                        holder.voiceIcon.setImageResource(R.drawable.voice_selector);
                    } else {
                        holder.playIcon.setImageResource(R.drawable.play_selector);
                        holder.voiceIcon.setImageResource(R.drawable.voice_selector_rev);
                    }
                }

                messageHolderBase = holder;
                bindTimeHeader(messageHolderBase, position, message);
                holder.bind(context, message, position);
                break;
            }

            case 4:
            case 5: {
                ImageMessageHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(layoutid, parent, false);
                    RelativeLayout rlayContent = (RelativeLayout) convertView.findViewById(R.id.lay_chat_content);
                    if (isSender) {
                        layoutid = R.layout.chat_item_sender_image;
                    } else {
                        layoutid = R.layout.chat_item_receiver_image;
                    }
                    View msgImageView = LayoutInflater.from(context).inflate(layoutid, null);
                    rlayContent.addView(msgImageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    holder = new ImageMessageHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ImageMessageHolder) convertView.getTag();
                }

                // Only an incoming row at the download position shows live progress. For example,
                // progress 45 shows the bar at 45, and progress 100 hides it.
                if (mediaDownloading && mediaDownloadPosition == position && !isSender) {
                    if (downloadProgress == 100) {
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(downloadProgress);
                    }
                } else {
                    // Outside the tracked download the bar is hidden, unless PnasMessageUtil
                    // reports status 1 for this message id, in which case its visibility is left
                    // unchanged.
                    if (PnasMessageUtil.getInstance().getDownloadMessageStatus(message.getId()) != 1) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }

                messageHolderBase = holder;
                bindTimeHeader(messageHolderBase, position, message);
                // bind runs after the progress logic, so a failed message always ends with the bar
                // hidden.
                holder.bind(context, message, position);
                break;
            }

            case 6:
            case 7: {
                FileMessageHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(layoutid, parent, false);
                    RelativeLayout rlayContent = (RelativeLayout) convertView.findViewById(R.id.lay_chat_content);
                    if (isSender) {
                        layoutid = R.layout.chat_item_sender_file;
                    } else {
                        layoutid = R.layout.chat_item_receiver_file;
                    }

                    View msgFileView = LayoutInflater.from(context).inflate(layoutid, null);
                    rlayContent.addView(msgFileView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    holder = new FileMessageHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (FileMessageHolder) convertView.getTag();
                }

                // Same progress rules as the image branch, applied to the file row's bar.
                if (mediaDownloading && mediaDownloadPosition == position && !isSender) {
                    if (downloadProgress == 100) {
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(downloadProgress);
                    }
                } else {
                    if (PnasMessageUtil.getInstance().getDownloadMessageStatus(message.getId()) != 1) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
                messageHolderBase = holder;
                bindTimeHeader(messageHolderBase, position, message);
                holder.bind(context, message, position);
                break;
            }
        }
        // resolveViewType yields only 0 to 7, and every one of these values is handled by the
        // switch above.
        return convertView;
    }

    public void setMessages(List<ZenlavioMessage> msgList) {
        this.messages = msgList;
    }

    public void setShowReceiver(boolean showRec) {
        this.showReceiver = showRec;
    };

    /**
     * Stores which position is playing; the row changes only when the list next binds it.
     */
    public void setVoicePlaying(boolean isPlaying, int position) {
        voicePlaying = isPlaying;
        voicePlayingPosition = position;
    }

    /**
     * getView compares progress with 100, so progress is expected as a percentage.
     */
    public void setDownloadProgress( boolean isdownloading, int progress, int position) {
        mediaDownloading = isdownloading;
        downloadProgress = progress;
        mediaDownloadPosition = position;
    }

    /**
     * Decides whether a row shows its formatted date by comparing its date with the previous
     * message's date.
     */
    public final void bindTimeHeader(MessageHolderBase holder, int positon, ZenlavioMessage message) {
        long timeSpan;
        // Dates are compared against 3*60*1000. Example: a previous date of 1,000,000 and a
        // current date of 1,200,000 give 200,000 > 180,000, so the header shows, while a gap of
        // exactly 180,000 hides it. Math.abs makes the order of the two dates irrelevant.
        long curDate = message.getDate();
        long lastDate = 0;
        // For position 0 lastDate stays 0, so the span is the date itself and the header shows for
        // any date above 180,000.
        if (positon > 0) {
            ZenlavioMessage lastEntity = messages.get(positon - 1);
            lastDate = lastEntity.getDate();
        }
        timeSpan = Math.abs(curDate - lastDate);

        // show the time only when more than three minutes passed since the previous message
        if (timeSpan > 3 * 60 * 1000) { 
            // Layouts without a tv_chat_date view leave dateText null, and those rows are skipped.
            if (null != holder.dateText) {
                holder.dateText.setVisibility(View.VISIBLE);
                String strTime = CommonUtils.formatDateTime(curDate);
                holder.dateText.setText(strTime);

            }
        } else {
            if (null != holder.dateText) {
                holder.dateText.setVisibility(View.GONE);
            }
        }
    }

}
