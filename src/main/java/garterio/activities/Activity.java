/*
 * Activities form a plan tree: each one holds its parameters, its parent and child links, time
 * constraints tying it to its parent, and a private listener list. Construction through init
 * registers the activity in ReferenceHolder.allActivities, adds the default parameters, ties its
 * start to its end, links it to a parent and then announces its creation. Notifications go through
 * addPendingUpdate and notifyAllActivityListeners, which call the static listeners first and then
 * the activity's own, and lower a shared count afterwards. A static semaphore lets other code wait
 * until no notification holds it. Static consistency checkers answer whether a value, a parent or
 * an ordering is allowed, and order and removeOrder keep end-to-start orderings in a shared list.
 */
package garterio.activities;

import garterio.activities.parameters.ActivityParameter;
import garterio.activities.parameters.Commander;
import garterio.activities.parameters.CommanderParameter;
import garterio.activities.parameters.DescriptionParameter;
import garterio.activities.parameters.NameParameter;
import garterio.activities.parameters.Parameter;
import garterio.activities.parameters.TimeParameter;
import garterio.constraints.ConstraintFactory;
import garterio.constraints.TimeParameterOrdering;
import garterio.constraints.VisualConstraints;
import garterio.gui.NameChangeListener;
import garterio.misc.ReferenceHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Base class for all activities in Garterio.
 */
public abstract class Activity implements Serializable {
	/**
	 * Transient, so it is null after deserialization; init sets it, but postLoad does not.
	 */
	private transient Logger logger;
	private static final long serialVersionUID = 1L;
	/**
	 * Not initialised by its declaration; getParams creates it on first use, so always read it
	 * through getParams.
	 */
	private ArrayList<ActivityParameter> params;
	private Activity parent = null;
	private ArrayList<Activity> children = new ArrayList<Activity>();
	/**
	 * Created lazily by getStaticUpdateListeners and shared by every activity; these listeners are
	 * notified before each activity's private listeners.
	 */
	private static transient ArrayList<ActivityUpdateListener> staticUpdateListeners = null;
	public String type = "Default mission";
	private ArrayList<ActivityUpdateListener> myUpdateListeners; 
	private HashSet<TimeParameterOrdering> temporalConstraints = new HashSet<TimeParameterOrdering>();
	/**
	 * Shared by all activities; every check method here stops and reports false as soon as one
	 * checker rejects.
	 */
	private static ArrayList<ActivityConsistencyCheck> staticConsistencyCheckers = new ArrayList<ActivityConsistencyCheck>();
	/**
	 * Set together with beforeParentEnd in initParentRelationship only when a parent is given, so
	 * endParentRelationship tests just this one before disabling both.
	 */
	private TimeParameterOrdering afterParentStart;
	private TimeParameterOrdering beforeParentEnd;
	/** Semaphore held while notifications are in flight, so that acquirePendingUpdatesLock waits for them to finish.
	 * The below int itself is changed under the class lock. */
	private static Semaphore pendingUpdatesLock = new Semaphore(1);
	/** The current number of updates actually being executed */
	private static int pendingUpdates = 0;
	/**
	 * Transient, so postLoad recreates it after loading; it is only handed out by
	 * getAtomicUpdateLock.
	 */
	private transient Semaphore atomicUpdateLock = new Semaphore(1);
	private TimeParameterOrdering internalTimeConstraint;

	/** Whether the pending updates hold the permit; a waiter in acquirePendingUpdatesLock may hold it instead */
	private static boolean pendingUpdatesHoldPermit = false;

	/** Has to be done in a synchronized way */
	private static synchronized void addPendingUpdate() {
		// Trace: the first notification takes the permit (count 1, flag true), and a nested one
		// finds it taken and only counts (count 2). If a waiter in acquirePendingUpdatesLock holds
		// the permit, tryAcquire fails, the flag stays false and no release follows.
		if (pendingUpdatesLock.tryAcquire()) {
			pendingUpdatesHoldPermit = true;
		}
		pendingUpdates++;
	}

	/**
	 * Called from the finally block of notifyAllActivityListeners, so each addPendingUpdate is
	 * matched even when a listener throws.
	 */
	private static synchronized void removePendingUpdate() {
		assert pendingUpdates > 0;

		// The permit goes back only when the last in-flight notification finishes, and only if
		// the pending updates took it.
		pendingUpdates--;

		if (pendingUpdates == 0 && pendingUpdatesHoldPermit) {
			pendingUpdatesHoldPermit = false;
			pendingUpdatesLock.release();
		}
	}

	/**
	 * Reads the static count shared by all activities, not a count for this instance.
	 */
	public int getPendingUpdates() {
		return pendingUpdates;
	}

	/**
	 * Blocks until no in-flight notification holds the permit; pair each call with
	 * releasePendingUpdatesLock. If interrupted, the stack trace is printed and the method returns
	 * without the permit.
	 */
	public void acquirePendingUpdatesLock() {
		try {
			pendingUpdatesLock.acquire();
		} catch (InterruptedException exception) {
			exception.printStackTrace();
		}
	}

	public void releasePendingUpdatesLock() {
		pendingUpdatesLock.release();
	}

	public abstract int getNumActivities();

	/**
	 * Follows parent links recursively until it reaches an activity with no parent.
	 */
	public Activity getRootActivity() {
		if (this.parent == null) {
			return this;
		} else {
			return this.parent.getRootActivity();
		}
	}

	/** Default constructor present merely to allow subclasses to be instantiated w/o
	 * calling the subclasses constructor.
	 */
	public Activity() {
		// This path skips init, so nothing is registered, no parameters or constraints exist and
		// the logger field stays null.
		Logger.getLogger(getClass()).error("Dummy activity created");
	}

	public Activity(Activity parent) {
		init(parent);
	}

	public Activity(String type, Activity parent) {
		this.type = type;
		init(parent);
	}

	public interface Properties {
	}


	/**
	 * Default parameters are added before the parent link, so each paramAdded event and the
	 * activityUpdated event come before the activityCreated event, which is signalled last.
	 */
	private void init(Activity parent) {
		// Registration comes first because signalParamChanged(p) ignores activities missing from
		// ReferenceHolder.allActivities.
		ReferenceHolder.allActivities.add(this);
		this.logger  = Logger.getLogger(getClass());
		addDefaultParams();
		
		this.internalTimeConstraint = ConstraintFactory.connectStartToEnd(this);
		

		initParentRelationship(parent);
		signalActivityCreated();
	}


	/**
	 * Ties the child inside its parent with start-to-start and end-to-end constraints and maps it
	 * to the commander found up the parent chain. parent.addChild signals the parent's update
	 * before this activity's own update. It does not end an existing link; setParent does that
	 * first. With a null parent it only signals an update.
	 */
	public void initParentRelationship(Activity parent) {
		this.parent = parent;
		if (parent != null) {
			this.afterParentStart = ConstraintFactory.connectStartToStart(parent,this);
			VisualConstraints.addConstraint(this.afterParentStart);
			this.beforeParentEnd = ConstraintFactory.connectEndToEnd(parent,this);
			VisualConstraints.addConstraint(this.beforeParentEnd);
			
			Commander commander = ActivityUtils.getCommander(parent);
			if (commander != null) {
				commander.addActivityToAgentMappings(this);
			}
			parent.addChild(this); 
		}
		signalActivityUpdated();
	}
	
	public boolean isAgentAssignable() {
		// True only when a CommanderParameter named "commander" exists and is enabled;
		// ActivityUtils.getCommander stops walking up the parent chain at such an activity.
		CommanderParameter param = ActivityUtils.getParamByClassAndName(this, CommanderParameter.class, "commander");
		if (param != null && param.isEnabled()) {
			return true;
		} return false;
	}

	/**
	 * The commander is looked up from the old parent before the link is cleared, so the child is
	 * unmapped from the same commander that mapped it.
	 */
	public void endParentRelationship() {
		if (this.parent != null) {
			this.parent.removeChild(this);
			Commander commander = ActivityUtils.getCommander(this.parent);
			if (commander != null) {
				commander.removeActivityFromAgentMappings(this);
			}
			this.parent = null;
		}
		// A root activity never had a parent, so it has no parent constraints to end.
		if (this.afterParentStart != null) {
			this.afterParentStart.disableConstraint();
			VisualConstraints.removeConstraint(this.afterParentStart);
			this.beforeParentEnd.disableConstraint();
			VisualConstraints.removeConstraint(this.beforeParentEnd);
		}
		signalActivityUpdated();
	}

	/**
	 * Duplicates are found with contains, which uses the listener's equals. The sort uses
	 * compareTo; both abstract listener bases return 0, and Collections.sort is stable, so such
	 * listeners keep their insertion order.
	 */
	public static void addActivityUpdateListener(ActivityUpdateListener ul) {
		if (!getStaticUpdateListeners().contains(ul)) {
			getStaticUpdateListeners().add(ul);
		} else {
			Logger.getLogger(Activity.class).info("Note: Trying to att update listener " + ul + " twice");
		}
		// Keep the listeners sorted by their natural ordering
		Collections.sort(getStaticUpdateListeners());
	}


	// ----------------------------------------------------------------
	//	GENERIC PROPERTY SUPPORT 
	// ----------------------------------------------------------------


	public ArrayList<ActivityParameter>  getParams() {
		if (this.params == null) {
			this.params = new ArrayList<ActivityParameter>();
		}
		return this.params;
	}


	/**
	 * Appends before notifying, so handlers already find p in getParams.
	 */
	public <T> void addParam(ActivityParameter<T> p) {
		getParams().add(p);
		signalParamAdded(p);
	}


	/**
	 * Stops at the first checker that rejects; with no checkers registered, every value counts as
	 * consistent.
	 */
	public static <T> boolean isConsistent(Activity a, Parameter<T> p, T newValue) {
		boolean consistent = true;
		for (ActivityConsistencyCheck check : staticConsistencyCheckers) {
			if (!check.paramValueCheck(a, p, newValue)) {
				consistent = false;
				break;
			}
		}
		return consistent;
	}

	/**
	 * Lets every signal method share one notification loop, each passing in the listener call to
	 * make.
	 */
	private interface Updater {
		public void update(ActivityUpdateListener l);
	}
	/* TODO: Remove the need for "dummy" values by making ActivityUpdateListener.paramChanged a two stage call of the form:
	 * startParamChange(param)
	 * endParamChange(param)
	 */

	private synchronized void notifyAllActivityListeners(Updater u) {
		// Each signal method calls addPendingUpdate right before this. The count is lowered after
		// the listeners have run, also when one throws.
		try {
			// Synchronized on this activity, so notifications for one activity run one at a time;
			// static listeners run before this activity's private ones.
			for (ActivityUpdateListener listener : getStaticUpdateListeners()) {
				u.update(listener);
			}
			for (ActivityUpdateListener listener : getMyUpdateListeners()) {
				u.update(listener);
			}
		} finally {
			removePendingUpdate();
		}
	}

	/**
	 *  Signals a parameter change that is not tied to a specific parameter, by setting
	 *  the value of a throwaway dummy parameter of this activity.
	 */
	public void signalParamChanged() {
		ActivityParameter<String> dummyParam = new ActivityParameter<String>("dummy name", this) {

			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				return null;
			}
		};
		dummyParam.setValue("dummy value");
	}

	private void signalActivityCreated() {
		// Counted before entering the synchronized notify method, so a thread still waiting for
		// the instance lock already counts as pending.
		addPendingUpdate();

		notifyAllActivityListeners(new Updater() {
			public void update(ActivityUpdateListener l) {
				l.activityCreated(Activity.this);
			}
		});
	}

	public void signalActivityUpdated() {
		addPendingUpdate();
		notifyAllActivityListeners(new Updater()
		{
			public void update(ActivityUpdateListener l) {
				l.activityUpdated(Activity.this);
			}
		});
	}

	public void signalActivityRemoved() {
		addPendingUpdate();
		notifyAllActivityListeners(new Updater()
		{
			public void update(ActivityUpdateListener l) {
				l.activityRemoved(Activity.this);
			}
		});
	}

	private <T> void signalParamAdded(final Parameter<T> p) {
		addPendingUpdate();
		notifyAllActivityListeners(new Updater() {
			public void update(ActivityUpdateListener l) {
				l.paramAdded(Activity.this, p);
			}
		});
	}

	public <T> void signalParamChanged(final Parameter<T> p) {
		// Parameter changes are signalled on their own threads, so one may arrive after the
		// activity was removed from the plan. Its listeners are not told of it then.
		if (!ReferenceHolder.allActivities.contains(this)) {
			// The contains test uses equals, which compares names, so any registered activity with
			// the same name lets the change through.
			return;
		}
		addPendingUpdate();
		notifyAllActivityListeners(new Updater() {
			public void update(ActivityUpdateListener l) {
				l.paramChanged(Activity.this, p);
			}
		});
	}

	/**
	 * Sorted after each add, like the static list, but without a duplicate check.
	 */
	public void addPrivateUpdateListener(ActivityUpdateListener l) {
		getMyUpdateListeners().add(l);
		Collections.sort(getMyUpdateListeners());
	}

	/**
	 * Uses the listener's equals and removes only the first match.
	 */
	public void removePrivateUpdateListener(ActivityUpdateListener l) {
		getMyUpdateListeners().remove(l);
	}

	@Override
	public String toString() {
		// Reads the first NameParameter; an activity built with the no-arg constructor has none,
		// so this throws IndexOutOfBoundsException.
		return ActivityUtils.getNameParameter(this).toString();
	}

	public boolean hasParent() {
		if (getParent() != null) {
			return true;
		} else {
			return false;
		}
	}

	public Activity getParent() {
		return this.parent;
	}

	/**
	 * Ends the old link only when one exists; passing null leaves the activity without a parent
	 * and only signals an update.
	 */
	public void setParent(Activity parent) {
		if (this.parent != null) {
			endParentRelationship();
		}
		initParentRelationship(parent);
	}


	public void addDefaultParams() {
		addParam(new NameParameter(this));
		addParam(new DescriptionParameter(this));

		ActivityUtils.addCommanderParameter(this);
		ActivityUtils.addMaxTimeParameter(this);

		TimeParameter start = new TimeParameter("start time", TimeParameter.Type.START, this);
		addParam(start);
		TimeParameter end = new TimeParameter("end time", TimeParameter.Type.END, this);
		// The clone keeps the start Calendar unchanged; for example, a start of 10:00 gives an end
		// of 11:00.
		Calendar endTime = (Calendar)start.getValue().clone();
		endTime.add(Calendar.HOUR_OF_DAY, 1);
		end.setValue(endTime, true);
		addParam(end);
	}


	public void addChild(Activity child) {
		getChildren().add(child);
		signalActivityUpdated();
	}


	/**
	 * remove uses equals, which compares names, so the first child with the same name is removed.
	 */
	public void   removeChild(Activity currentActivity) {
		getChildren().remove(currentActivity);
		signalActivityUpdated();
	}

	public ArrayList<Activity> getChildren() {
		if (children == null) {
			children = new ArrayList<Activity>();
		}
		return children;
	}


	/**
	 * Like addChild, this only changes the list and sets no parent links or constraints.
	 */
	public void addAll(ArrayList<Activity> c) {
		//TODO: Check through constraint solver and see if ok to include this activity as a child before adding it w/ the below command
		getChildren().addAll(c);
		signalActivityUpdated();
	}

	/**
	 * Only the list is cleared; the former children keep their parent field and constraints.
	 */
	public void   removeChildren() {
		getChildren().clear();
		signalActivityUpdated();
	}

	/**
	 * Returns null when there is no start parameter; getTime turns the Calendar into a Date.
	 */
	public Date getStartTime() {
		TimeParameter startParam = ActivityUtils.getStartTimeParameter(this);
		if (startParam != null) {
			return startParam.getValue().getTime();
		}
		return null;
	}

	public Date getEndTime() {
		TimeParameter endParam = ActivityUtils.getEndTimeParameter(this);
		if (endParam != null) {
			return endParam.getValue().getTime();
		}
		return null;
	}



	/**
	 * Appended to the static list without the duplicate check and sort done by
	 * addActivityUpdateListener; nameChanged fires only for NameParameter changes.
	 */
	public static void addNameChangeListener(final NameChangeListener listener) {
		ActivityUpdateListener nameChangeListener = new AbstractParamChangedListener() {
			private static final long serialVersionUID = 1L;

			public <T> void paramChanged(Activity activity, Parameter<T> p) {
				if (p instanceof NameParameter) {
					listener.nameChanged();
				}
			}
		};
		getStaticUpdateListeners().add(nameChangeListener);
	}

	@Override
	    public boolean equals(Object o) {
		// Two activities are equal when their toString, the name parameter text, matches, so
		// contains, remove and indexOf on activity lists work by name.
		if (o != null && o instanceof Activity && this.toString().equals(o.toString())) {
			return true;
		} else {
			return false;
		}
	}

	public static ArrayList<ActivityUpdateListener> getStaticUpdateListeners() {
		if (staticUpdateListeners == null) {
			staticUpdateListeners = new ArrayList<ActivityUpdateListener>();
		}
		return staticUpdateListeners;
	}
	
	ArrayList<ActivityUpdateListener> getMyUpdateListeners() {
		if (myUpdateListeners == null) {
			myUpdateListeners = new ArrayList<ActivityUpdateListener>();
		}
		return myUpdateListeners;
	}

	/**
	 * Returns -1 when no child has the same name.
	 */
	public int indexOfChild(Activity activity) {
		return getChildren().indexOf(activity);
	}

	public abstract long simulate() throws IncompleteActivityException;

	public abstract boolean canBeSimulated();

	public long getMaxTime() {
		// Reads the "max time" parameter, whose default is 60 from
		// ActivityUtils.addMaxTimeParameter.
		return ActivityUtils.getMaxTimeParameter(this).getValue().intValue();
	}

	public void postLoad() {
		// Deserialization does not run init, so registration, the transient lock and the creation
		// signal are done again here.
		ReferenceHolder.allActivities.add(this);
		atomicUpdateLock = new Semaphore(1);
		signalActivityCreated();
	}

	public HashSet<TimeParameterOrdering> getTemporalConstraints() {
		return this.temporalConstraints;
	}

	public void preSave() {
	}

	public void removeOrder(Activity laterActivity) {
		TimeParameterOrdering toBeRemoved = null;
		// Removes only the first ordering whose earlier side belongs to this activity and whose
		// later side belongs to laterActivity, matched by name; both activities are signalled even
		// when nothing matched.
		for (TimeParameterOrdering ordering : ReferenceHolder.temporalConstraints) {
			if (ordering.getT1().getActivity().equals(this) && ordering.getT2().getActivity().equals(laterActivity)) {
				toBeRemoved = ordering;
				break;
			}
		}
		if (toBeRemoved != null) {
			toBeRemoved.disableConstraint();
			ReferenceHolder.temporalConstraints.remove(toBeRemoved);
			VisualConstraints.removeConstraint(toBeRemoved);
		}
		signalActivityUpdated();
		laterActivity.signalActivityUpdated();

	}

	public void order(Activity laterActivity) {
		// The ordering is stored and shown only if the shared list holds no equal ordering, yet
		// both activities are signalled either way.
		TimeParameterOrdering order = ConstraintFactory.connectEndToStart(this, laterActivity);
		if (!ReferenceHolder.temporalConstraints.contains(order)) {
			ReferenceHolder.temporalConstraints.add(order);
			VisualConstraints.addConstraint(order);
		}
		signalActivityUpdated();
		laterActivity.signalActivityUpdated();
	}

	public boolean canBeChildOf(Activity parent) {
		boolean ok = true;
		for (ActivityConsistencyCheck consistencyChecker : staticConsistencyCheckers) {
			// Checkers get the parent first and this activity second; with no checkers the result
			// is true.
			ok = consistencyChecker.childOfCheck(parent, this);
			if (!ok) {
				break;
			}
		}
		return ok;
	}

	public boolean canComeBefore(Activity activity) {
		boolean ok = true;
		for (ActivityConsistencyCheck consistencyChecker : staticConsistencyCheckers) {
			// This activity is passed as the earlier one and the argument as the later one.
			ok = consistencyChecker.orderingCheck(this, activity);
			if (!ok) {
				break;
			}
		}
		return ok;
	}

	public static ArrayList<ActivityConsistencyCheck> getStaticConsistencyCheckers() {
		return staticConsistencyCheckers;
	}

	/**
	 * There is no duplicate check, so a checker added twice is consulted twice.
	 */
	public static void addStaticConsistencyChecker(ActivityConsistencyCheck checker) {
		staticConsistencyCheckers.add(checker);
	}

	public Semaphore getAtomicUpdateLock() {
		return this.atomicUpdateLock;
	}


}
