/*
 * Sets up peer-to-peer planning. The constructor makes the local PlanProxy and starts a background
 * thread. That thread sets the RMI host name, binds the plan proxy, and creates and binds one
 * instance of each remote constraint class in the static map. It then watches for other planners
 * and registers every listener in the map with each planner, those already known and those found
 * later, each registration on its own thread. Because setup runs in the background, the registry
 * and getRemotePlanners are null until the initializer reaches them.
 */
package garterio.communication;

import garterio.gui.ComPlan;
import garterio.misc.Utils;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JOptionPane;

import jxl.peermi.DiscoveryListener;
import jxl.peermi.PeerManager;
import jxl.peermi.PeerRegistry;
import jxl.peermi.PeerRemote;
import jxl.peermi.PeerRemoteObject;

import org.apache.log4j.Logger;

public class Communicator {
	/**
	 * Maps each listener class to its one bound instance; the static block puts null placeholders
	 * that initRemoteConstraints replaces.
	 */
	public static HashMap<Class<? extends RemotePlanListener>, RemotePlanListener> remotePlannerConstraints = new HashMap<Class<? extends RemotePlanListener>, RemotePlanListener>();
	

	private PeerManager<RemotePlan> remotePlanners;
	
	private PeerRegistry localRegistry;
	
	private PlanProxy planProxy;
	
	private static transient Logger logger;
	
	static{

		remotePlannerConstraints.put(RemoteAgentMutexConstraint.class, null);
	    logger = Logger.getLogger(Communicator.class);
	}


	public Communicator(String name) {
		try {
			planProxy = new PlanProxy(name);
			// The constructor returns before the registry exists, so registerObject called this
			// early would act on a null localRegistry.
			new Thread(null, new Initializer(), "communication initializer").start();
		} catch (RemoteException exception) {
			Utils.logException(logger, exception);
		}
	}
	
	

	private final class Initializer implements Runnable{
		public void run() {
			try {
				// The local address is used only when no host name property is set yet; RMI puts
				// this host into the stubs it hands to peers.
				if(System.getProperty("java.rmi.server.hostname") == null){
					System.setProperty("java.rmi.server.hostname", InetAddress.getLocalHost().getHostAddress());
				}
			
				logger.debug("RMI Server hostaddress: "+System.getProperty("java.rmi.server.hostname"));
				
			 
				localRegistry = PeerRegistry.getLocalInstance();
				
				registerObject(planProxy);
				
				// Has to run before the listeners are registered, and before peers can be
				// discovered; otherwise the null placeholder values would be sent to peers.
				initRemoteConstraints();
				
				final String planProxyName = PlanProxy.class.getName();
				// Each planner found this way gets every listener, and the user sees a dialog
				// naming it. If getName fails, the dialog shows the error and no listeners are
				// registered with that planner.
				localRegistry.addDiscoveryListener(planProxyName , new DiscoveryListener(){
	
					public void discovery(PeerRemote remoteObject) {
						if(remoteObject instanceof RemotePlan){
							
							RemotePlan remotePlan = ((RemotePlan)remoteObject);
							
							String message = null;
							try {
								message = "New planner "+remotePlan.getName()+" found on network";
								
								registerAllListeners(remotePlan);
								
							} catch (RemoteException exception) {
								message = exception.getMessage();
							}
							logger.debug(message);
							JOptionPane.showMessageDialog(ComPlan.getPlanningTool(), message);
						}
	
					}
	
				});
				
				// Planners are looked up by the PlanProxy class name, the same name registerObject
				// binds the local plan proxy under.
				remotePlanners = localRegistry.requestPeerManager(planProxyName, RemotePlan.class);
				
				// Handles planners the peer manager already holds; planners that appear later come
				// through the discovery listener above.
				registerAllListeners();
				
			}catch(Exception e){
				// Any failure during setup, including a constraint class that cannot be
				// instantiated, ends setup with only a log entry.
				logger.error(e);
			}
		}
	
		private void registerAllListeners() {
			Collection<RemotePlanListener> remoteConstraints = remotePlannerConstraints.values();
			for (final RemotePlanListener listener : remoteConstraints) {
				registerListener(listener);
			}
		}
		
		private void registerAllListeners(RemotePlan remotePlan) {
			Collection<RemotePlanListener> remoteConstraints = remotePlannerConstraints.values();
			for (final RemotePlanListener listener : remoteConstraints) {
				registerListener(listener, remotePlan);
			}
		}
		
		private void registerListener(RemotePlanListener listener){
			for (RemotePlan planner : remotePlanners) {	
				registerListener(listener, planner);	
			}
		}

		private void registerListener(RemotePlanListener listener,
				final RemotePlan planner) {
			// A thread for each planner and listener pair keeps a slow or unreachable peer from
			// holding up the others; the order of registrations across planners is not fixed.
			new Thread(){
				
				
				@Override
				public void run() {
					try {
						planner.registerListener(listener);
					} catch (RemoteException e) {
						logger.error(e);
					}
				}
			}.start();
		}
	}

	public PeerManager<RemotePlan> getRemotePlanners() {
		return remotePlanners;
	}
	
	public PlanProxy getPlanProxy() {
		return planProxy;
	}

	
	/**
	 * Only PeerRemoteObject instances are bound, each under its class name, so two objects of the
	 * same class would use the same name.
	 */
	public void registerObject(PeerRemote obj){
		if(obj instanceof PeerRemoteObject) {
			try {
				String name = obj.getClass().getName();
				localRegistry.bind((PeerRemoteObject)obj, name);
			} catch (RemoteException exception) {
				logger.error(exception);
			}
		}
	}

 
	/**
	 * Each class needs an accessible no-argument constructor, or newInstance throws and setup
	 * stops. Putting values during the key-set loop adds no keys, so the iteration is not
	 * disturbed.
	 */
	private void initRemoteConstraints() throws InstantiationException, IllegalAccessException{
		Set<Class<? extends RemotePlanListener>> listenerClasses = remotePlannerConstraints.keySet();
		for (Class<? extends RemotePlanListener> listenerClass : listenerClasses) {
				RemotePlanListener remoteListener = listenerClass.newInstance();
				registerObject(remoteListener);
				remotePlannerConstraints.put(listenerClass, remoteListener);
		}
	}
}
