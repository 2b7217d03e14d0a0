/*
 * Carries a serial number, IP type and address and turns them into JSON with Gson, using the
 * public field names as keys and filling PnasProtoVersion from DmsProtoVersion.
 */
package com.syvivel.pnas.dms.param;

import com.google.gson.Gson;

public class DmsSnUeProfileParam {
	public String UserSn;
	public String IPType;
	public String IPAddr;
	public String PnasProtoVersion = DmsProtoVersion.version;
	public DmsSnUeProfileParam(String SN, String ipType,
			String addr) {
		this.UserSn = SN; 
		this.IPType = ipType;
		this.IPAddr = addr;
	}

	public String getJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
