/*
 * Remote view of a local Agent whose only remote call returns the agent's toString.
 * RemoteAgentMutexConstraint uses that string to match agents across peers.
 */
package garterio.communication;

import garterio.resources.Agent;

import java.rmi.RemoteException;

import jxl.peermi.PeerRemoteObject;

public class AgentProxy extends PeerRemoteObject implements RemoteAgent {
	private static final long serialVersionUID = 1L;
	private Agent agent;
	
	public AgentProxy(Agent agent) throws RemoteException {
		this.agent = agent;
	}

	public AgentProxy(boolean registerByClass) throws RemoteException {
		super(registerByClass);
	}

	public AgentProxy(int port) throws RemoteException {
		super(port);
	}

	public String getName() throws RemoteException {
		return agent.toString();
	}

}
