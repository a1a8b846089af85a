/*
 * Checks activities received from peer planners against every local activity. When the time spans
 * overlap and the two share an agent, it flags the local activity as a violation in the AgentMutex
 * singleton and stores a caution text naming the agents, the peer planner and both activities. The
 * mutex is fetched on first use and made through ConstraintFactory when none exists. Communicator
 * binds one instance and registers it with each peer's PlanProxy, which calls activityUpdated.
 */
package garterio.communication;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.constraints.AgentMutex;
import garterio.constraints.ConstraintFactory;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import jxl.peermi.PeerRemoteObject;

import org.apache.log4j.Logger;

public class RemoteAgentMutexConstraint extends PeerRemoteObject implements RemotePlanListener {
	private static final long serialVersionUID = 1L;
	
	private transient Logger logger = Logger.getLogger(this.getClass());
	
	private AgentMutex agentMutex;
	
	public RemoteAgentMutexConstraint() throws RemoteException {
	}

	/**
	 * After asking the factory for the singleton it tries again, returning only once getSingleton
	 * gives a non-null mutex.
	 */
	private void initAgentMutex() {
		agentMutex = AgentMutex.getSingleton();
		if(agentMutex == null){
			ConstraintFactory.createSingletonConstraint(AgentMutex.class, false);
			initAgentMutex();
		}
	}
	

	public RemoteAgentMutexConstraint(int port) throws RemoteException {
		super(port);
	}
	
	private void checkActivityOverlaps(RemoteActivity rActivity) throws RemoteException{
		
		String information = "";
		
		AgentMutex rAgentMutex = getAgentMutex();
		
		for(Activity lActivity : ReferenceHolder.allActivities){
					
			if(overlaps(rActivity, lActivity)){
				logger.debug("Found overlapping activities: "+rActivity.getName() +" and "+lActivity);

				// Remote agents are fetched only for overlapping activities, once for each
				// overlap.
				HashSet<RemoteAgent> rAgents = rActivity.getAgents();
				
				HashSet<Agent> lAgents = ActivityUtils.getAgentsInActivity(lActivity);
				HashSet<Agent> commonAgents = new HashSet<Agent>();
				
				for(Agent lAgent: lAgents){
					
					boolean found = false;
					
					for(RemoteAgent rAgent : rAgents){
						// Agents match when their names are equal: the remote name is the peer
						// agent's toString and is compared with the local agent's toString.
						if( rAgent.getName().equals(lAgent.toString()) ){

							found = true;
							logger.debug(" ... with the same agent: "+lAgent);
							break;
						}
					}
					if(found){
						commonAgents.add(lAgent);
					}
				}
				if(!commonAgents.isEmpty()){
					
					// Starting the text over here means each stored message names only the agents
					// shared with this one local activity.
					information = "Caution: ";
					
					for(Agent common : commonAgents){
						information+="\n"+common+" is now used by "+rActivity.getPlanner().getName()+" for activity \""+rActivity.getName()+"\" and you have planned it for "+lActivity+" at the same time";
					}
					
					// This class only marks violations (false, as in StructureCritic). Consistency
					// below is recomputed from every flag in the map.
					rAgentMutex.getViolationActivities().put(lActivity,false);

					rAgentMutex.getErrorMessages().put(lActivity, information);
				} 
			}
		}
		rAgentMutex.setConsistent(!rAgentMutex.getViolationActivities().containsValue(false));
 	}
	
	
	/**
	 * Spans overlap only when the later start is before the earlier end, so spans that merely
	 * touch do not. For 9:00–10:00 and 10:00–11:00 the latest start is 10:00 and the earliest end
	 * is 10:00, so the result is false.
	 */
	private boolean overlaps(RemoteActivity rActivity, Activity lActivity)
			throws RemoteException {
		Date rStart = rActivity.getStartTime();
		Date rEnd = rActivity.getEndTime();
		Date lStart = lActivity.getStartTime();
		Date lEnd = lActivity.getEndTime();
		Date latestStart = (rStart.after(lStart))?rStart : lStart; 
		Date earliestEnd = (rEnd.before(lEnd))?rEnd : lEnd;
		return latestStart.before(earliestEnd);
	}
	public void activityUpdated(RemoteActivity activity) throws RemoteException {
		checkActivityOverlaps(activity);
	}

	/**
	 * Looks up the singleton on first use and keeps it for later calls.
	 */
	public AgentMutex getAgentMutex() {
		if(agentMutex == null){
			initAgentMutex();
		}
		return agentMutex;
	}
}
