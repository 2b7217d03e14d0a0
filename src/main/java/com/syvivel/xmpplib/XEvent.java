/*
 * Defines result codes and plain event objects for login, offline data upload acknowledgement and
 * report configuration. Each event constructor logs its arguments at error level through LogUtil2
 * before storing them in public fields.
 */
package com.syvivel.xmpplib;

import app.util2.LogUtil2;

public class XEvent 
{
	public static final String THIS_FILE = "XEvent";
	public final static int SUCCESS=0;
	public final static int FAIL=1;

	public	static class LoginEvent
	{
		public int result;
		public LoginEvent(int result)
		{
			LogUtil2.error(THIS_FILE, "new LoginEvent "+result);
			this.result=result;
		}
	}

	public static class OffLineDataUpLoadACK
	{
		public int result;
		public OffLineDataUpLoadACK(int result)
		{
			LogUtil2.error(THIS_FILE, "new OffLineDataUpLoadACK "+result);
			this.result=result;
		}
	}

	public static class ReportCfg{
		public ReportCfg(int swtFlag, int timeSec, int dis) {
			LogUtil2.error(THIS_FILE, "new ReportCfg "+swtFlag+","+timeSec+","+dis);
			this.swtFlag = swtFlag;
			this.timeSec = timeSec;
			this.dis = dis;
		}
		public int swtFlag;
		public int timeSec;
		public int dis;

		/**
		 * E.g. ReportCfg{swtFlag=1, timeSec=30, dis=100}.
		 */
		@Override
		public String toString() {
			return "ReportCfg{" +
					"swtFlag=" + swtFlag +
					", timeSec=" + timeSec +
					", dis=" + dis +
					'}';
		}
	}
	
	

}
