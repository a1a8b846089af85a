/*
 * Groups agents under a named commander by keeping one agent set for each activity it controls and
 * for each descendant of those activities. The subordinates are the union of all these sets.
 * addActivity copies the current subordinates into every activity of the new subtree. agentAdded
 * puts an agent into every known activity's set, while agentRemoved takes it from a single
 * activity. The AgentParameter created in the constructor drives these calls, and notifyActivities
 * signals every activity with that parameter.
 */
package garterio.activities.parameters;

import garterio.activities.Activity;
import garterio.resources.Agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

public class Commander implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private AgentParameter agentParameter;
	/**
	 * Contains a mapping from activity - to agents in that activity
	 */
	private HashMap<Activity, HashSet<Agent>> agentMappings;
	/**
	 * Top-level activities only; their descendants are reached by walking getChildren in
	 * getAllActivities.
	 */
	private ArrayList<Activity> activities;

	/**
	 * Map the agent to all activities of this commander and their
	 * descendants.
	 * 
	 * @param a
	 */
	public void agentAdded(Agent a) {
		// With no activities yet, the agent is added to no set, so getSubordinates will not
		// contain it afterwards.
		ArrayList<Activity> allActivities = getAllActivities();
		for (Activity activity : allActivities) {
			addMapping(activity, a);
		}
	}

	public void addMapping(Activity activity, Agent agent) {
		if (agentMappings.containsKey(activity)) {
			agentMappings.get(activity).add(agent);
		} else {
			HashSet<Agent> map = new HashSet<Agent>();
			map.add(agent);
			agentMappings.put(activity, map);
		}
	}

	public HashSet<Agent> getAgentsInActivity(Activity activity) {
		// Returns the live set, not a copy, or null for an activity that was never mapped.
		return agentMappings.get(activity);
	}

	public void agentRemoved(Activity activity, Agent agent) {
		// Removes the agent from this activity's set only; it stays a subordinate while any other
		// activity's set still holds it. Unknown activities are ignored.
		if (agentMappings.containsKey(activity)) {
			agentMappings.get(activity).remove(agent);
		}
	}

	public Commander(String name) {
		agentMappings = new HashMap<Activity, HashSet<Agent>>();
		this.name = name;

		activities = new ArrayList<Activity>();
		agentParameter = new AgentParameter("main agent", this);
	}

	public void addActivity(Activity a) {
		activities.add(a);
		addActivityToAgentMappings(a);
	}

	/**
	 * Map the given Activity and all those spawned from it, to the agents that
	 * belong to this Commander.
	 * 
	 * @param a
	 */
	public void addActivityToAgentMappings(Activity a) {
		ArrayList<Activity> newActivities = getActivitiesFrom(a);
		for (Activity activity : newActivities) {
			// Each activity gets its own copy, so removing an agent from one activity leaves the
			// others untouched; an activity that was already mapped is overwritten.
			agentMappings.put(activity, (HashSet<Agent>) getSubordinates()
					.clone());
		}
	}

	public void removeActivity(Activity a) {
		activities.remove(a);
		// Drops the whole subtree's sets, so agents held only there stop being subordinates.
		removeActivityFromAgentMappings(a);
	}

	public void removeActivityFromAgentMappings(Activity a) {
		ArrayList<Activity> activitiesToRemove = getActivitiesFrom(a);
		for (Activity activity : activitiesToRemove) {
			agentMappings.remove(activity);
		}
	}

	public String toString() {
		return getName();
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the union of all Agents in the mapping, thereby getting all the
	 * Agents belonging to the Commander.
	 * 
	 * @return HashSet<Agent>
	 */
	public HashSet<Agent> getSubordinates() {
		// Example: A maps {x} and B maps {x, y}, giving {x, y}. A new set is built on every call,
		// so changing it never alters the mappings.
		HashSet<Agent> myAgents = new HashSet<Agent>();
		Collection<HashSet<Agent>> agentSets = agentMappings.values();
		for (HashSet<Agent> set : agentSets) {
			myAgents.addAll(set);
		}
		return myAgents;
	}

	public AgentParameter getAgentParameter() {
		return agentParameter;
	}

	public ArrayList<Activity> getActivities() {
		return activities;
	}

	public ArrayList<Activity> getAllActivities() {
		// The stack pops the last activity pushed first. For activities [A, B] where A has child
		// C, the result is [B, A, C].
		Stack<Activity> stack = new Stack<Activity>();
		stack.addAll(activities);
		return recursivelyListActivities(stack);
	}

	public ArrayList<Activity> getActivitiesFrom(Activity rootActivity) {
		Stack<Activity> stack = new Stack<Activity>();
		stack.push(rootActivity);
		return recursivelyListActivities(stack);
	}

	private ArrayList<Activity> recursivelyListActivities(Stack<Activity> stack) {
		ArrayList<Activity> allActivities = new ArrayList<Activity>();
		while (!stack.isEmpty()) {
			Activity activity = stack.pop();
			allActivities.add(activity);
			// There is no visited check: an activity reachable through two parents is listed once
			// per path.
			stack.addAll(activity.getChildren());
		}
		return allActivities;
	}

	public void notifyActivities() {
		for (Activity activity : getAllActivities()) {
			// Every activity in every subtree is signalled, not only the top-level ones. The calls
			// run in turn on the caller's thread.
			activity.signalParamChanged(agentParameter);
		}
	}

}
