package garterio.activities.parameters;

import garterio.activities.Activity;

/**
 * Represents the start or end point of an Activity, or a static position.
 * 
 * @see garterio.activities.parameters.ActivityParameter Parameter
 * @see garterio.activities.Activity Activity
 * @see garterio.gui.GeoView GeoView
 * 
 */
public class LocationParameter extends ActivityParameter<Location> implements
		GeoViewParameter {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates new Location and assigns it as the value of this parameter
	 * 
	 * @param type
	 * @param name
	 * @param a
	 */
	public LocationParameter(Type type, String name, Activity a) {
		super(name, a);
		this.type = type;
		// Each parameter starts with a Location of its own. hasBeenSet stays false, so hasValue is
		// false until an area is set or another location is chosen.
		value = new Location(this);
	}

	/**
	 * Describes if this location is static or belongs to an activity.
	 */
	public enum Type {
		ORIG_LOC, DEST_LOC, STATIC_LOC
	}

	/**
	 * The location's type
	 */
	private Type type;

	/*
	 * Setting a locations value is made by adding the parameter's location to
	 * the wanted location, by using the Location's addParam method. The new
	 * location is now effective, and {@link valueChanged()} is called.
	 * 
	 * @see
	 * garterio.activities.parameters.ActivityParameter#setValue(java.lang.Object
	 * )
	 */
	@Override
	public boolean setValue(Location newValue) {
		boolean consistent = Activity.isConsistent(getActivity(), this, newValue);
		if (consistent) {
			// Clean up old location
			oldValue = value;
			// The parameter leaves the old Location before joining the new one, so the old
			// Location's toString and equality no longer include it. The inherited two-argument
			// setValue does not do this bookkeeping.
			value.removeParam(this);

			newValue.addParam(this);
			this.value = newValue;
			hasBeenSet = true;
			valueChanged();
		}
		return consistent;
	}

	/**
	 * Prints the parameter's name
	 */
	public String toString() {
		return name;
	}

	public Type getType() {
		return type;
	}
}
