/*
 * Holds one meeting message's conference number, action code and raw XML, and classifies raw XML
 * by its first recognised element. Subclasses fill confNo and action by parsing the stored xml.
 */
package app.zenlavio.meeting;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MeetingMsg {

    /**
     * 会议ID。
     */
    public String confNo;

    /**
     * 请求码。
     */
    public int action;

    /**
     * XML消息体
     */
    public String xml;

    /**
     * 构造函数
     * 
     * @param xml xml
     */
    public MeetingMsg(final String xml) {
        this.xml = xml;
    }

    /**
     * @param confno the confNo to set
     */
    public void setConfNo(final String confno) {
        confNo = confno;
    }

    /**
     * @return the action
     */
    public int getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(final int action) {
        this.action = action;
    }

    /**
     * @return the xml
     */
    public String getXml() {
        return xml;
    }

    /**
     * 获取消息类型
     * 
     * @param xml xml
     * @return 2:memberProhibition, 1:meetingRemind, 0:未知
     */
    public static int getMsgType(final String xml) {
        // Start tags are scanned in document order, at any depth, and the first memberProhibition
        // or meetingRemind tag decides the result. For example, "<x><meetingRemind/></x>" gives 1.
        // Tag names are matched case-sensitively.
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("memberProhibition".equals(xmlPullParser.getName())) {
                        return 2;
                    } else if ("meetingRemind".equals(xmlPullParser.getName())) {
                        return 1;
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
        // No matching tag, malformed XML, or null input (which makes the StringReader constructor
        // throw) all yield 0.
        return 0;

    }

}
