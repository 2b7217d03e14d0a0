/*
 * Public-field holder for two port numbers, master and slave HTTPS server strings, and local and
 * peer realms.
 */
package com.syvivel.pnas.dms.parse;

public class RedundancyServerBean {
	public int dmshttpport;
	public int dmshttpsport;
	public String RedundMasterHttpsServer;
	public String RedundSlaveHttpsServer;
	public String localrealm;
	public String peerrealm;
}
