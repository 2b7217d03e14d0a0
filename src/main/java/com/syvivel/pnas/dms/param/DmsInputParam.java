/*
 * Holds a user identity (business type, registration type, server, and either a user ID or a
 * serial number chosen by the registration type) and serializes it to JSON with Gson. The copy
 * constructor points the same identity at another server, and equals compares only the fields that
 * identify the user.
 */
package com.syvivel.pnas.dms.param;

import com.google.gson.Gson;

public class DmsInputParam {
	private int regBusinessType;
	private int regType;
	private final String server;
	private String userId;
	private String sn;

	public DmsInputParam(int regBusinessType, int regType, String server,
			String id) {
		this.regBusinessType = regBusinessType;
		this.regType = regType;
		this.server = server;

		// registration type 4 identifies the user by serial number
		if (regType == 4) {
			this.sn = id;
		} else {
			this.userId = id;
		}
	}

	/**
	 * Copies everything but the server, and only the identifier that matches regType, so the other
	 * one stays null.
	 */
	public DmsInputParam(DmsInputParam base, String server) {
		this.regBusinessType = base.regBusinessType;
		this.regType = base.regType;
		this.server = server;
		
		if (regType == 4) {  
			this.sn = base.sn;
		} else {  
			this.userId = base.userId;
		}
	}

	public int getRegBusinessType() {
		return regBusinessType;
	}

	public int getRegType() {
		return regType;
	}

	public String getServer() {
		return server;
	}

	public String getUserId() {
		return userId;
	}
	public String getSN(){
		return sn;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof DmsInputParam)) {
			return false;
		}
		DmsInputParam other = (DmsInputParam) obj;
		if (regBusinessType != other.regBusinessType || regType != other.regType ) {
			return false;
		}
		
		if (server == null || !server.equals(other.server)) {
			return false;
		}
		// Types 0 and 3 match on userId and type 4 on sn. Any other type, or a null server or
		// identifier, makes two distinct objects unequal.
		if (regType == 0 || regType == 3) {
			return userId != null && userId.equals(other.userId);
		} else if (4 == regType) {
			return sn != null &&  sn.equals(other.sn);
		}
		return false;
	}

	public String getJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
