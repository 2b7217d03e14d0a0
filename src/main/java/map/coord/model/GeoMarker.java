/*
 * Declares no methods, so implementing it adds only a type tag.
 */
package map.coord.model;

public interface GeoMarker {
}
