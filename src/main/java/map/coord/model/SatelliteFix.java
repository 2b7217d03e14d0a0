/*
 * Plain holder pairing a LocationInfo with a satellite list and a tag.
 */
package map.coord.model;

import java.util.List;

public class SatelliteFix {
    public LocationInfo location;
    public List<NmeaSatelliteTracker.SatelliteInfo> satellites;
    public String tag;
}
