package garterio.scenarios.standard;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.LocationParameter;
import garterio.constraints.StructureCritic;
import garterio.resources.Agent;

import java.util.HashSet;

import org.apache.log4j.Logger;

/**
 * An activity class for representing the event that a road is blocked, e.g.
 * because of a road accident.
 * 
 */

public class RoadBlockActivity extends Activity {
    private static final long serialVersionUID = 1L;

    private static int numActivities;

    private static StructureCritic agentCritic = StandardActivityFactory.createAgentAvailableCritic(RoadBlockActivity.class);

    /**
     * Constructs a new road block activity as a sub-activity of the given
     * parent.
     * 
     * @param parent
     *            The parent activity to which the road block activity is
     *            added
     */
    public RoadBlockActivity(Activity parent) {
        super("Block roads", parent);
    }

    /**
     * Adds the default parameters to this activity. In addition to the
     * inherited ones, this is a single location parameter.
     */
    @Override
    public void addDefaultParams() {
        super.addDefaultParams();
        addParam(new LocationParameter(LocationParameter.Type.STATIC_LOC, "road block location", this));
    }

    @Override
    public long simulate() {
        // Starts at Long.MAX_VALUE so that Math.min keeps the fastest agent's time. If every agent
        // throws, Long.MAX_VALUE is returned unchanged.
        long timeToComplete = Long.MAX_VALUE;

        HashSet<Agent> agentsInActivity = ActivityUtils.getAgentsInActivity(this);
        // With no agents assigned, the activity completes immediately in zero time.
        if (agentsInActivity.isEmpty())
            timeToComplete = 0;
        else {
            for (Agent agent : agentsInActivity) {
                try {
                    timeToComplete = Math.min(timeToComplete, agent.perform(RoadBlockActivity.class, this, null));
                }
                catch (UnsupportedOperationException e) {
                    Logger.getLogger(getClass()).error(e.getMessage());
                }
            }
        }

        return timeToComplete;
    }

    @Override
    public int getNumActivities() {
        // Post-increment on a counter shared by all instances: successive calls return 0, 1, 2,
        // and so on.
        return numActivities++;
    }

    @Override
    public boolean canBeSimulated() {
        return agentCritic.isConsistent(this);
    }

}
