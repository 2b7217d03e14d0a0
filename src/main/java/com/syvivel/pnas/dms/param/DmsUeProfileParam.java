/*
 * Carries a user ID, IP type and address and turns them into JSON with Gson, using the public
 * field names as keys and filling PnasProtoVersion from DmsProtoVersion.
 */
package com.syvivel.pnas.dms.param;

import com.google.gson.Gson;

public class DmsUeProfileParam {
	public String UserID;
	public String IPType;
	public String IPAddr;
	public String PnasProtoVersion = DmsProtoVersion.version;
	public DmsUeProfileParam(String userid, String ipType,
			String addr) {
		this.UserID = userid; 
		this.IPType = ipType;
		this.IPAddr = addr;
	}

	public String getJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
