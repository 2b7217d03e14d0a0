/*
 * Parses a meeting reminder's XML into the inherited confNo and action fields, reading its other
 * elements without keeping them.
 */
package app.zenlavio.meeting;

import android.text.TextUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MeetingRemindMsg extends MeetingMsg {

    /**
     * 构造函数
     * 
     * @param xml xml
     */
    public MeetingRemindMsg(final String xml) {
        super(xml);
    }

    /**
     * 解析XML会议提醒消息。
     */
    public void parse() {
        // Null or empty xml leaves confNo null and action 0.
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
                        // nextText consumes the element's text up to its end tag, so the next()
                        // below moves on past it.
                        confNo = xmlPullParser.nextText();
                    } else if ("action".equals(xmlPullParser.getName())) {
                        action = Integer.parseInt(xmlPullParser.nextText());
                    } else if ("subject".equals(xmlPullParser.getName())) {
                        xmlPullParser.nextText();
                    } else if ("type".equals(xmlPullParser.getName())) {
                        // type and duration are parsed as integers even though the values are
                        // dropped. A non-numeric value throws and ends the parse, so fields that
                        // come after it stay unset; for example, <type>x</type> before <action>
                        // leaves action at 0.
                        Integer.parseInt(xmlPullParser.nextText());
                    } else if ("startDate".equals(xmlPullParser.getName())) {
                        xmlPullParser.nextText();
                    } else if ("startTime".equals(xmlPullParser.getName())) {
                        xmlPullParser.nextText();
                    } else if ("duration".equals(xmlPullParser.getName())) {
                        Integer.parseInt(xmlPullParser.nextText());
                    } else if ("creator".equals(xmlPullParser.getName())) {
                        xmlPullParser.nextText();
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

}
