/*
 * Implements ActivityFactory for the recon scenario; both methods return null whatever class is
 * passed, so callers get no activity classes or instances.
 */
package garterio.scenarios.recon;

import garterio.activities.Activity;
import garterio.activities.ActivityFactory;

import java.util.ArrayList;

public class ReconActivityFactory implements ActivityFactory {

  @Override
  public ArrayList<Class<? extends Activity>> getActivityClasses() {
    return null;
  }

  @Override
  public <T extends Activity> T createActivity(Class<T> activityClass) {
    return null;
  }

}
