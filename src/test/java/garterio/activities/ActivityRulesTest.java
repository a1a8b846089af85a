/*
 * Drives the activity rules through real DefaultActivity objects. Each test moves a start or end
 * time parameter with move and then polls with Gui.waitUntil until the linked times have been
 * adjusted, because the checks cannot rely on the change being visible at once. start and end read
 * times as epoch milliseconds, so every comparison is plain long equality. command repeats the
 * commander panel's steps and is reused by PeerPlanner. The later tests cover agent mapping from
 * parent to child, the pending-updates permit, and release of the atomic update lock when an
 * ordering adjustment fails.
 */
package garterio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garterio.activities.parameters.Commander;
import garterio.activities.parameters.Parameter;
import garterio.activities.parameters.TimeParameter;
import garterio.constraints.ConstraintFactory;
import garterio.constraints.TimeParameterOrdering;
import garterio.gui.Gui;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;
import garterio.resources.DefaultAgent;
import garterio.scenarios.standard.DefaultActivity;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;

import org.junit.Test;

/** The rules the task view jobs rest on: time orderings and the commander's agent mappings. */
public class ActivityRulesTest {

	/**
	 * Milliseconds per minute, the unit of the Date.getTime() values that start and end return.
	 */
	static final long MINUTE = 60 * 1000;

	static long start(Activity a) {
		return a.getStartTime().getTime();
	}

	static long end(Activity a) {
		return a.getEndTime().getTime();
	}

	static void move(TimeParameter param, long toMillis) {
		// The Calendar is cloned so the one the parameter still holds is not changed before
		// setValue is called. The clone keeps its zone and settings; only its instant moves.
		Calendar time = (Calendar) param.getValue().clone();
		time.setTimeInMillis(toMillis);
		param.setValue(time);
	}

	/** Ticks "Assign commander" and gives the activity a new commander, as its panel does. */
	public static Commander command(Activity activity, String name) {
		// The commander is added to ReferenceHolder.commanders before the button is clicked on the
		// event thread, as a user would click it. Only after that are the parameter value and the
		// commander's own activity list set.
		Commander commander = new Commander(name);
		ReferenceHolder.commanders.addCommander(commander);
		Gui.onEdt(() -> Gui.find(ActivityUtils.getCommanderParameter(activity).getComponent(), AbstractButton.class,
				b -> "Assign commander".equals(b.getText())).doClick());
		ActivityUtils.getCommanderParameter(activity).setValue(commander);
		commander.addActivity(activity);
		return commander;
	}

	@Test
	public void endToStartOrderingMovesTheLaterActivityWithItsDurationBothWays() {
		Activity first = new DefaultActivity(null);
		Activity second = new DefaultActivity(null);
		// The duration is taken before ordering because the checks below require second to be
		// shifted, not stretched.
		long duration = end(second) - start(second);
		// order links first's end to second's start, so the wait polls until second starts exactly
		// where first ends.
		first.order(second);
		Gui.waitUntil(() -> start(second) == end(first), "second starting at first's end");

		// Pushing first's end 30 minutes later must drag second along. For example, if second ran
		// 10:00 to 11:00, it becomes 10:30 to 11:30 with the same duration.
		move(ActivityUtils.getEndTimeParameter(first), end(first) + 30 * MINUTE);
		Gui.waitUntil(() -> start(second) == end(first), "second following a later end");
		assertEquals(duration, end(second) - start(second));

		// Pulling the end 20 minutes earlier must pull second back as well, so the ordering keeps
		// second exactly at first's end, not merely after it.
		move(ActivityUtils.getEndTimeParameter(first), end(first) - 20 * MINUTE);
		Gui.waitUntil(() -> start(second) == end(first), "no slack left after an earlier end");
	}

	@Test
	public void childStartAndEndAreKeptWithinTheParent() {
		Activity parent = new DefaultActivity(null);
		Activity child = new DefaultActivity(parent);
		// The child was created under parent, so a start 15 minutes before the parent's start must
		// be clamped back to it. An end 15 minutes past the parent's end is clamped the same way.
		move(ActivityUtils.getStartTimeParameter(child), start(parent) - 15 * MINUTE);
		Gui.waitUntil(() -> start(child) == start(parent), "child start pulled to the parent's start");

		move(ActivityUtils.getEndTimeParameter(child), end(parent) + 15 * MINUTE);
		Gui.waitUntil(() -> end(child) == end(parent), "child end pulled to the parent's end");
	}

	@Test
	public void ownStartToEndKeepsItsMinimumSlack() {
		Activity activity = new DefaultActivity(null);
		// An end only 4 minutes after the start is under the ten-minute minimum, so the start is
		// expected to move back to end minus 10 minutes.
		move(ActivityUtils.getEndTimeParameter(activity), start(activity) + 4 * MINUTE);
		Gui.waitUntil(() -> end(activity) - start(activity) == 10 * MINUTE, "start moved back to ten minutes before the end");

		// Conversely, a start 5 minutes past the end must push the end to start plus 10 minutes.
		move(ActivityUtils.getStartTimeParameter(activity), end(activity) + 5 * MINUTE);
		Gui.waitUntil(() -> end(activity) - start(activity) == 10 * MINUTE, "end moved to ten minutes after the start");
	}

	@Test
	public void removedOrderingNoLongerMovesTheLaterActivity() {
		Activity first = new DefaultActivity(null);
		Activity second = new DefaultActivity(null);
		first.order(second);
		Gui.waitUntil(() -> start(second) == end(first), "ordered");
		first.removeOrder(second);
		// second's start is sampled after removeOrder so that any later movement would show.
		long secondStart = start(second);
		move(ActivityUtils.getEndTimeParameter(first), end(first) + 30 * MINUTE);
		// settle is used instead of waitUntil because nothing should change. The test then checks
		// that second stayed put and that no equal end-to-start constraint remains registered.
		Gui.settle();
		assertEquals(secondStart, start(second));
		assertFalse(ReferenceHolder.temporalConstraints.contains(ConstraintFactory.connectEndToStart(first, second)));
	}

	@Test
	public void commanderAgentsReachChildrenAndLeaveThemWithTheParent() {
		Activity parent = new DefaultActivity(null);
		// The child starts without a parent, so it can only gain the parent's agent through
		// setParent.
		Activity child = new DefaultActivity(null);
		Commander commander = command(parent, "Mapping commander");
		Agent agent = new DefaultAgent("Mapped unit");
		ActivityUtils.getMainAgentParameter(parent).selectAgent(agent);

		// Joining the parent must copy the parent's main agent into the child and add the child to
		// the commander's activities.
		child.setParent(parent);
		assertTrue(ActivityUtils.getAgentsInActivity(child).contains(agent));
		assertTrue(commander.getAllActivities().contains(child));

		// Passing the child to deSelectAgent removes the agent from that child only. The commander
		// still keeps the agent as a subordinate.
		ActivityUtils.getMainAgentParameter(parent).deSelectAgent(agent, child);
		assertFalse(ActivityUtils.getAgentsInActivity(child).contains(agent));
		assertTrue(commander.getSubordinates().contains(agent));
		// the parent still holds the agent, so a change of the agent still reaches it
		AtomicInteger signalled = new AtomicInteger();
		parent.addPrivateUpdateListener(new AbstractParamChangedListener() {
			public <T> void paramChanged(Activity a, Parameter<T> p) {
				signalled.incrementAndGet();
			}
		});
		agent.notifyAgentChangedListeners();
		assertTrue(signalled.get() > 0);

		// Ending the relationship must strip every inherited agent and take the child off the
		// commander's list.
		child.endParentRelationship();
		assertTrue(ActivityUtils.getAgentsInActivity(child).isEmpty());
		assertFalse(commander.getAllActivities().contains(child));
		parent.endParentRelationship();
	}

	/** Holds the pending-updates permit on a thread of its own until released. */
	static Thread holdPendingUpdatesLock(Activity activity, AtomicBoolean held) {
		// The acquire runs on a new thread so the caller is not blocked. held turns true only once
		// the permit is obtained, which shows whether the acquire is still waiting.
		Thread holder = new Thread(() -> {
			activity.acquirePendingUpdatesLock();
			held.set(true);
		});
		holder.start();
		return holder;
	}

	@Test
	public void pendingUpdatesLockWaitsForRunningNotificationsAndStaysOnePermit() throws Exception {
		Activity activity = new DefaultActivity(null);
		// Settling first lets earlier notifications finish before the permit is taken by hand. The
		// acquire, signal, release cycle must then complete without blocking.
		Gui.settle();
		activity.acquirePendingUpdatesLock();
		activity.signalActivityUpdated();
		activity.releasePendingUpdatesLock();

		AtomicBoolean held = new AtomicBoolean();
		// This flag starts true, so the assertion below also fails if the listener never ran.
		AtomicBoolean heldDuringNotification = new AtomicBoolean(true);
		// The listener starts a thread that asks for the permit, waits 400 ms, and records whether
		// it got it. It must not get it while the notification is still running.
		activity.addPrivateUpdateListener(new AbstractParamChangedListener() {
			public <T> void paramChanged(Activity a, Parameter<T> p) {
				holdPendingUpdatesLock(activity, held);
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				heldDuringNotification.set(held.get());
			}
		});
		activity.signalParamChanged(ActivityUtils.getNameParameter(activity));
		assertFalse(heldDuringNotification.get());
		// Once the notification is done, the waiting thread must obtain the permit.
		Gui.waitUntil(held::get, "the lock once the notification is done");

		AtomicBoolean heldTwice = new AtomicBoolean();
		// The permit is now held, so a second acquirer must still be waiting after 500 ms. This
		// proves there is only a single permit.
		Thread second = holdPendingUpdatesLock(activity, heldTwice);
		second.join(500);
		assertFalse(heldTwice.get());
		// One release hands the permit to the waiting thread; the last release frees it again.
		activity.releasePendingUpdatesLock();
		Gui.waitUntil(heldTwice::get, "the lock handed on");
		activity.releasePendingUpdatesLock();
	}

	@Test
	public void failingOrderingAdjustmentReleasesTheActivityLock() {
		Activity first = new DefaultActivity(null);
		Activity second = new DefaultActivity(null);
		// neither start nor end of its activity, so the end-to-start adjustment fails
		TimeParameter other = new TimeParameter("other time", TimeParameter.Type.START, second);
		// The constructor triggers the end-to-start adjustment, which fails for this parameter.
		new TimeParameterOrdering(ActivityUtils.getEndTimeParameter(first), other, TimeParameterOrdering.Type.END_TO_START);
		// A successful tryAcquire shows that the failure did not leave second's atomic update lock
		// held. The lock is then released again.
		assertTrue(second.getAtomicUpdateLock().tryAcquire());
		second.getAtomicUpdateLock().release();
	}
}
