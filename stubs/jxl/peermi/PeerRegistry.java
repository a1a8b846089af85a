/*
 * Stand-in for the peer RMI library jxl.peermi, which no package registry serves. A small working
 * replacement on java.rmi holding only what ComPlan calls: the registry of this
 * process. The processes of this machine share one RMI registry at the port of the system property
 * jxl.peermi.port (default 1099) on the host of jxl.peermi.host (default localhost); the first
 * process creates it. Each object is bound under its name followed by "#" and the process id, so
 * the objects of several processes live side by side; entries of ended processes are dropped.
 */
package jxl.peermi;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeerRegistry {

	public static final String PORT_PROPERTY = "jxl.peermi.port";
	public static final String HOST_PROPERTY = "jxl.peermi.host";
	private static final long POLL_MILLIS = 1000;
	private static PeerRegistry localInstance;

	private final String processId = String.valueOf(ProcessHandle.current().pid());
	private final int port = Integer.getInteger(PORT_PROPERTY, Registry.REGISTRY_PORT);
	private final Map<String, PeerRemoteObject> boundObjects = new HashMap<String, PeerRemoteObject>();
	private Registry registry;

	public static synchronized PeerRegistry getLocalInstance() throws RemoteException {
		if (localInstance == null) {
			localInstance = new PeerRegistry();
		}
		return localInstance;
	}

	private PeerRegistry() throws RemoteException {
		connect();
	}

	/** Creates the registry, or uses the one running, and binds this process's objects in it again. */
	private synchronized void connect() throws RemoteException {
		try {
			registry = LocateRegistry.createRegistry(port);
		} catch (ExportException running) {
			registry = LocateRegistry.getRegistry(System.getProperty(HOST_PROPERTY, "localhost"), port);
		}
		for (Map.Entry<String, PeerRemoteObject> entry : boundObjects.entrySet()) {
			registry.rebind(entry.getKey(), entry.getValue());
		}
	}

	public synchronized void bind(PeerRemoteObject object, String name) throws RemoteException {
		String entry = name + "#" + processId;
		boundObjects.put(entry, object);
		registry.rebind(entry, object);
	}

	/** @return the entries that other running processes bound under the name */
	synchronized List<String> peerEntries(String name) {
		List<String> entries = new ArrayList<String>();
		String[] all;
		try {
			all = registry.list();
		} catch (RemoteException lost) {
			try {
				connect();
				all = registry.list();
			} catch (RemoteException e) {
				return entries;
			}
		}
		for (String entry : all) {
			int separator = entry.lastIndexOf('#');
			if (separator < 0 || !entry.substring(0, separator).equals(name) || entry.endsWith("#" + processId)) {
				continue;
			}
			if (ProcessHandle.of(Long.parseLong(entry.substring(separator + 1))).isPresent()) {
				entries.add(entry);
			} else {
				try {
					registry.unbind(entry);
				} catch (Exception alreadyGone) {
					// another peer dropped it first
				}
			}
		}
		return entries;
	}

	PeerRemote lookup(String entry) throws RemoteException, NotBoundException {
		return (PeerRemote) registry.lookup(entry);
	}

	public <T extends PeerRemote> PeerManager<T> requestPeerManager(String name, Class<T> type) {
		return new PeerManager<T>(this, name, type);
	}

	/**
	 * Calls the listener, each time on a thread of its own, once for every object that another
	 * process has bound or binds later under the name.
	 */
	public void addDiscoveryListener(final String name, final DiscoveryListener listener) {
		final Set<String> discovered = new HashSet<String>();
		Thread poller = new Thread("peer discovery of " + name) {
			@Override
			public void run() {
				while (true) {
					for (String entry : peerEntries(name)) {
						if (discovered.contains(entry)) {
							continue;
						}
						try {
							final PeerRemote remoteObject = lookup(entry);
							discovered.add(entry);
							new Thread(() -> listener.discovery(remoteObject)).start();
						} catch (Exception gone) {
							// the peer left between listing and lookup
						}
					}
					try {
						Thread.sleep(POLL_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}
}
