/*
 * Turns raw meeting XML into a parsed message of the matching subclass, chosen by
 * MeetingMsg.getMsgType.
 */
package app.zenlavio.meeting;

public class MeetingMsgFactory {

    /**
     * 创建会议数据
     * 
     * @param xml 会议xml
     * @return MeetingMsg
     */
    public static MeetingMsg create(final String xml) {
        int meetingMessageType = MeetingMsg.getMsgType(xml);
        MeetingMsg meetingMsg = null;
        if (meetingMessageType == 2) {
            meetingMsg = new MemberProhibitionMsg(xml);
            ((MemberProhibitionMsg) meetingMsg).parse();
        } else if (meetingMessageType == 1) {
            meetingMsg = new MeetingRemindMsg(xml);
            ((MeetingRemindMsg) meetingMsg).parse();
        }
        // Type 0 leaves meetingMsg null, so callers get null for unrecognised XML.
        return meetingMsg;
    }
}
