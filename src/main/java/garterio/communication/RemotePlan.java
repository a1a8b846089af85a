/*
 * A planner that peers can reach: they can register listeners for its activity updates and ask for
 * its name.
 */
package garterio.communication;

import java.rmi.RemoteException;

import jxl.peermi.PeerRemote;

public interface RemotePlan extends PeerRemote {

	public void registerListener(RemotePlanListener listener) throws RemoteException;

	public String getName() throws RemoteException;
}
