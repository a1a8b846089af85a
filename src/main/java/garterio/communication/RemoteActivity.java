/*
 * Remote read-only view of an activity sent to peers: its times, its agents as remote proxies, its
 * name, and the planner it came from.
 */
package garterio.communication;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import jxl.peermi.PeerRemote;

public interface RemoteActivity extends PeerRemote {

	Date getStartTime() throws RemoteException;

	Date getEndTime() throws RemoteException;

	HashSet<RemoteAgent> getAgents() throws RemoteException;

	String getName() throws RemoteException;

	RemotePlan getPlanner() throws RemoteException;

}
