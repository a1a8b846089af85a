/*
 * Tests peer discovery and plan sharing between processes. The first test picks a free port,
 * starts this planner, and plans an activity with an agent from the organization model. It then
 * launches PeerPlanner as a child JVM on the same port. Answering the discovery dialog marks the
 * peer as found, after which the agent mutex is checked for a caution. The second test uses a
 * PlanProxy alone. otherPlanner holds the child process so the @After method can kill it even when
 * an assertion fails.
 */
package garterio.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.constraints.AgentMutex;
import garterio.gui.Gui;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;
import garterio.scenarios.standard.DefaultActivity;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/** Job 14: another planner, a second process, is found and its use of an agent is cautioned against. */
public class PeerTest {

	private Process otherPlanner;

	@After
	public void stopOtherPlanner() {
		if (otherPlanner != null) {
			otherPlanner.destroyForcibly();
		}
	}

	@Test
	public void anotherPlannerIsFoundAndOnlyItsOverlappingUseOfTheSameAgentIsCautioned() throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket is closed at once so the port can be
		// handed to the peer registry through jxl.peermi.port, here and in the child.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("jxl.peermi.port", String.valueOf(port));
		Gui.startComPlan("Alice", "--resource-dir", "resources");
		// The first agent of the loaded model is used in both planners; its toString forms the
		// AGENT field of the peer's spec.
		Agent helicopter = ReferenceHolder.organizationModel.getAllAgents().get(0);
		// plan selects an agent named "unused" first; the shared agent is selected next.
		Activity mine = PeerPlanner.plan(new DefaultActivity(null), "Alice's commander", "unused", 10, 12);
		ActivityUtils.getMainAgentParameter(mine).selectAgent(helicopter);
		AgentMutex mutex = AgentMutex.getSingleton();

		// Neither activity of this peer should clash. One uses the shared agent from 8 to 10,
		// which only touches this planner's 10 to 12. The other overlaps in time but uses another
		// agent.
		AtomicReference<String> found = startOtherPlanner(port, "Bob", "Touching:8:10:" + helicopter, "Other agent:9:11:Ambulance 1");
		Gui.waitUntil(() -> found.get() != null, "discovery of the other planner");
		assertTrue(found.get().contains("New planner Bob found on network"));
		// The fixed eight-second wait lets several of the peer's once-per-second updates arrive
		// before checking that no caution was raised.
		Thread.sleep(8000);
		assertNull(mutex.getErrorMessages().get(mine));
		assertTrue(mutex.isConsistent());
		otherPlanner.destroyForcibly();

		// This peer uses the shared agent from 9 to 11, which overlaps 10 to 12, so a caution
		// naming the peer and its activity is expected.
		AtomicReference<String> foundAgain = startOtherPlanner(port, "Carol", "Overlapping:9:11:" + helicopter);
		Gui.waitUntil(() -> foundAgain.get() != null, "discovery of the next planner");
		Gui.waitUntil(() -> mutex.getErrorMessages().get(mine) != null, "caution for the overlapping activity");
		assertEquals("Caution: \n" + helicopter + " is now used by Carol for activity \"Overlapping\" and you have planned it for "
				+ mine + " at the same time", mutex.getErrorMessages().get(mine));
		assertFalse(mutex.isConsistent());
	}

	@Test(timeout = 60000)
	public void aFailingListenerLeavesTheOthersServedAndRemovedActivitiesAreNotSent() throws Exception {
		PlanProxy plan = new PlanProxy("Dave");
		List<String> received = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// The first listener always throws, yet the second must still receive updates.
		plan.registerListener(activity -> {
			throw new IllegalStateException("listener failing");
		});
		plan.registerListener(activity -> received.add(activity.getName()));
		Activity removed = new DefaultActivity(null);
		// This activity is marked removed, so its name must never reach received.
		removed.signalActivityRemoved();
		Thread.sleep(5500);
		Activity kept = new DefaultActivity(null);
		Gui.waitUntil(() -> received.contains(kept.toString()), "the update sent past the failing listener");
		assertFalse(received.contains(removed.toString()));

		// Registering from another thread and joining for at most 2 seconds shows that
		// registerListener does not block.
		Thread registering = new Thread(() -> {
			try {
				plan.registerListener(activity -> {
				});
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		registering.start();
		registering.join(2000);
		assertFalse(registering.isAlive());
	}

	private AtomicReference<String> startOtherPlanner(int port, String... args) throws Exception {
		// The answerer is set before launch, so the discovery dialog is answered with OK whenever
		// it appears.
		AtomicReference<String> found = Gui.answer("found on network", "OK");
		// The child runs this JVM with the same classpath, a loopback RMI host name and the shared
		// port. Its output is discarded and its errors go to this process's stderr.
		List<String> command = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djava.rmi.server.hostname=127.0.0.1",
				"-Djxl.peermi.port=" + port, PeerPlanner.class.getName()));
		command.addAll(List.of(args));
		otherPlanner = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		return found;
	}
}
