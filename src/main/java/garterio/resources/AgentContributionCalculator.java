/*
 * Computes an agent's contribution to one activity type from its attribute map; Agent.perform
 * picks one by activity class.
 */
package garterio.resources;

import garterio.activities.Activity;

import java.io.Serializable;
import java.util.HashMap;

public interface AgentContributionCalculator<T extends Activity> extends Serializable {
  public long perform(T activity, HashMap<Activity.Properties, Integer> activityAttributes);  
}
