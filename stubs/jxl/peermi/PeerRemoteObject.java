/*
 * Stand-in for the peer RMI library jxl.peermi, which no package registry serves. A small working
 * replacement on java.rmi holding only what ComPlan calls: a remote object exported to
 * the peers when it is made.
 */
package jxl.peermi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class PeerRemoteObject extends UnicastRemoteObject implements PeerRemote {

	private static final long serialVersionUID = 1L;

	public PeerRemoteObject() throws RemoteException {
		super();
	}

	/** With registerByClass, the object is also bound in this process's registry under its class name. */
	public PeerRemoteObject(boolean registerByClass) throws RemoteException {
		super();
		if (registerByClass) {
			PeerRegistry.getLocalInstance().bind(this, getClass().getName());
		}
	}

	public PeerRemoteObject(int port) throws RemoteException {
		super(port);
	}
}
