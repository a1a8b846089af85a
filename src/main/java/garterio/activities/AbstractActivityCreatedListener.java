package garterio.activities;

import garterio.activities.parameters.Parameter;

/**
 * Use this class as a basis for other classes IF YOU ONLY NEED one or two of the update functions
 *
 */
public abstract class AbstractActivityCreatedListener implements ActivityUpdateListener {

	public void activityUpdated(Activity a) {}

	public <T> void paramAdded(Activity activity, Parameter<T> p) {}

	public <T> void paramChanged(Activity activity, Parameter<T> p) {}

	/**
	 * Every instance compares as equal, so a stable sort keeps these listeners in insertion order.
	 */
	public int compareTo(ActivityUpdateListener o) {
		return 0;
	}

}
