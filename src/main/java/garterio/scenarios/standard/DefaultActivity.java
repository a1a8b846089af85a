/*
 * Defines a placeholder activity that simulates in zero time and always reports that it cannot be
 * simulated.
 */
package garterio.scenarios.standard;

import garterio.activities.Activity;
import garterio.activities.IncompleteActivityException;

/**
 * Default activity
 * 
 */
public class DefaultActivity extends Activity {
  private static final long serialVersionUID = 1L;

  public DefaultActivity() {
    super("Default activity", null);
  }

  public DefaultActivity(Activity parent) {
    super("Default activity", parent);

  }

  public DefaultActivity(String type, Activity parent) {
    super(type, parent);
  }

  @Override
  public long simulate() throws IncompleteActivityException {
    return 0;
  }

  private static int numActivities = 0;

  @Override
  public int getNumActivities() {
    // Post-increment on a counter shared by all DefaultActivity instances: the first call returns
    // 0, the next 1, and so on.
    return numActivities++;
  }

  @Override
  public boolean canBeSimulated() {
    return false;
  }

}
