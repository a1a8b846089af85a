package garterio.activities;

import garterio.activities.parameters.Parameter;

/**
 * Interface for-by the classes that will decide if some value for some param is consistent with the rest of the system.
 * Initially used by Gui, candicate for the constraint solver...
 *
 */
public interface ActivityConsistencyCheck {
	/**
	 * Any registered checker returning false vetoes the change. Activity stops at the first false.
	 */
	public <T> boolean paramValueCheck(Activity activity, Parameter<T> p, T newValue);
	public boolean childOfCheck(Activity parent, Activity child);
	public boolean orderingCheck(Activity before, Activity after);
}
