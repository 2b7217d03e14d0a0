/*
 * Builds and parses subscribe (MsgType "2") and unsubscribe (MsgType "3") messages. Entries are
 * split by their isGdn flag: non-group entries go in MsgText and group entries in MsgGroup. Each
 * list is written by SubscribeData.toSubStr and read back by the matching fromACKStr parser. The
 * overridden setMsgType derives the type field from MsgType.
 */
package com.syvivel.xmpplib;

import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

/**
 * Subscribe
 */
public class Gis_Subscribe extends Gis_base {
    public enum Gis_Type { Subscribe, UnSubscribe }

	public static final String Field_MsgGroup = "MsgGroup";

    public List<SubscribeData> udnDataList;
    public List<SubscribeData> gdnDataList;

	public Gis_Type type;


	public Gis_Subscribe(Gis_Type type_, List<SubscribeData> dataList
	) {
		super();
		this.type = type_;
		if (type == Gis_Type.Subscribe) {
			setMsgType("2");
		} else {
			setMsgType("3");
		}

		// A null or empty list leaves both lists null.
		if (dataList!=null && !dataList.isEmpty()) {
			for (int i = 0; i < dataList.size(); i++) {
                addData(dataList.get(i));
            }
        }
	}

	public Gis_Subscribe(Gis_Type type_, SubscribeData newdata
	) {
		super();
		this.type = type_;

		if (type==Gis_Type.Subscribe) {
			setMsgType("2");
		} else {
			setMsgType("3");
		}
		addData(newdata);
	}

	public Gis_Subscribe(JivePropertiesExtension RxProperties) {
			super();

        // renew type
        setMsgType( (String) RxProperties.getProperty("MsgType"));

        setUdnGdn(
                (String)RxProperties.getProperty("MsgText"),
                (String)RxProperties.getProperty(Field_MsgGroup)
        );
	}

    /**
     * Null entries are skipped. Each list is created on first use, so a list that gets no entries
     * stays null rather than empty.
     */
    private void addData(SubscribeData newdata) {
        if (newdata != null) {
            if (newdata.isGdn) {
                if (gdnDataList== null) {
                    gdnDataList = new ArrayList<>();
                }
                gdnDataList.add(newdata);
            } else {
                if (udnDataList == null) {
                    udnDataList = new ArrayList<>();
                }
                udnDataList.add(newdata);
            }
        }
    }

    @Override
    public void setMsgType(String msgType) {
        super.setMsgType(msgType);
        if ("2".equals(msgType)) {
            type = Gis_Type.Subscribe;
        } else {
            type = Gis_Type.UnSubscribe;
        }
    }

	/* (non-Javadoc)
     * @see com.syvivel.xmpplib.Gis_base#toXML()
     */
	@Override
	public synchronized CharSequence toXML() {

		super.setProperty("MsgType", getMsgType());
        // A list that is null or empty adds no property, so a request may carry only MsgText, only
        // MsgGroup, or neither.
        if (udnDataList!= null && !udnDataList.isEmpty()) {
            super.setProperty("MsgText", getMsgText());
        }
        if (gdnDataList!= null && !gdnDataList.isEmpty()) {
            super.setProperty(Field_MsgGroup, getMsgGroup());
        }
		return super.toXML();
	}

    private String getMsgText() {
        return SubscribeData.toSubStr(udnDataList);
    }

    private String getMsgGroup() {
        return SubscribeData.toSubStr(gdnDataList);
    }

    /**
     * An empty string leaves its list unchanged, which is null unless something else set it.
     */
    private void setUdnGdn(String msgText, String msgGroup) {
        if (!Method.isEmpty(msgText)) {
            this.udnDataList = SubscribeData.fromACKStr_UdnList(msgText);
        }

        if (!Method.isEmpty(msgGroup)) {
            this.gdnDataList = SubscribeData.fromACKStr_GdnList(msgGroup);
        }
    }


    public Gis_Type getType() {
        return type;
    }

    public List<SubscribeData> getUdnDataList() {
        return udnDataList;
    }

    public List<SubscribeData> getGdnDataList() {
        return gdnDataList;
    }

    @Override
    public void changeNameWithDomain() {
        if (!Method.isEmpty(udnDataList)) {
            for (SubscribeData data : udnDataList) {
                data.UDN_or_GDN = XmppNameUtil.getNameWithDomain(data.UDN_or_GDN);
            }
        }
        if (!Method.isEmpty(gdnDataList)) {
            for (SubscribeData data : gdnDataList) {
                data.UDN_or_GDN = XmppNameUtil.getNameWithDomain(data.UDN_or_GDN);
            }
        }
    }
}
