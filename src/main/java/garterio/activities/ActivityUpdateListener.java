package garterio.activities;

import garterio.activities.parameters.Parameter;

import java.io.Serializable;

/**
 * The listener for outside events that gets notified each time anything relevant is updated in the
 * system
 *
 */
public interface ActivityUpdateListener extends Serializable, Comparable<ActivityUpdateListener> {
	/* NOTE THAT there is no "pre" or "after" component for these notifications. 
	 * Where that is needed, add a call to the given component directly, and ensure that all passes
	 * through EXACTLY ONE method.
	 */
	public void activityUpdated(Activity a);
	/**
	 * Listeners are kept sorted by compareTo. Static listeners are called before per-activity
	 * ones, and equal ones are called in registration order.
	 */
	public void activityRemoved(Activity a);
	public void activityCreated(Activity a);
	public <T> void paramAdded(Activity a, Parameter<T> p);
	public <T> void paramChanged(Activity a, Parameter<T> p);
	

}
