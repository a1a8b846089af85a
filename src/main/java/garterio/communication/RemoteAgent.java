/*
 * Remote view of an agent, known across peers only by its name.
 */
package garterio.communication;

import java.rmi.RemoteException;

import jxl.peermi.PeerRemote;

public interface RemoteAgent extends PeerRemote{

	public String getName() throws RemoteException;
}
