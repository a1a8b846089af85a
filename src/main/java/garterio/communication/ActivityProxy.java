/*
 * Shows a local Activity to remote peers. The start time, end time and name are read from the
 * wrapped activity on each call. Each agent is wrapped in an AgentProxy, and the planner the proxy
 * was made with is returned as given. PlanProxy makes one of these for each local change and later
 * matches them to activities through getActivity.
 */
package garterio.communication;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.resources.Agent;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import jxl.peermi.PeerRemoteObject;

public class ActivityProxy extends PeerRemoteObject implements RemoteActivity {
	private static final long serialVersionUID = 1L;
	private Activity activity;
	
	private RemotePlan planner;
	
	public ActivityProxy(Activity activity, RemotePlan planner) throws RemoteException {
		this.activity = activity;
		this.planner = planner;
	}

	public Date getStartTime() throws RemoteException {
		return activity.getStartTime();
	}

	public Date getEndTime() throws RemoteException {
		return activity.getEndTime();
	}

	/**
	 * Each call builds new AgentProxy objects for every agent of the activity, so the returned set
	 * is never shared between calls.
	 */
	public HashSet<RemoteAgent> getAgents() throws RemoteException {
		HashSet<Agent> agents = ActivityUtils.getAgentsInActivity(activity);
		HashSet<RemoteAgent> remoteAgents = new HashSet<RemoteAgent>();
		for (Agent agent : agents) {
			remoteAgents.add(new AgentProxy(agent));
		}
		return remoteAgents;
	}
	
	public String getName()  throws RemoteException {
		return activity.toString();
	}

	public RemotePlan getPlanner() throws RemoteException {
		return planner;
	}

	/**
	 * Package-private and not in RemoteActivity: PlanProxy.activityRemoved uses it to find cached
	 * proxies by the identity of their activity.
	 */
	Activity getActivity() {
		return activity;
	}

	
}
