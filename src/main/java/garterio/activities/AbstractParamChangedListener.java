package garterio.activities;

import garterio.activities.parameters.Parameter;

/**
 * Use this class as a basis for other classes IF YOU ONLY NEED the "paramChanged" function
 *
 */
public abstract class AbstractParamChangedListener implements ActivityUpdateListener {
	
	public void activityUpdated(Activity a) {}
	
	public void activityRemoved(Activity a) {}
	
	public void activityCreated(Activity a) {}
	
	public <T> void paramAdded(Activity a, Parameter<T> p) {}
	
	/**
	 * This is the only abstract hook and all other notifications are ignored. Since compareTo
	 * returns 0, sorting keeps these in registration order.
	 */
	public abstract <T> void paramChanged(Activity a, Parameter<T> p);
	
	public int compareTo(ActivityUpdateListener o) {
		return 0;
	}
}
