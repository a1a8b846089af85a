/*
 * Static helpers find an activity's parameters by class, by name or by time type, and walk up the
 * parent chain to the commander and its agents. They also add the default commander and max time
 * parameters. Other helpers compute a duration in minutes and the overlap of two activities from
 * their start and end parameters. The rest forward one chosen parameter's change as a generic
 * activity change, drop orderings that involve an activity, and look up a registered activity by
 * name.
 */
package garterio.activities;

import garterio.activities.parameters.ActivityParameter;
import garterio.activities.parameters.AgentParameter;
import garterio.activities.parameters.Commander;
import garterio.activities.parameters.CommanderParameter;
import garterio.activities.parameters.NameParameter;
import garterio.activities.parameters.NumberSelectionParameter;
import garterio.activities.parameters.Parameter;
import garterio.activities.parameters.TimeParameter;
import garterio.constraints.TimeParameterOrdering;
import garterio.misc.Predicate;
import garterio.misc.ReferenceHolder;
import garterio.misc.Utils;
import garterio.resources.Agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Vector;

public class ActivityUtils implements Serializable {


	private static final String COMMANDER = "commander";
	private static final long serialVersionUID = 1L;
	private static final String MAX_TIME = "max time";

	/** 
	 * Returns a the subset (with class T) of the parameters for activity a
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ActivityParameter> ArrayList<T> filterParams(Activity a, Class<T> c)
	{
		// Keeps the order of getParams, so the first entry of a class is the earliest one added;
		// the unchecked cast is backed by the isInstance test.
		ArrayList<T> l = new ArrayList<T>();

		for (ActivityParameter p: a.getParams()) {
			if (c.isInstance(p))
				l.add((T) p);
		}

		return l;
	}

	/**
	 * Checks if a given agent is a part of the main commander agent parameter for the given activity, or its parent activity.
	 */
	public static boolean agentInActivity(Agent agent, Activity activity) {
		return getAgentsInActivity(activity).contains(agent);
	}

	/**
	 * Starts the recursive scan for the main commander agent in the given activity or its parent activity and returns the 
	 * parameter containing all agents assigned to it, or an empty set if not found. 
	 */
	public static HashSet<Agent> getAgentsInActivity(Activity a) {
		// A fresh set is filled from the commander's set, so callers can change it without
		// touching the commander's set; it stays empty when no commander is found or the commander
		// reports null.
		HashSet<Agent> agents = new HashSet<Agent>();
		AgentParameter agentParam = getMainAgentParameter(a);
		if (agentParam != null) {
			// getCommander will start the recursive scan from the current activity towards the parent until an
			// agent parameter is found
			HashSet<Agent> agentsInActivity = agentParam.getCommander().getAgentsInActivity(a);
			if (agentsInActivity != null) {
				agents.addAll(agentsInActivity);
			}
		}
		return agents;
	}

	public static NameParameter getNameParameter(Activity a) {
		ArrayList<NameParameter> l = filterParams(a, NameParameter.class);
		// get(0) throws IndexOutOfBoundsException when the activity has no NameParameter.
		return l.get(0);
	}

	public static TimeParameter getStartTimeParameter(Activity a) {
		return Utils.find(filterParams(a, TimeParameter.class), new Predicate<TimeParameter>() {
			public boolean check(TimeParameter obj) {
				if (obj.getType() == TimeParameter.Type.START) {
					return true;
				} return false;
			}
		});
	}

	public static TimeParameter getEndTimeParameter(Activity a) {
		return Utils.find(filterParams(a, TimeParameter.class), new Predicate<TimeParameter>() {
			public boolean check(TimeParameter obj) {
				if (obj.getType() == TimeParameter.Type.END) {
					return true;
				} return false;
			}
		});
	}


	/**
	 * Climbs the parent chain until it finds an activity whose "commander" parameter is enabled
	 * and returns that parameter's value; it returns null when the root has none.
	 */
	public static Commander getCommander(Activity activity) {
		if (activity.isAgentAssignable()) {
			CommanderParameter commander = getCommanderParameter(activity);
			return commander.getValue();
		} else {
			if (activity.hasParent()) {
				return getCommander(activity.getParent());
			} else {
				return null; //TODO Remove the need for this null check
			}
		}
	}

	public static AgentParameter getMainAgentParameter(Activity a) {
		Commander commander = getCommander(a);
		return commander != null ? commander.getAgentParameter() : null;
	}

	public static ActivityParameter getParamByName(Activity a, final String name) {
		ArrayList<ActivityParameter> params = a.getParams();
		return Utils.find(params, new Predicate<ActivityParameter>() {
			public boolean check(ActivityParameter param) {
				return param.getName().equals(name);
			}
		});
	}

	public static <T extends ActivityParameter> T getParamByClassAndName(Activity a, Class<T> c, final String name) {
		ArrayList<T> paramsByClass = filterParams(a, c); 
		return Utils.find(paramsByClass, new Predicate<T>() {
			public boolean check(T param) {
				return param.getName().equals(name);
			}
		});
	}

	/**
	 * The result is in whole minutes: 10:00 to 11:30 is 5,400,000 ms, and dividing by 60,000 gives
	 * 90. The division truncates seconds, and the result is 0 when either parameter is missing.
	 */
	public static Long getCurrentTimeForActivity(Activity activity) {
		long returnValue = 0;
		TimeParameter end = getEndTimeParameter(activity);
		TimeParameter start = getStartTimeParameter(activity);
		if (end != null && start != null) {
			returnValue = end.getValue().getTimeInMillis() - start.getValue().getTimeInMillis();
		}

		assert returnValue > 0;
		return returnValue/(1000*60);
	}

	public static void addMaxTimeParameter(Activity activity) {
		Vector<Integer> numbers = new Vector<Integer>();
		// The choices are 0, 10, ..., 290 (30 values), with 60 as the default.
		for (int i = 0; i < 300; i+=10) {
			numbers.add(i);
		}
		NumberSelectionParameter maxTimeParam = new NumberSelectionParameter(activity, MAX_TIME, numbers, 60);
		activity.addParam(maxTimeParam);
	}

	public static NumberSelectionParameter getMaxTimeParameter(Activity activity) {
		return ActivityUtils.getParamByClassAndName(activity, NumberSelectionParameter.class, MAX_TIME);
	}

	public static void addCommanderParameter(Activity activity) {
		activity.addParam(new CommanderParameter(COMMANDER, activity));
	}

	public static CommanderParameter getCommanderParameter(Activity a) {
		return getParamByClassAndName(a, CommanderParameter.class, COMMANDER);
	}

	public static AbstractParamChangedListener createMissionTimeUpdater(final ActivityParameter param) {
		return new AbstractParamChangedListener() {
			private static final long serialVersionUID = 1L;

			public <T> void paramChanged(Activity activity, Parameter<T> p) {
				// The comparison is by identity, so only the exact parameter object given here
				// triggers the generic signalParamChanged on the changed activity.
				if (p == param) {
					activity.signalParamChanged();
				}
			}
		}; 
	}

	public static void removeConstraintsForActivity(Activity currentActivity) {
		// Iterates over a clone so that removing from the shared list does not disturb the loop;
		// activities are matched by equals, that is, by name.
		ArrayList<TimeParameterOrdering> temporalConstraints = (ArrayList<TimeParameterOrdering>) ReferenceHolder.temporalConstraints.clone();
			for (TimeParameterOrdering ordering :temporalConstraints) {
				if (ordering.getT1().getActivity().equals(currentActivity) || ordering.getT2().getActivity().equals(currentActivity)) {
					ReferenceHolder.temporalConstraints.remove(ordering);
				}
			}
	}

	public static boolean overlap(Activity a1, Activity a2) {

		Calendar start1 = getStartTimeParameter(a1).getValue();
		Calendar start2 = getStartTimeParameter(a2).getValue();
		Calendar end1 = getEndTimeParameter(a1).getValue();
		Calendar end2 = getEndTimeParameter(a2).getValue();

		// Two activities overlap when the later start comes strictly before the earlier end; 10-11
		// and 11-12 give 11:00 for both, so they do not overlap.
		Calendar lastStart = (start1.after(start2) ? start1 : start2);
		Calendar firstEnd = (end1.before(end2) ? end1 : end2);

		return lastStart.before(firstEnd);
	}

	public static Activity getActivityByName(final Comparable name) {
		// Only String names are searched, and any other Comparable gives null; registered
		// activities are matched on their toString, the name parameter text.
		if (!(name instanceof String)) {
			return null;
		}

		return Utils.find(ReferenceHolder.allActivities, new Predicate<Activity>() {
			public boolean check(Activity activity) {
				return activity.toString().equals(name);
			}
		});
	}
}
