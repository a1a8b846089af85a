/*
 * A concrete top-of-plan activity whose type is "Top level mission" by default; it cannot be
 * simulated, and simulate returns 0.
 */
package garterio.activities;

public class ToplevelActivity extends Activity {
	
	private static final long serialVersionUID = 1L;
	private static int numActivities = 0;
	
	public ToplevelActivity() {
		super("Top level mission", null);
	}

	public ToplevelActivity(Activity parent) {
		super("Top level mission", parent);
	}

	public ToplevelActivity(String type, Activity parent) {
		super(type, parent);
	}

	@Override
	public int getNumActivities() {
		// Returns a static counter shared by all instances, then increments it.
		return numActivities++;
	}

	@Override
	public long simulate() {
		return 0;
	}

	@Override
	public boolean canBeSimulated() {
		return false;
	}

	
	
	
	
}
