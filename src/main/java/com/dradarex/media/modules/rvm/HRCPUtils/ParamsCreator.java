/*
 * Gathers key and data pairs as HRCPMsgElement entries in call order; createParam returns this for
 * chaining, and getParams returns the live list.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

import java.util.ArrayList;
import java.util.List;

public class ParamsCreator {
	
	public ArrayList<HRCPMsgElement> params = new ArrayList<HRCPMsgElement>();
	
	public ParamsCreator createParam(int key, byte[] data) {
		
		params.add(new HRCPMsgElement(key,data));
		return this;
	}
	
	public List<HRCPMsgElement> getParams() {
		return params;
	}

}
