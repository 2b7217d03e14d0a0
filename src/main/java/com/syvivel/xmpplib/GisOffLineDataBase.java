/*
 * Read-only view of one stored location sample, read by Gis_GisList.
 */
package com.syvivel.xmpplib;

public interface GisOffLineDataBase {
	Float  getLat();
	Float  getLon();
	Float  getHeight();
	Long   getTime();
	Integer getMsgType();
	Integer getGpsState();
	Float  getSpeed();
	Integer getDirection();
}
