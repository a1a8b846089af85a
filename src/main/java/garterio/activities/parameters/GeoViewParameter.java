/*
 * Marker interface with no methods; LocationParameter implements it.
 */
package garterio.activities.parameters;

public interface GeoViewParameter {
}
