/*
 * Reads the versionOptionFeatures array of a JSON string into a flat key-to-value map and exposes
 * it, alongside a public nested record of server addresses and ports. parseOptionFeatures must run
 * before getOptionFeatures, which returns null until then.
 */
package com.syvivel.pnas.dms.parse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UeProfileBean {
	private Map<String, String> optionFeatureMap;
	
	public ServerIPItem serverIP;
	
	public UeProfileBean(){
	}
	
	public void parseOptionFeatures(String ueJson){
		// Each call replaces the map, dropping earlier results; on a JSONException the entries
		// read before the failure remain.
		optionFeatureMap = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(ueJson);
			if (obj.has("versionOptionFeatures")) {
				JSONArray optionFeatures = obj.getJSONArray("versionOptionFeatures");
				for (int i = 0; i < optionFeatures.length(); i++) {
					JSONObject item = optionFeatures.getJSONObject(i);
					Iterator<String> iterator = item.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = item.getString(key);
						// Keys from all items share one map, so a later item overwrites an earlier
						// one: [{"a":"1"},{"a":"2","b":"3"}] gives {a=2, b=3}.
						optionFeatureMap.put(key, value);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Map<String, String> getOptionFeatures() {
		return optionFeatureMap;
	}
	
	
	
	public class ServerIPItem{
		public String tcf_server_1;
		public String Wssa_server;
		public String app_version_server;
		public String RedundMasterHttpsServer;
		public String RedundSlaveHttpsServer;
		public String localrealm;
		public String peerrealm;
		public int dmshttpport;
		public int dmshttpsport;
	}
}
