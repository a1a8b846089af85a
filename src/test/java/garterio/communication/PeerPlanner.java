package garterio.communication;

import garterio.activities.Activity;
import garterio.activities.ActivityRulesTest;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.TimeParameter;
import garterio.gui.Gui;
import garterio.resources.DefaultAgent;
import garterio.scenarios.standard.DefaultActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.peermi.PeerRegistry;

/**
 * Another planner, run as its own process by PeerTest: its plan proxy is registered the way
 * Communicator registers it, and its activities, given as NAME:START:END:AGENT (hours of today),
 * are changed every second so that the proxy keeps sending them.
 */
public class PeerPlanner {

	public static Calendar today(int hour) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time;
	}

	/** Gives the activity a commander with one agent, from one hour of today to another. */
	public static Activity plan(Activity activity, String commander, String agent, int startHour, int endHour) {
		ActivityRulesTest.command(activity, commander);
		ActivityUtils.getMainAgentParameter(activity).selectAgent(new DefaultAgent(agent));
		TimeParameter end = ActivityUtils.getEndTimeParameter(activity);
		end.setValue(today(endHour));
		Gui.waitUntil(() -> end.getValue().equals(today(endHour)), "end set");
		Gui.settle();
		ActivityUtils.getStartTimeParameter(activity).setValue(today(startHour));
		Gui.waitUntil(() -> activity.getStartTime().equals(today(startHour).getTime())
				&& activity.getEndTime().equals(today(endHour).getTime()), "times set");
		return activity;
	}

	public static void main(String[] args) throws Exception {
		PlanProxy plan = new PlanProxy(args[0]);
		List<Activity> activities = new ArrayList<Activity>();
		for (int i = 1; i < args.length; i++) {
			String[] spec = args[i].split(":");
			Activity activity = new DefaultActivity(null);
			ActivityUtils.getNameParameter(activity).setValue(spec[0]);
			activities.add(plan(activity, "Commander of " + spec[0], spec[3], Integer.parseInt(spec[1]), Integer.parseInt(spec[2])));
		}
		PeerRegistry.getLocalInstance().bind(plan, PlanProxy.class.getName());
		while (true) {
			Thread.sleep(1000);
			for (Activity activity : activities) {
				activity.signalActivityUpdated();
			}
		}
	}
}
