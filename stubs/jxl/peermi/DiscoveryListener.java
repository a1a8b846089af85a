/*
 * Stand-in for the peer RMI library jxl.peermi, which no package registry serves. A small working
 * replacement on java.rmi holding only what ComPlan calls: the listener told of each
 * object another process binds under a name.
 */
package jxl.peermi;

public interface DiscoveryListener {

	void discovery(PeerRemote remoteObject);
}
