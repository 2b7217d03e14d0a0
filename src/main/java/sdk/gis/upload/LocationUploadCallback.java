/*
 * Only holds the nested Listener, which is also a GeoMarker and receives each location together
 * with a Context.
 */
package sdk.gis.upload;

import android.content.Context;

import map.coord.model.GeoMarker;
import map.coord.model.LocationInfo;

/** The upload side of location reporting: a provider hands each location to be reported to its listener. */
public class LocationUploadCallback {

    public interface Listener extends GeoMarker {
        void onLocation(Context context, LocationInfo location);
    }
}
