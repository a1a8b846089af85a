/*
 * Stand-in for the peer RMI library jxl.peermi, which no package registry serves. A small working
 * replacement on java.rmi holding only what ComPlan calls: the remote interfaces of peers.
 */
package jxl.peermi;

import java.rmi.Remote;

public interface PeerRemote extends Remote {
}
