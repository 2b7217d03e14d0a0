/*
 * Public-field holder for map tile and geocode URLs, a default center and zoom limits.
 */
package com.syvivel.pnas.dms.parse;

public class WebMapConfig {
	public String xyzUrl;
	public String geocodeUrl;
	public double defLatitude;
	public double defLongitude;
	public int defZoom;
	public int maxZoom;
	public int minZoom;
}
