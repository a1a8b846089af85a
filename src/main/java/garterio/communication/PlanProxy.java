/*
 * Sends local plan changes to remote listeners. It registers itself as an activity update
 * listener. Each created, updated or parameter-changed activity is wrapped in an ActivityProxy,
 * cached, and followed by a new RemoteUpdater thread. The updater sends every cached proxy to
 * every registered listener and clears the cache, but only when more than updateFrequency seconds
 * have passed since the last send. One semaphore guards the listener list and one guards the
 * cache, and the updater takes them in that order.
 */
package garterio.communication;

import garterio.activities.Activity;
import garterio.activities.ActivityUpdateListener;
import garterio.activities.parameters.Parameter;
import garterio.misc.Utils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import jxl.peermi.PeerRemoteObject;

import org.apache.log4j.Logger;

public class PlanProxy extends PeerRemoteObject implements RemotePlan, ActivityUpdateListener  {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Time of the last send; volatile because each updater runs on its own thread.
	 */
	private volatile Date lastAccess = new Date();
	/**
	 * Seconds between sends. With 5, a change made 3 s after a send is only cached; it goes out
	 * with the next change made more than 5 s after that send.
	 */
	private int updateFrequency = 5;
	

	
	private Semaphore planListenerUpdateLock = new Semaphore(1);
	private Semaphore activityLock = new Semaphore(1);
	private ArrayList<RemotePlanListener> remotePlanListeners = new ArrayList<RemotePlanListener>();
	
	
	private String name;
	
	/**
	 * Pending updates; RemoteUpdater reads and clears them while holding activityLock.
	 */
	private HashSet<RemoteActivity> updatedActivities = new HashSet<RemoteActivity>(); 
	
	public PlanProxy(String name) throws RemoteException{
		this.name = name;
		init();
	}

	private void init() {
		Activity.addActivityUpdateListener(this);
	}


	/**
	 * Called remotely by peers' Communicators; the lock keeps this add from running while an
	 * updater walks the list.
	 */
	public void registerListener(RemotePlanListener listener) throws RemoteException {
		try {
			planListenerUpdateLock.acquire();
			remotePlanListeners.add(listener);
			planListenerUpdateLock.release();
		} catch (InterruptedException exception) {
			exception.printStackTrace();
		} 
	}
	
	
	public void activityUpdated(Activity activity) {
		cacheUpdateAndDispatch(activity);
	}
 
	/**
	 * The cache lock is released before the thread starts, because the updater takes the same
	 * lock.
	 */
	private void cacheUpdateAndDispatch(Activity activity) {
		try {
			activityLock.acquire();
			updatedActivities.add(new ActivityProxy(activity, this));
			activityLock.release();
			
			new Thread(remoteUpdater).start();
		} catch (RemoteException exception) {
			Utils.logException(Logger.getLogger(this.getClass()), exception);
		} catch (InterruptedException exception) {
			Utils.logException(Logger.getLogger(this.getClass()), exception);
		}
	}


	
	/**
	 * Peers take every activity they are sent as an update of the plan, so a removed activity is
	 * not sent, and its updates still waiting are dropped.
	 */
	public void activityRemoved(Activity activity) {
		try {
			activityLock.acquire();
			Iterator<RemoteActivity> cached = updatedActivities.iterator();
			while (cached.hasNext()) {
				if (((ActivityProxy) cached.next()).getActivity() == activity) {
					cached.remove();
				}
			}
			activityLock.release();
		} catch (InterruptedException exception) {
			Utils.logException(Logger.getLogger(this.getClass()), exception);
		}
	}


	
	public void activityCreated(Activity activity) {
		cacheUpdateAndDispatch(activity);
	}

	
	/**
	 * Adding a parameter sends no update; paramChanged does.
	 */
	public <T> void paramAdded(Activity source, Parameter<T> param) {
	}


	
	public <T> void paramChanged(Activity source, Parameter<T> param) {
		cacheUpdateAndDispatch(source);
	}

	
	
	
	
	
	private Runnable remoteUpdater = new RemoteUpdater();

	// Sends the cached updates to all remote listeners, at most once every updateFrequency seconds
	private final class RemoteUpdater implements Runnable {
		public void run() {
			Date currentTime = new Date();
			// The comparison is strict: exactly 5000 ms after the last send is still too soon. The
			// isEmpty check runs without the lock, so several updater threads may pass it; the
			// semaphores then run them one at a time.
			if((currentTime.getTime()-lastAccess.getTime()) > updateFrequency*1000 && !updatedActivities.isEmpty()){
				try {
					// Listener lock first, then cache lock; any code that takes both must keep
					// this order so the two cannot wait on each other.
					planListenerUpdateLock.acquire();
					activityLock.acquire();
					for (RemotePlanListener listener : remotePlanListeners) {
						for (RemoteActivity activity : updatedActivities) {
							try {
								listener.activityUpdated(activity);
							} catch (RemoteException exception) {
								Utils.logException(Logger.getLogger(this.getClass()), exception);
							} catch (RuntimeException exception) {
								// A failing listener must not keep both locks from being released.
								Utils.logException(Logger.getLogger(this.getClass()), exception);
							}
						}
					}
					updatedActivities.clear();
					activityLock.release();
					planListenerUpdateLock.release();
					// Set only after a send, so runs that skip sending do not restart the wait.
					lastAccess = currentTime;
				} catch (InterruptedException exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	public int compareTo(ActivityUpdateListener o) {
		// Returns 1 for every argument, so this listener never compares as equal to another.
		return 1;
	}

	public String getName()  throws RemoteException {
		return name;
	}

}
