/*
 * Represents a member mute message. parse fills the conference number, action and member udn from
 * received XML, and toXml builds the outgoing form that MeetingAgent sends. The tag names in toXml
 * match those that parse and getMsgType look for, so a built message is classified as type 2.
 */
package app.zenlavio.meeting;

import android.text.TextUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MemberProhibitionMsg extends MeetingMsg {

    /**
     * 用户udn。
     */
    public String memberUdn;

    /**
     * 构造函数
     * 
     * @param xml xml
     */
    public MemberProhibitionMsg(final String xml) {
        super(xml);
    }

    /**
     * @param memberudn the memberUdn to set
     */
    public void setMemberUdn(final String memberudn) {
        memberUdn = memberudn;
    }

    /**
     * 解析XML成员禁言消息。
     */
    public void parse() {
        // Null or empty xml leaves confNo and memberUdn null and action 0.
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("confno".equals(xmlPullParser.getName())) {
                        confNo = xmlPullParser.nextText();
                    } else if ("action".equals(xmlPullParser.getName())) {
                        // A non-numeric action throws and stops the parse, keeping any confno read
                        // before it.
                        action = Integer.parseInt(xmlPullParser.nextText());
                    } else if ("memberudn".equals(xmlPullParser.getName())) {
                        memberUdn = xmlPullParser.nextText();
                    }
                    break;

                default:
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取发送请求的XML格式。
     * 
     * @return 请求的XML字符串消息。
     */
    public String toXml() {
        // Example: confNo "12", action 8, memberUdn "u1" gives "<?xml version="1.0"
        // encoding="UTF-8"?><memberProhibition><confno>12</confno><action>8</action><memberudn>u1</memberudn></memberProhibition>".
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<memberProhibition>");
        sb.append("<confno>" + confNo + "</confno>");
        sb.append("<action>" + action + "</action>");
        sb.append("<memberudn>" + memberUdn + "</memberudn>");
        sb.append("</memberProhibition>");
        return sb.toString();
    }
}
