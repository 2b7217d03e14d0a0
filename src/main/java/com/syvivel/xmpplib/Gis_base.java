/*
 * Base for GIS messages carried as a Jive properties extension on a Smack Message. new_Gis reads
 * the MsgType property from an incoming message and dispatches to the matching subclass, then
 * records the sender. toXML writes the stored type back into the properties before serialising, so
 * the type travels with every outgoing message.
 */
package com.syvivel.xmpplib;

import com.syvivel.xmpplib.util.Method;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

public abstract class Gis_base extends JivePropertiesExtension {
    /**
     * Codes are strings compared by value; "45" has no case in new_Gis, so such messages produce
     * null there.
     */
    public static final String MsgType_GISMsg_Send="1";
    /**
     * 定位订阅包
     */
    public static final String MsgType_Subscribe="2";
    /**
     * 取消定位订阅包
     */
    public static final String MsgType_UnSubscribe="3";
    /**
     * 定位订阅应答包
     */
    public static final String MsgType_Subscribe_ACK="4";
    /**
     * 定位取消订阅应答包
     */
    public static final String MsgType_UnSubscribe_ACK="5";
    /**
     * 定位离线点包
     */
    public static final String MsgType_OffLineData ="45";
    /**
     * 离线应答包
     */
    public static final String MsgType_OffLineData_ACK ="46";

    public static final String Field_MsgType="MsgType";
    public static final String Field_MsgText="MsgText";
    public static final String Field_Encrypt="encryption";

    private String msgType;
    /**
     * Set only through the private setter, which only new_Gis calls.
     */
    private String fromUer;//无域名uri

    /**
     * Returns null for a null message, a missing properties extension, an empty MsgType, or a type
     * without a case below.
     */
    public static Gis_base new_Gis(Message msg)
    {
        if (msg!=null)
        {
            // The extension is looked up by the Jive properties namespace and cast to
            // JivePropertiesExtension.
            JivePropertiesExtension ext=(JivePropertiesExtension)msg.getExtension(
                    "http://www.jivesoftware.com/xmlns/xmpp/properties");
            if (ext!=null) {
                String msgType = (String)ext.getProperty(Gis_base.Field_MsgType);
                if (!Method.isEmpty(msgType)) {

                    Gis_base ret = null;

                    // A String switch matches by equals, so "2" and "3" both build Gis_Subscribe,
                    // and "4" and "5" both build Gis_SubscribeACK; each subclass keeps the
                    // concrete code.
                    switch (msgType)
                    {
                        case Gis_base.MsgType_GISMsg_Send:
                        {
                            ret=new Gis_Gis(ext);
                        }
                        break;
                        case Gis_base.MsgType_Subscribe:
                        case Gis_base.MsgType_UnSubscribe:
                        {
                            ret=new Gis_Subscribe(ext);
                        }break;
                        case Gis_base.MsgType_Subscribe_ACK:
                        case Gis_base.MsgType_UnSubscribe_ACK:
                        {
                            ret=new Gis_SubscribeACK(ext);
                        }break;
                        case Gis_base.MsgType_OffLineData_ACK:
                        {
                            ret=new Gis_GisListACK(ext);
                        }break;
                    }
                    if (ret!=null)
                    {
                        // The sender is stored in the form returned by Method.getBriefName, not
                        // the raw from address.
                        ret.setFromUer(Method.getBriefName(msg.getFrom()));
                        return ret;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String ret="";
        if (!Method.isEmpty(fromUer)){
            ret+="fromUer="+fromUer+";";
        }
        if (!Method.isEmpty(msgType)){
            ret+="msgType="+msgType+";";
        }
        return ret;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFromUer() {
        return fromUer;
    }

    private void setFromUer(String fromUer) {
        this.fromUer = fromUer;
    }

    /**
     * Writing the type on each call means a setMsgType made after construction is reflected in the
     * next serialisation.
     */
    @Override
    public synchronized CharSequence toXML() {
        super.setProperty(Field_MsgType,getMsgType());
        return super.toXML();
    }

    /**
     * Replaces fromUer in place with the form XmppNameUtil.getNameWithDomain returns.
     */
    public void changeNameWithDomain(){
        this.fromUer=XmppNameUtil.getNameWithDomain(fromUer);
    }
}
