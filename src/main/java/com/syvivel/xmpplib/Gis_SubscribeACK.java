/*
 * Models a location subscribe or unsubscribe acknowledgement carried as Jive properties. The
 * outgoing constructor takes its message type from the wrapped Gis_Subscribe and stamps the
 * success flag into that object's own UDN and group lists. The incoming constructor reads the type
 * and hands the same properties to a new Gis_Subscribe. toXML then writes the type, and the ack
 * strings of each non-empty list, before the base serialisation.
 */
package com.syvivel.xmpplib;

import java.util.List;

import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

public class Gis_SubscribeACK extends Gis_base {

    private final Gis_Subscribe subscribe;
    public enum ACK_Type{
        OK,
        Fail
    }
    private ACK_Type ack_type;


    public Gis_SubscribeACK(ACK_Type type, Gis_Subscribe subscribe)
    {
        super();
        this.ack_type=type;
        this.subscribe=subscribe;
        // Any type other than Subscribe yields MsgType_UnSubscribe_ACK.
        if (subscribe.getType()== Gis_Subscribe.Gis_Type.Subscribe){
            setMsgType(Gis_base.MsgType_Subscribe_ACK);
        }
        else
        {
            setMsgType(Gis_base.MsgType_UnSubscribe_ACK);
        }

        boolean isSuccess=false;
        if (type== ACK_Type.OK){
            isSuccess=true;
        }
        // Writes the flag into every entry of the caller's subscription, so that object reflects
        // this ack afterwards; null or empty lists are skipped.
        List<SubscribeData> udnData=subscribe.udnDataList;
        if (udnData!=null&&!udnData.isEmpty()) {
            for (int i = 0; i < subscribe.udnDataList.size(); i++) {
                subscribe.udnDataList.get(i).isSuccess=isSuccess;
            }
        }
        List<SubscribeData> gdnData=subscribe.gdnDataList;
        if (gdnData!=null&&!gdnData.isEmpty()) {
            for (int i = 0; i < subscribe.gdnDataList.size(); i++) {
                subscribe.gdnDataList.get(i).isSuccess=isSuccess;
            }
        }

    }

    public Gis_SubscribeACK(JivePropertiesExtension msg)
    {
        super();
        // The cast requires the MsgType property to be a String.
        setMsgType((String)msg.getProperty(Field_MsgType));
        subscribe=new Gis_Subscribe(msg);
    }

    public Gis_Subscribe getSubscribe() {
        return subscribe;
    }

    @Override
    public synchronized CharSequence toXML() {
        super.setProperty(Field_MsgType,getMsgType());
        // A null or empty list means its property is not written here.
        List<SubscribeData> udnData=subscribe.udnDataList;
        if (udnData!=null&&!udnData.isEmpty()) {
            super.setProperty(Field_MsgText, getMsgText());
        }
        List<SubscribeData> gdnData=subscribe.gdnDataList;
        if (gdnData!=null&&!gdnData.isEmpty()) {
            super.setProperty("MsgGroup", getMsgGroup());
        }
        return super.toXML();
    }

    /**
     * Each entry becomes name:status:time:dis, with entries joined by ';'.
     */
    private String getMsgText(){
        return SubscribeData.toSubACKStr(subscribe.udnDataList);
    }

    private String getMsgGroup(){
        return SubscribeData.toSubACKStr(subscribe.gdnDataList);
    }

}
