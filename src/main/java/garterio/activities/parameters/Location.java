package garterio.activities.parameters;

import garterio.misc.ReferenceHolder;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Specifies a place in the world. Associated with LocationParameters it can be
 * grouped with a number of other instances of the class
 * 
 * @link garterio.activities.parameters.LocationParameter
 * @see garterio.gui.GeoView
 * @see garterio.gui.ScrollableMap
 * 
 */
public class Location implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The area representing the location, coordinates are in meters relative to
	 * the top left corner of the over all area. See
	 * {@link garterio.gui.GeoView GeoView}
	 */
	private Rectangle area = null;
	/**
	 * The parameters associated with this location
	 */
	private ArrayList<LocationParameter> locationParams;

	/**
	 * 
	 * @param param
	 *            First parameter using the location
	 */
	public Location(LocationParameter param) {
		locationParams = new ArrayList<LocationParameter>();
		locationParams.add(param);
	}

	/**
	 * Add a LocationParameter to the Location
	 * 
	 * @param param
	 */
	public void addParam(LocationParameter param) {
		locationParams.add(param);
	}

	/**
	 * Remove a LocationParameter from the Location
	 * 
	 * @param param
	 */
	public void removeParam(LocationParameter param) {
		locationParams.remove(param);
	}

	public ArrayList<LocationParameter> getLocationParams() {
		return locationParams;
	}

	/**
	 * Uses the top left corners of the two areas and the simulation scale to
	 * find the real world distance between two locations.
	 * 
	 * @param loc
	 * @return Distance in meters
	 */
	public double distanceTo(Location loc) {
		// Only the top-left corners are used, so the sizes of the areas are ignored. Both areas
		// must be set. Example: corners (0,0) and (30,40) are 50 apart, times the view's scale.
		int dx = loc.getArea().x - area.x;
		int dy = loc.getArea().y - area.y;
		return Math.sqrt(dx * dx + dy * dy)
				* ReferenceHolder.geoView.getScale();
	}

	public Rectangle getArea() {
		return area;
	}

	public void setArea(Rectangle area) {
		this.area = area;
		for (LocationParameter parameter : locationParams) {
			// Sets the flag directly so that hasValue turns true for every sharing parameter. This
			// bypasses setValue, so no consistency check runs.
			parameter.hasBeenSet = true;
			parameter.valueChanged();
		}
	}

	/**
	 * Test for checking equality of a place.
	 */
	public boolean equals(Object obj) {
		boolean eq = false;
		if (obj instanceof Location) {
			Location loc = (Location) obj;
			// Equality and hashCode follow toString, meaning the names and activities of the
			// sharing parameters, not the area. Adding or removing a parameter changes both, so
			// avoid doing that while the Location sits in a hash-based collection.
			eq = loc.toString().equals(toString());
		}
		return eq;
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		boolean first = true;
		for (LocationParameter parameter : locationParams) {
			// Example: parameter "start" of A followed by "end" of B gives "start of A", a
			// newline, then "and end of B".
			s.append((first ? "" : "\nand ") + parameter.getName() + " of "
					+ parameter.getActivity());
			if (first)
				first = false;
		}
		return s.toString();
	}

	public int hashCode() {
		return toString().hashCode();
	}
}
