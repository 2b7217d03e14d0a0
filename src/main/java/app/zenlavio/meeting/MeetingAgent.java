/*
 * Bridges meeting traffic between the service and the message channel. Incoming MeetingMsg objects
 * are passed to PnasService as an action code plus XML. Local audio and video mute changes are
 * sent to the meeting as memberProhibition XML text messages built by MemberProhibitionMsg.
 * releaseMeetingCall resets the call's mute and prohibition flags.
 */
package app.zenlavio.meeting;

import app.agent.AgentCallBack;
import app.agent.BaseAgent;
import app.media.PnasService;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.Context;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.api.ZenlavioCallSession;

public class MeetingAgent extends BaseAgent {

    /**
     * 构造函数
     * 
     * @param context Context
     * @param callBack AgentCallBack
     */
    public MeetingAgent(final Context context, final AgentCallBack callBack) {
        super(callBack, context, false);
    }

    /**
     * 通知会议消息
     * 
     * @param msg 会议消息
     */
    public void notifyMeetingMsg(MeetingMsg msg) {
        ((PnasService) callBack).notifyMeetingChanged(msg.getAction(), msg.getXml());
    }

    @Override
    public void destroy() {

    }

    /**
     * All three flags are cleared unconditionally, whatever their current values.
     */
    public void releaseMeetingCall(ZenlavioCallSession callSession) {
        LogUtil2.info("PnasMeetingAgent", "releaseMeetingCall");
        MediaEngineApiUtil.getInStance().getCallApi().setMuteVideoStream(false);
        MediaEngineApiUtil.getInStance().getCallApi().setAudioMicMute(callSession.getCallId(), false);
        PnasService.getInstance().setProhibited(false);
    }

    /**
     * 会议成员静音。
     * 
     * @param meetingNo 会议号。
     * @param mute true:静音。
     */
    public void setMeetingAudioMute(String meetingNo, boolean mute) {
        LogUtil2.info("PnasMeetingAgent", "setMeetingAudioMute meetingNo: " + meetingNo + ", mute: " + mute);
        // The message is built with empty XML because only toXml is used and parse is never
        // called.
        MemberProhibitionMsg msg = new MemberProhibitionMsg("");
        msg.setConfNo(meetingNo);
        // Mute sends action 8 and unmute sends 9, carrying the local user's udn, addressed to
        // meetingNo.
        msg.setAction(mute ? 8 : 9);
        msg.setMemberUdn(UserData.getUdn());
        PnasService.getInstance().getMessageAgent().sendTextMessage(meetingNo,
                msg.toXml(), 8, false);
    }

    /**
     * 会议成员静默。
     *
     * @param meetingNo 会议号。
     * @param mute true:静默。
     */
    public void setMeetingVideoMute(String meetingNo, boolean mute) {
        LogUtil2.info("PnasMeetingAgent", "setMeetingVideoMute meetingNo: " + meetingNo + ", mute: " + mute);
        MemberProhibitionMsg msg = new MemberProhibitionMsg("");
        msg.setConfNo(meetingNo);
        // Same shape as setMeetingAudioMute, using actions 10 and 11.
        msg.setAction(mute ? 10 : 11);
        msg.setMemberUdn(UserData.getUdn());
        PnasService.getInstance().getMessageAgent().sendTextMessage(meetingNo,
                msg.toXml(), 8, false);
    }

}
