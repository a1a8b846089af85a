/*
 * Gives the start and end Location of a transport.
 */
package garterio.activities;

import garterio.activities.parameters.Location;

public interface TransportationActivity {
	public Location getStartLocation();
	public Location getEndLocation();
}
