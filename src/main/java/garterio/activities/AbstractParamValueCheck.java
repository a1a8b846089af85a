package garterio.activities;

/**
 * Use this class as basis for consistency checkers unless you want to implement all functions
 * 
 *
 */
public abstract class AbstractParamValueCheck implements ActivityConsistencyCheck {

	/**
	 * Child and ordering checks always pass, so subclasses only supply paramValueCheck.
	 */
	public boolean childOfCheck(Activity parentActivity, Activity child) {
		return true;
	}

	public boolean orderingCheck(Activity beforeActivity, Activity afterActivity) {
		return true;
	}

}
