/*
 * Receives a peer planner's activity updates as remote activity views.
 */
package garterio.communication;

import java.rmi.RemoteException;

import jxl.peermi.PeerRemote;

public interface RemotePlanListener extends PeerRemote {
	
	public void activityUpdated(RemoteActivity activity) throws RemoteException;
}
