/*
 * Stand-in for the peer RMI library jxl.peermi, which no package registry serves. A small working
 * replacement on java.rmi holding only what ComPlan calls: the objects the other
 * processes bound under one name, looked up anew at each iteration.
 */
package jxl.peermi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PeerManager<T extends PeerRemote> implements Iterable<T> {

	private final PeerRegistry registry;
	private final String name;
	private final Class<T> type;

	PeerManager(PeerRegistry registry, String name, Class<T> type) {
		this.registry = registry;
		this.name = name;
		this.type = type;
	}

	public Iterator<T> iterator() {
		List<T> peers = new ArrayList<T>();
		for (String entry : registry.peerEntries(name)) {
			try {
				peers.add(type.cast(registry.lookup(entry)));
			} catch (Exception gone) {
				// the peer left between listing and lookup
			}
		}
		return peers.iterator();
	}
}
