/*
 * Flags an activity when one of its agents is already committed to an overlapping activity outside
 * the same commander. check collects the activity's agents, the commander's own activities and
 * every activity those agents take part in. It then compares the own activities one at a time
 * against the rest until it finds an overlap. Messages go to errorMessages for getText, and
 * per-activity results go to violationActivities.
 */
package garterio.constraints;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.AgentParameter;
import garterio.activities.parameters.Commander;
import garterio.gui.View;
import garterio.misc.Pair;
import garterio.resources.Agent;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class AgentMutex extends StructureCritic implements TextCritic {

	/**
	 * Set by the constructor; the assert there catches a second instance only when assertions are
	 * enabled.
	 */
	private static AgentMutex singleton = null;
	
	private static final long serialVersionUID = 1L;
	
	public AgentMutex() {
		assert(singleton == null);
		singleton = this;		
	}
		
	/**
	 * Returns at the first overlapping activity that shares an agent. Its message lists the agents
	 * shared by both activities and replaces any earlier message stored for that activity.
	 */
	private Pair<Boolean, String> checkActivityOverlaps(Activity activity, ArrayList<Activity> activities) {
		assert(!activities.contains(activity));
		String information = "";
		for (Activity otherActivity : activities) {
			if(ActivityUtils.overlap(activity, otherActivity)) {
				HashSet<Agent> agentsInActivity = ActivityUtils.getAgentsInActivity(activity);
				agentsInActivity.retainAll(ActivityUtils.getAgentsInActivity(otherActivity));
				// Overlapping activities that share no agent are skipped, and the search
				// continues.
				if (agentsInActivity.isEmpty()) {
					continue;
				}
				information = "";
				for (Agent agent : agentsInActivity) {					
					information += "\n" + agent + " is already committed to activity " + otherActivity + " at the same time so it cannot perform " + activity ;
				}
				// The message is stored under the other activity, not the one being checked.
				errorMessages.put(otherActivity, information);
				debug(information);
				return new Pair<Boolean, String>(false, information);
			 }
		}			
		return OK;
	}
	
	@Override
	public Pair<Boolean,String> check(Activity a) {
		// Activities without a main agent parameter pass at once.
		AgentParameter agentParam = ActivityUtils.getMainAgentParameter(a);
		Pair<Boolean,String> checkValue = null;
		if(agentParam != null) {
			checkValue = checkAgentOverlaps(ActivityUtils.getAgentsInActivity(a),agentParam);			
		} else {
			checkValue = OK;
		}
		return checkValue;		
	}

	private <T> Pair<Boolean,String> checkAgentOverlaps(T newValue, AgentParameter agentParam) {
		Commander myCommander = agentParam.getCommander();
		// Cloned so that the remove(0) calls below leave the commander's own list unchanged.
		ArrayList<Activity> myActivities = (ArrayList<Activity>) myCommander.getAllActivities().clone();
		// The generic value is cast back to the agent set that check passes in.
		HashSet<Agent> agents = (HashSet<Agent>) newValue;
		
		ArrayList<Activity> otherActivities = new ArrayList<Activity>();
		for (Agent agent : agents) {					
			otherActivities.addAll(agent.getActivitiesForAgent());					
		}
		// Drops the commander's own activities so an activity is never compared with itself or
		// with another activity of the same commander.
		otherActivities.removeAll(myActivities);
		Pair<Boolean,String> overlapsAny = OK;

		// Each own activity is marked non-violating (true, as in StructureCritic) until the first
		// overlap, which is marked violating (false) and ends the loop. An empty list on either
		// side returns OK.
		while(!myActivities.isEmpty() && !otherActivities.isEmpty()) {			
			// For example, own activities A and B with agent activities B and C leave only C to
			// compare; if A overlaps C through a shared agent, A is marked false and B is not
			// examined.
			Activity activity = myActivities.remove(0);

			overlapsAny = checkActivityOverlaps(activity, otherActivities);
			if(!overlapsAny.a) {
				violationActivities.put(activity, false);
				break;
			}
			violationActivities.put(activity, true);
		}
		return overlapsAny;
	}
	
	@Override
	public String getDescription() {
		return "Make sure agents cannot be employed by more than one commander at the same time";
	}

	@Override
	public void viewUpdated(View v, Graphics2D g2) {		
	}

	@Override
	public String getText() {
		// Joins all stored messages in map order; each message brings its own leading newlines.
		StringBuffer str = new StringBuffer();		
		Collection<String> messages = errorMessages.values();
		for (String string : messages) {
			str.append(string);
		}		
		return str.toString();
	}

	public static AgentMutex getSingleton() {
		return singleton;		
	}

	@Override
	public String getName() {
		return "agent mutex critic";
	}
}
