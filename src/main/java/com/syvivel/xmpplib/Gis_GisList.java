/*
 * Packs a batch of stored location samples into one message of type "45". MsgText and ExtendInfo
 * each hold one record per sample, in list order, so the n-th records of the two strings belong
 * together.
 */
package com.syvivel.xmpplib;

import com.syvivel.xmpplib.util.Method;

import java.util.List;

/**
 * Gis : Location Management
 */
public class Gis_GisList extends Gis_base {

	private static final String THIS_FILE = "Gis_GisList";

	private String mMsgText;
	private String mExtendInfo;


	public Gis_GisList(List<GisOffLineDataBase> gisDataList) {
		super();
		this.setMsgType("45");

		// Fields are joined with ';' and records with ':', and the final ':' is removed. For
		// example, two samples with direction 90, speed 1.5 and direction 180, speed 0.0 give an
		// ExtendInfo of "90;1.5:180;0.0".
		if (!Method.isEmpty(gisDataList)) {
			StringBuilder SBMsgText = new StringBuilder();
			StringBuilder SBExtendInfo = new StringBuilder();
			for (GisOffLineDataBase data : gisDataList) {
				SBMsgText.append(data.getGpsState());
				SBMsgText.append(";");
				SBMsgText.append(data.getLon());
				SBMsgText.append(";");
				SBMsgText.append(data.getLat());
				SBMsgText.append(";");
				SBMsgText.append(data.getHeight());
				SBMsgText.append(";");
				SBMsgText.append(data.getMsgType());
				SBMsgText.append(";");
				SBMsgText.append(Method.timeStampToDoubleString(data.getTime()));
				SBMsgText.append(":");

				SBExtendInfo.append(data.getDirection());
				SBExtendInfo.append(";");
				SBExtendInfo.append(data.getSpeed());
				SBExtendInfo.append(":");
			}
			SBMsgText.delete(SBMsgText.length() - 1, SBMsgText.length());
			SBExtendInfo.delete(SBExtendInfo.length() - 1, SBExtendInfo.length());

			mMsgText = SBMsgText.toString();
			mExtendInfo = SBExtendInfo.toString();
		}
	}

	@Override
	public synchronized CharSequence toXML() {
		// Sends both strings as they were built, since they are fixed at construction.
		super.setProperty("MsgType", getMsgType());
		super.setProperty("MsgText", mMsgText);
		super.setProperty(Gis_Gis.Field_ExtendInfo, mExtendInfo);
		return super.toXML();
	}
}
