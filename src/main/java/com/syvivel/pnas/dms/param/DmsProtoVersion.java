/*
 * Holds the protocol version string that the profile parameter classes stamp into their JSON.
 */
package com.syvivel.pnas.dms.param;

public class DmsProtoVersion {
	public static final String version = "P-POCR2.5.0.1";
}
