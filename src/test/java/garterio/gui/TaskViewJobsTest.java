/*
 * Drives ComPlan's Task View through its menu items and through synthetic mouse and key events on
 * the graph and the parameter panel, then checks the activity model behind it. One window is
 * started for the class, and its frame, task view and graph are kept in static fields. The other
 * test classes in the package also set these fields and reuse the helpers. Nodes are added from
 * the Activity menu, linked by dragging between port figures, and read back through the graph
 * model and ActivityUtils. Time checks poll with waitUntil, since the tests do not assume updates
 * are done when the triggering call returns.
 */
package garterio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.ToplevelActivity;
import garterio.activities.parameters.DescriptionParameter;
import garterio.activities.parameters.LocationParameter;
import garterio.constraints.ConstraintFactory;
import garterio.gui.graph.ActivityFigNode;
import garterio.gui.graph.ActivityNode;
import garterio.gui.graph.InheritanceEdge;
import garterio.gui.graph.OrderingEdge;
import garterio.misc.ReferenceHolder;
import garterio.misc.Utils;
import garterio.resources.Agent;
import garterio.scenarios.standard.CorrectOrdering;
import garterio.scenarios.standard.DefaultActivity;
import garterio.scenarios.standard.DispatchActivity;
import garterio.scenarios.standard.FirstAidActivity;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;

/** Jobs 2 to 7 in ComPlan's Task View, done through its menus, its graph and its parameter panel. */
public class TaskViewJobsTest {

	static Frame frame;
	static TaskView taskView;
	static JGraph graph;

	@BeforeClass
	public static void start() {
		startComPlan("Planner");
	}

	/** Starts ComPlan and points these helpers at its task view. */
	static ComPlan startComPlan(String name) {
		// These statics are overwritten, so whichever class started ComPlan last decides where
		// add, click and drag act.
		ComPlan complan = Gui.startComPlan(name, "--resource-dir", "resources");
		frame = complan;
		taskView = Gui.find(complan.getContentPane(), TaskView.class, v -> true);
		graph = Gui.find(taskView, JGraph.class, g -> true);
		return complan;
	}

	static DefaultGraphModel model() {
		return (DefaultGraphModel) graph.getGraphModel();
	}

	static Layer layer() {
		return graph.getEditor().getLayerManager().getActiveLayer();
	}

	/** Chooses Activity menu > Add ... and returns the node it made. */
	static ActivityNode add(Class<? extends Activity> activityClass) {
		// The new node is taken at the old count's index, which assumes the menu action appends
		// one node at the end of the list. The count assertion stops the test if anything else
		// happened.
		int before = model().getNodes().size();
		// The item label is built from the class's simple name, so DispatchActivity gives Add
		// DispatchActivity.
		Gui.choose(frame, "Activity menu", "Add " + activityClass.getSimpleName());
		assertEquals(before + 1, model().getNodes().size());
		return (ActivityNode) model().getNodes().get(before);
	}

	/**
	 * Both nodes and edges are looked up this way, in the task graph's active layer only.
	 */
	static Fig fig(Object owner) {
		return layer().presentationFor(owner);
	}

	static Point center(Fig fig) {
		return Utils.getCenter(fig.getBounds());
	}

	/**
	 * Each event reports the left button down and a click count of one, and is dispatched on the
	 * event thread straight to the component, so no real mouse is needed.
	 */
	static void mouse(JGraph on, int id, Point at) {
		Gui.onEdt(() -> on.dispatchEvent(new MouseEvent(on, id, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1)));
	}

	/** Drags with the mouse from one port figure to another. */
	static void drag(Object sourcePort, ActivityNode source, Object destPort, ActivityNode dest) {
		// Both points are the centres of the port figures, so the press lands on the source port
		// and the release on the destination port.
		Point from = center(((ActivityFigNode) fig(source)).getPortFig(sourcePort));
		Point to = center(((ActivityFigNode) fig(dest)).getPortFig(destPort));
		mouse(graph, MouseEvent.MOUSE_PRESSED, from);
		mouse(graph, MouseEvent.MOUSE_DRAGGED, to);
		mouse(graph, MouseEvent.MOUSE_RELEASED, to);
		// Callers read edges and activity times right after drag returns, so the wait is part of
		// the drag.
		Gui.settle();
	}

	static void click(ActivityNode node) {
		click(graph, node);
	}

	/** Clicks the node's figure, which every graph of the model shares, in the given graph. */
	static void click(JGraph on, ActivityNode node) {
		// The point is 50 right and 70 down from the figure's top-left corner: bounds at (10, 10)
		// give (60, 80). This assumes the figure is at least that large, so the point falls inside
		// it.
		Rectangle bounds = fig(node).getBounds();
		Point inside = new Point(bounds.x + 50, bounds.y + 70);
		mouse(on, MouseEvent.MOUSE_PRESSED, inside);
		mouse(on, MouseEvent.MOUSE_RELEASED, inside);
	}

	/**
	 * Keeps the model's edges of the given class in model order; returns an empty list when none
	 * match.
	 */
	static <T> List<T> edges(Class<T> type) {
		List<T> edges = new ArrayList<T>();
		for (Object edge : model().getEdges()) {
			if (type.isInstance(edge)) {
				edges.add(type.cast(edge));
			}
		}
		return edges;
	}

	/**
	 * Times are compared as long milliseconds, so the waits can use == against
	 * Calendar.getTimeInMillis.
	 */
	static long start(Activity a) {
		return a.getStartTime().getTime();
	}

	static long end(Activity a) {
		return a.getEndTime().getTime();
	}

	static void setCommander(ActivityNode node, String name) {
		// The click makes the panel show this node's parameters, so the Assign commander tick box
		// and the first editable combo box found next belong to it.
		click(node);
		AbstractButton tick = Gui.find(taskView, AbstractButton.class, b -> "Assign commander".equals(b.getText()));
		JComboBox list = Gui.find(taskView, JComboBox.class, JComboBox::isEditable);
		JTextField typed = (JTextField) list.getEditor().getEditorComponent();
		// Ticking, typing the name into the combo's editor field and posting the action event all
		// run as one event-thread task, like a user who ticks, types and presses Enter.
		Gui.onEdt(() -> {
			tick.doClick();
			typed.setText(name);
			typed.postActionEvent();
		});
		Gui.settle();
	}

	@Test
	public void eachActivityMenuItemAddsANamedNodeInsideTheRegion() {
		List<Rectangle> placed = new ArrayList<Rectangle>();
		for (Class<? extends Activity> activityClass : ReferenceHolder.activityClasses) {
			ActivityNode node = add(activityClass);
			Activity activity = node.getActivity();
			assertSame(activityClass, activity.getClass());
			// The name must be the activity's type, one space and a number such as 3.
			assertTrue(activity.toString(), activity.toString().matches(activity.type + " \\d+"));
			Rectangle bounds = fig(node).getBounds();
			// Each figure must start at least 10 from the left and top, end by x 510 and overlap
			// no figure placed before it; no lower bound is checked.
			assertTrue(bounds.x >= 10 && bounds.getMaxX() <= 510 && bounds.y >= 10);
			for (Rectangle other : placed) {
				assertFalse(other.intersects(bounds));
			}
			placed.add(bounds);
			ActivityFigNode nodeFig = (ActivityFigNode) fig(node);
			// All four ports need a port figure, since drag and the other tests find ports through
			// getPortFig.
			for (Object port : new Object[] { node.getParentPort(), node.getChildPort(), node.getPreviousPort(), node.getNextPort() }) {
				assertNotNull(nodeFig.getPortFig(port));
			}
		}
	}

	@Test
	public void selectedNodeShowsItsParametersAndANameIsRenamedOrRefused() {
		ActivityNode node = add(DefaultActivity.class);
		ActivityNode other = add(DefaultActivity.class);
		click(node);
		String name = node.getActivity().toString();
		// The name editor is found as the text field holding the activity's current name, so the
		// lookup only works after click has shown this node.
		JTextField field = Gui.find(taskView, JTextField.class, f -> name.equals(f.getText()));
		assertNotNull("name editor", field);
		assertNotNull(Gui.find(taskView, AbstractButton.class, b -> "Assign commander".equals(b.getText())));
		assertNotNull(Gui.find(taskView, JComboBox.class, c -> Integer.valueOf(60).equals(c.getSelectedItem())));

		field.setText("Renamed activity");
		field.postActionEvent();
		assertEquals("Renamed activity", node.getActivity().toString());

		String used = other.getActivity().toString();
		// The answerer starts before the clashing name is posted. The assertion reads its result
		// as soon as postActionEvent returns, so the dialog must already have been shown and
		// answered by then.
		java.util.concurrent.atomic.AtomicReference<String> shown = Gui.answer("already exists", "OK");
		field.setText(used);
		field.postActionEvent();
		assertTrue(shown.get().contains("Activity with that name already exists"));
		// A refused name leaves both the field and the activity with the previous name.
		assertEquals("Renamed activity", field.getText());
		assertEquals("Renamed activity", node.getActivity().toString());

		JEditorPane description = Gui.find(taskView, JEditorPane.class, d -> true);
		// Each character is sent as a press, a typed and a release event. Only the typed event
		// carries VK_UNDEFINED, as AWT requires; press and release carry the character's key code.
		for (char typed : "Ok".toCharArray()) {
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED }) {
				Gui.onEdt(() -> description.dispatchEvent(new KeyEvent(description, id, System.currentTimeMillis(), 0,
						id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.getExtendedKeyCodeForChar(typed), typed)));
			}
		}
		assertEquals("Ok", ActivityUtils.getParamByClassAndName(node.getActivity(), DescriptionParameter.class, "description").getValue());
	}

	@Test
	public void assigningANewCommanderMakesTheActivityAssignableAndOffersTheName() {
		ActivityNode node = add(DefaultActivity.class);
		ActivityNode other = add(DefaultActivity.class);
		setCommander(node, "Commander One");
		// A second commander on another node shows that the first name is then offered in the
		// other activity's list, checked through its DefaultComboBoxModel.
		setCommander(other, "Commander Four");

		assertTrue(ReferenceHolder.commanders.getCommanders().containsKey("Commander One"));
		assertTrue(node.getActivity().isAgentAssignable());
		assertSame(ReferenceHolder.commanders.getCommanders().get("Commander One"),
				ActivityUtils.getCommander(node.getActivity()));
		assertEquals("Commander Four", ActivityUtils.getCommander(other.getActivity()).getName());
		assertEquals("Commander One", ActivityUtils.getCommanderParameter(node.getActivity()).getCommanderList().getSelectedItem());
		JComboBox otherList = ActivityUtils.getCommanderParameter(other.getActivity()).getCommanderList();
		assertTrue(((javax.swing.DefaultComboBoxModel) otherList.getModel()).getIndexOf("Commander One") >= 0);
	}

	@Test
	public void orderingEdgeStartsTheLaterActivityAtTheEarliersEndAndSharesTheLocation() {
		ActivityNode dispatch = add(DispatchActivity.class);
		ActivityNode firstAid = add(FirstAidActivity.class);
		// From the dispatch's next port to the first aid's previous port makes an ordering with
		// dispatch first.
		drag(dispatch.getNextPort(), dispatch, firstAid.getPreviousPort(), firstAid);

		assertEquals(1, edges(OrderingEdge.class).stream().filter(e -> e.getAfterActivity() == firstAid.getActivity()).count());
		Activity before = dispatch.getActivity();
		Activity after = firstAid.getActivity();
		// The start is polled, not asserted at once, because it follows the earlier end only once
		// the update has run.
		Gui.waitUntil(() -> start(after) == end(before), "later start at earlier end");
		// assertSame requires the dispatch's destination and the first aid's Accident location to
		// be one object, not merely equal.
		assertSame(ActivityUtils.getParamByClassAndName(before, LocationParameter.class, "destination").getValue(),
				ActivityUtils.getParamByClassAndName(after, LocationParameter.class, "Accident location").getValue());

		// The end is cloned before 30 minutes are added, so the change goes through setValue and
		// not into the parameter's own Calendar. An end of 10:00 becomes 10:30, and the later
		// start must follow to 10:30.
		Calendar laterEnd = (Calendar) ActivityUtils.getEndTimeParameter(before).getValue().clone();
		laterEnd.add(Calendar.MINUTE, 30);
		ActivityUtils.getEndTimeParameter(before).setValue(laterEnd);
		Gui.waitUntil(() -> start(after) == laterEnd.getTimeInMillis(), "later activity following the earlier end");
	}

	@Test
	public void orderingThatCorrectOrderingRefusesLeavesNoEdge() {
		ActivityNode plain = add(DefaultActivity.class);
		ActivityNode dispatch = add(DispatchActivity.class);
		int edgesBefore = model().getEdges().size();
		// An ordering from a plain default activity to a dispatch is refused. The edge count must
		// stay the same, and the CorrectOrdering singleton must report itself inconsistent.
		drag(plain.getNextPort(), plain, dispatch.getPreviousPort(), dispatch);

		assertEquals(edgesBefore, model().getEdges().size());
		CorrectOrdering critic = (CorrectOrdering) ConstraintFactory.getSingletonConstraint(CorrectOrdering.class);
		assertFalse(critic.isConsistent());

		// With the critic ticked, the view still paints once the refused pair has gone.
		critic.setActive(true);
		// Reset graph empties the shared model, so earlier nodes are gone after this test. The
		// singleton critic is switched off again so later tests run without it.
		Gui.choose(frame, "File", "Reset graph");
		Gui.onEdt(taskView::graphRendered);
		critic.setActive(false);
	}

	@Test
	public void parentEdgeKeepsTheChildInsideTheParentAndHandsOnTheAgents() {
		// The parent gets a commander and a main agent before linking. The child's start is moved
		// three hours earlier, so the link has to pull the child inside the parent.
		ActivityNode parent = add(ToplevelActivity.class);
		ActivityNode child = add(FirstAidActivity.class);
		setCommander(parent, "Commander Two");
		// get(2) needs at least three agents and picks the organization's third.
		Agent agent = ReferenceHolder.organizationModel.getAllAgents().get(2);
		ActivityUtils.getMainAgentParameter(parent.getActivity()).selectAgent(agent);
		Calendar early = (Calendar) ActivityUtils.getStartTimeParameter(child.getActivity()).getValue().clone();
		early.add(Calendar.HOUR_OF_DAY, -3);
		ActivityUtils.getStartTimeParameter(child.getActivity()).setValue(early);
		Gui.settle();

		drag(parent.getChildPort(), parent, child.getParentPort(), child);

		assertEquals(1, edges(InheritanceEdge.class).stream().filter(e -> e.getChild() == child.getActivity()).count());
		assertSame(parent.getActivity(), child.getActivity().getParent());
		// Start and end are polled separately, and each bound may be equal to the parent's.
		Gui.waitUntil(() -> start(child.getActivity()) >= start(parent.getActivity()), "child starting within its parent");
		Gui.waitUntil(() -> end(child.getActivity()) <= end(parent.getActivity()), "child ending within its parent");
		// The parent's main agent must be among the child's agents once the two are linked.
		assertTrue(ActivityUtils.getAgentsInActivity(child.getActivity()).contains(agent));
	}

	@Test
	public void deleteSelectedUndoesOrderingsParentsAndRemovesNodes() {
		ActivityNode dispatch = add(DispatchActivity.class);
		ActivityNode firstAid = add(FirstAidActivity.class);
		ActivityNode parent = add(DefaultActivity.class);
		drag(dispatch.getNextPort(), dispatch, firstAid.getPreviousPort(), firstAid);
		// The dispatch is both the earlier half of an ordering and the child of parent, so each
		// delete can be checked one link at a time.
		drag(parent.getChildPort(), parent, dispatch.getParentPort(), dispatch);
		OrderingEdge ordering = edges(OrderingEdge.class).stream().filter(e -> e.getAfterActivity() == firstAid.getActivity()).findFirst().get();
		InheritanceEdge nesting = edges(InheritanceEdge.class).stream().filter(e -> e.getChild() == dispatch.getActivity()).findFirst().get();

		// Deleting the ordering edge must also remove any temporal constraint whose second end
		// belongs to the first aid activity.
		deleteSelected(fig(ordering));
		assertFalse(model().getEdges().contains(ordering));
		assertFalse(ReferenceHolder.temporalConstraints.stream().anyMatch(o -> o.getT2().getActivity() == firstAid.getActivity()));

		deleteSelected(fig(nesting));
		assertFalse(model().getEdges().contains(nesting));
		assertNull(dispatch.getActivity().getParent());
		assertFalse(parent.getActivity().getChildren().contains(dispatch.getActivity()));

		Activity removed = firstAid.getActivity();
		// Deleting the node must take its activity out of ReferenceHolder.allActivities as well as
		// out of the model.
		deleteSelected(fig(firstAid));
		assertFalse(model().getNodes().contains(firstAid));
		assertFalse(ReferenceHolder.allActivities.contains(removed));
		// The parent is signalled so the timeline list is refreshed before it is read. The list
		// must keep the parent and must not list the removed activity.
		parent.getActivity().signalActivityUpdated();
		Gui.settle();
		javax.swing.JList timeline = Gui.find(ReferenceHolder.timeView, javax.swing.JList.class, l -> true);
		assertTrue(((javax.swing.DefaultListModel) timeline.getModel()).contains(parent.getActivity()));
		assertFalse(((javax.swing.DefaultListModel) timeline.getModel()).contains(removed));
	}

	static void deleteSelected(Fig fig) {
		// The figure is selected through the editor's selection manager on the event thread before
		// Delete selected is chosen, since that menu item acts on the selection.
		Gui.onEdt(() -> graph.getEditor().getSelectionManager().select(fig));
		Gui.choose(frame, "Edit", "Delete selected");
		Gui.settle();
	}

	/** On a helper thread, waits for the file dialog and chooses the file in it. */
	static void chooseInFileDialog(File file) {
		// The thread sets the directory and file name, then hides the dialog. It must start before
		// the menu choice, because Gui.choose does not return until the action has run.
		new Thread(() -> {
			Gui.waitUntil(() -> showingFileDialog() != null, "file dialog");
			FileDialog dialog = showingFileDialog();
			dialog.setDirectory(file.getParent());
			dialog.setFile(file.getName());
			dialog.setVisible(false);
		}, "file chooser").start();
	}

	/**
	 * Returns the first showing FileDialog among all windows, or null while none is showing.
	 */
	static FileDialog showingFileDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof FileDialog && window.isShowing()) {
				return (FileDialog) window;
			}
		}
		return null;
	}

	@Test
	public void saveResetAndOpenBringThePlanBackForEveryView() throws Exception {
		ActivityNode dispatch = add(DispatchActivity.class);
		ActivityNode firstAid = add(FirstAidActivity.class);
		setCommander(dispatch, "Commander Three");
		// The organization's first agent becomes the dispatch's main agent. After opening, the
		// agent at index 0 must carry the same name.
		Agent agent = ReferenceHolder.organizationModel.getAllAgents().get(0);
		ActivityUtils.getMainAgentParameter(dispatch.getActivity()).selectAgent(agent);
		drag(dispatch.getNextPort(), dispatch, firstAid.getPreviousPort(), firstAid);
		String dispatchName = dispatch.getActivity().toString();
		String firstAidName = firstAid.getActivity().toString();
		File file = File.createTempFile("plan", ".ser");

		// Save and Open each need their own chooser thread, since every thread answers only one
		// dialog.
		chooseInFileDialog(file);
		Gui.choose(frame, "File", "Save");
		Gui.choose(frame, "File", "Reset graph");
		assertTrue(model().getNodes().isEmpty());
		assertTrue(model().getEdges().isEmpty());
		chooseInFileDialog(file);
		Gui.choose(frame, "File", "Open");
		Gui.settle();

		// The loaded activities are found by name, so the identity checks below compare against
		// objects the open created, not the ones added earlier.
		Activity loadedDispatch = ActivityUtils.getActivityByName(dispatchName);
		Activity loadedFirstAid = ActivityUtils.getActivityByName(firstAidName);
		assertNotNull(loadedDispatch);
		assertNotNull(fig(model().getNodes().stream().filter(n -> ((ActivityNode) n).getActivity() == loadedFirstAid).findFirst().get()));
		assertTrue(edges(OrderingEdge.class).stream().anyMatch(e -> e.getBeforeActivity() == loadedDispatch && e.getAfterActivity() == loadedFirstAid));
		assertEquals("Commander Three", ActivityUtils.getCommander(loadedDispatch).getName());
		assertTrue(ActivityUtils.getAgentsInActivity(loadedDispatch).contains(agent));
		// The dispatch's starting location must appear in the map view's location model after
		// opening.
		assertTrue(ReferenceHolder.geoView.getLocationModel().getIndexOf(
				ActivityUtils.getParamByClassAndName(loadedDispatch, LocationParameter.class, "starting location").getValue()) >= 0);
		Agent loadedAgent = ReferenceHolder.organizationModel.getAllAgents().get(0);
		assertEquals(agent.toString(), loadedAgent.toString());

		// The timeline tab is shown and polled until its chart area exists. Selecting the loaded
		// dispatch must then give a chart dataset with one column.
		Gui.showTab((ComPlan) frame, "Timeline View");
		Gui.waitUntil(() -> ReferenceHolder.timeView.getTimeChartArea() != null, "the time chart drawn");
		javax.swing.JList timeline = Gui.find(ReferenceHolder.timeView, javax.swing.JList.class, l -> true);
		Gui.onEdt(() -> timeline.setSelectedValue(loadedDispatch, false));
		Gui.waitUntil(() -> ReferenceHolder.timeView.getChartPane().getChart().getCategoryPlot().getDataset().getColumnCount() == 1,
				"the loaded activity's bar");
		// Moving the loaded dispatch's end by 20 minutes must move the loaded first aid's start,
		// so the ordering has to come back as a working link and not only as an edge.
		Calendar later = (Calendar) ActivityUtils.getEndTimeParameter(loadedDispatch).getValue().clone();
		later.add(Calendar.MINUTE, 20);
		ActivityUtils.getEndTimeParameter(loadedDispatch).setValue(later);
		Gui.waitUntil(() -> start(loadedFirstAid) == later.getTimeInMillis(), "the loaded ordering moving the later activity");

		// a file that ends early is refused and leaves the plan as it was
		File cut = File.createTempFile("plan", ".ser");
		// Writing only the commanders object gives a real serialization stream that stops after
		// one object.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cut))) {
			out.writeObject(ReferenceHolder.commanders);
		}
		int nodes = model().getNodes().size();
		Object commanders = ReferenceHolder.commanders;
		// The answerer starts before Open, and the checks wait for its result, so they run only
		// after the refusal has been shown.
		java.util.concurrent.atomic.AtomicReference<String> refused = Gui.answer("Could not open plan", "OK");
		chooseInFileDialog(cut);
		Gui.choose(frame, "File", "Open");
		Gui.waitUntil(() -> refused.get() != null, "the refusal");
		assertEquals(nodes, model().getNodes().size());
		assertSame(commanders, ReferenceHolder.commanders);
	}
}
