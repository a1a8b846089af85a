/*
 * Checks the Organization view and the Resource view of one ComPlan window, started once for the
 * whole class. TaskViewJobsTest's helpers add activity nodes, set commanders and drag edges in the
 * task graph, and the same nodes are then clicked in the Resource view's graph. The static fields
 * are filled by start before any test runs and are shared by every test. Nothing here removes the
 * nodes a test adds, so later tests may run on a graph that already holds earlier nodes. Drops are
 * done by calling the agent transfer handler's importData directly with an AgentSelection instead
 * of a mouse drag.
 */
package garterio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.gui.graph.ActivityNode;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;
import garterio.resources.Suitability;
import garterio.scenarios.standard.AgentParameterName;
import garterio.scenarios.standard.DefaultActivity;
import garterio.scenarios.standard.DispatchActivity;
import garterio.scenarios.standard.FirstAidActivity;
import garterio.scenarios.standard.RoadBlockActivity;


import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;
import org.tigris.gef.graph.presentation.JGraph;

/** Jobs 9 and 10: the Organization view and the Resource view. */
public class ResourceAndOrganizationTest {

	static ComPlan frame;
	static ResourceView resourceView;
	static JGraph resourceGraph;

	@BeforeClass
	public static void start() {
		// TaskViewJobsTest.startComPlan also points TaskViewJobsTest's static frame, task view and
		// graph at this window, which add, setCommander, drag and click rely on. The resource view
		// is read from ReferenceHolder only once that window is up.
		frame = TaskViewJobsTest.startComPlan("Resources");
		resourceView = ReferenceHolder.resourceView;
		resourceGraph = resourceView.getGraph();
	}

	/** Clicks the node in the Resource view's graph. */
	static void clickInResourceView(ActivityNode node) {
		// The tab is selected before the click. click finds the node's bounds through the task
		// graph's layer and sends the press and release to resourceGraph at those coordinates.
		Gui.showTab(frame, "Resource View");
		TaskViewJobsTest.click(resourceGraph, node);
	}

	@Test
	public void organizationTreeShowsTheUnitsAndTheirPanelChangesTheAgent() {
		OrganizationView view = Gui.find(frame.getContentPane(), OrganizationView.class, v -> true);
		JTree tree = Gui.find(view, JTree.class, t -> true);
		TreeModel model = tree.getModel();
		Object root = model.getRoot();
		// The counts fit the organization loaded at start: three units directly under the root and
		// six agents in all.
		assertEquals("Top-level unit", root.toString());
		assertEquals(3, model.getChildCount(root));
		assertEquals(6, ReferenceHolder.organizationModel.getAllAgents().size());

		Agent helicopter = TimelineAndMapTest.agent("Helicopter 1");
		Object group = model.getChild(root, 0);
		// The selection path is built by hand, with the helicopter under the root's first child.
		// The label lookups that follow succeed only if this selection has filled the panel with
		// that agent's parameter fields.
		Gui.onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { root, group, helicopter })));
		JLabel consumptionLabel = Gui.find(view, JLabel.class, l -> "fuel consumption".equals(l.getText()));
		assertNotNull(consumptionLabel);
		assertNotNull(Gui.find(view, JLabel.class, l -> "fuel capacity".equals(l.getText())));
		assertNotNull(Gui.find(view, JLabel.class, l -> "speed (km/h)".equals(l.getText())));

		// The combo box is searched for inside the panel that holds the fuel consumption label, so
		// it is that parameter's editor and not another one. Selecting 40 on the event thread is
		// expected to reach the agent's FUEL_CONSUMPTION parameter, read back as an Integer.
		JComboBox consumption = Gui.find((JPanel) consumptionLabel.getParent(), JComboBox.class, c -> true);
		Gui.onEdt(() -> consumption.setSelectedItem(40));
		assertEquals(Integer.valueOf(40), helicopter.getParamByClassAndName(Integer.class, AgentParameterName.FUEL_CONSUMPTION).getValue());
	}

	@Test
	public void resourceViewShowsTheUnitsForACommandedActivityAndSelectsItsCommandersActivities() {
		// Two nodes share one commander name and the third gets none. After the first is clicked,
		// the assertions expect all six agents as labels plus a trash label, and two evaluation
		// activities that include the second node's activity even though it was not clicked.
		ActivityNode first = TaskViewJobsTest.add(DefaultActivity.class);
		ActivityNode second = TaskViewJobsTest.add(DefaultActivity.class);
		ActivityNode uncommanded = TaskViewJobsTest.add(DefaultActivity.class);
		TaskViewJobsTest.setCommander(first, "Shared commander");
		TaskViewJobsTest.setCommander(second, "Shared commander");

		clickInResourceView(first);
		assertEquals(6, Gui.findAll(resourceView.getResourcePanel(), AgentLabel.class, l -> true).size());
		assertNotNull(Gui.find(resourceView.getResourcePanel(), TrashLabel.class, l -> true));
		assertEquals(2, resourceView.getEvaluationActivities().size());
		assertTrue(resourceView.getEvaluationActivities().contains(second.getActivity()));

		// A node without a commander shows the placeholder label instead of agent labels.
		clickInResourceView(uncommanded);
		assertNotNull(Gui.find(resourceView.getResourcePanel(), JLabel.class, l -> "No resources to display".equals(l.getText())));
	}

	@Test
	public void droppingAUnitOnTheGraphAssignsItAndOnTheTrashRemovesIt() throws Exception {
		// The child is linked by dragging from the parent's child port to the child's parent port,
		// so an agent dropped for the parent is expected on the child too.
		ActivityNode parent = TaskViewJobsTest.add(DefaultActivity.class);
		ActivityNode child = TaskViewJobsTest.add(FirstAidActivity.class);
		TaskViewJobsTest.setCommander(parent, "Dropping commander");
		TaskViewJobsTest.drag(parent.getChildPort(), parent, child.getParentPort(), child);
		Activity activity = parent.getActivity();
		clickInResourceView(parent);
		AgentLabel label = Gui.find(resourceView.getResourcePanel(), AgentLabel.class, l -> l.getAgent().toString().equals("Ambulance 2"));
		AgentTransferHandler handler = AgentTransferHandler.getAgentTransferHandler();

		// The drop target is the graph itself, not a node, so the test relies on the preceding
		// click having selected the parent. The same selection dropped on the trash label must
		// take the agent off the parent and switch the trash icon to one whose description ends in
		// trashfull.jpg.
		assertTrue(handler.importData(resourceGraph, new AgentSelection(label.getAgent(), label.getAgentParam())));
		assertTrue(ActivityUtils.getAgentsInActivity(activity).contains(label.getAgent()));
		assertTrue(ActivityUtils.getAgentsInActivity(child.getActivity()).contains(label.getAgent()));

		TrashLabel trash = Gui.find(resourceView.getResourcePanel(), TrashLabel.class, l -> true);
		assertTrue(handler.importData(trash, new AgentSelection(label.getAgent(), label.getAgentParam())));
		assertFalse(ActivityUtils.getAgentsInActivity(activity).contains(label.getAgent()));
		assertTrue(((ImageIcon) trash.getIcon()).getDescription().endsWith("trashfull.jpg"));
	}

	@Test
	public void dropOnAnActivityWithoutCommanderAssignsNothing() throws Exception {
		// This node is never given a commander, so importData must return false and the activity
		// must stay without agents. The selection here carries a null agent parameter.
		ActivityNode node = TaskViewJobsTest.add(DefaultActivity.class);
		clickInResourceView(node);
		Agent agent = TimelineAndMapTest.agent("Helicopter 2");
		assertFalse(AgentTransferHandler.getAgentTransferHandler().importData(resourceGraph, new AgentSelection(agent, null)));
		assertTrue(ActivityUtils.getAgentsInActivity(node.getActivity()).isEmpty());
	}

	@Test
	public void suitabilityFollowsTheAgentAndActivityClasses() {
		// Each line checks one outcome of Agent.getSuitability: helicopter unfit for first aid and
		// possible for dispatch, ambulance unfit for a road block and fit for dispatch. The
		// activities are built with a null argument and are never added to the graph.
		Agent helicopter = TimelineAndMapTest.agent("Helicopter 1");
		assertSame(Suitability.UNFIT, Agent.getSuitability(helicopter, new FirstAidActivity(null)));
		assertSame(Suitability.POSSIBLE, Agent.getSuitability(helicopter, new DispatchActivity(null)));
		assertSame(Suitability.UNFIT, Agent.getSuitability(TimelineAndMapTest.agent("Ambulance 1"), new RoadBlockActivity(null)));
		assertSame(Suitability.FIT, Agent.getSuitability(TimelineAndMapTest.agent("Ambulance 1"), new DispatchActivity(null)));
	}
}
