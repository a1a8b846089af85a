/*
 * These tests drive one running ComPlan window through helpers shared with TaskViewJobsTest.
 * Activities are added, given a commander and agents, and selected in the timeline list. The chart
 * is then painted into an off-screen image, and pixel colours at bar centres are checked. Bar
 * areas from getActivityArea are turned into panel points, and mouse events dispatched on the
 * chart or the map act as user drags. The frame and the time view are static and set once, so
 * activities added by one test stay in ReferenceHolder.allActivities for the others.
 */
package garterio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.Location;
import garterio.activities.parameters.LocationParameter;
import garterio.constraints.ActivityStructureCritic;
import garterio.gui.graph.ActivityNode;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;
import garterio.scenarios.standard.DefaultActivity;
import garterio.scenarios.standard.DispatchActivity;
import garterio.scenarios.standard.FirstAidActivity;
import garterio.simulation.DefaultAgentSimulationState;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;

import org.jfree.chart.ChartPanel;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 11 and 12: the Timeline view with its simulation, and the Geographical view. */
public class TimelineAndMapTest {

	/**
	 * Set once in start and shared by every test; nothing resets it between tests.
	 */
	static ComPlan frame;
	static TimeView timeView;

	@BeforeClass
	public static void start() {
		frame = TaskViewJobsTest.startComPlan("Timeline");
		timeView = ReferenceHolder.timeView;
	}

	/**
	 * Matches by toString; get throws NoSuchElementException when no agent of the organization
	 * model has exactly that name.
	 */
	static Agent agent(String name) {
		return ReferenceHolder.organizationModel.getAllAgents().stream().filter(a -> a.toString().equals(name)).findFirst().get();
	}

	/**
	 * Adds a node of the given type, sets its commander and selects each named agent in the main
	 * agent parameter, then lets the GUI settle before the activity is returned.
	 */
	static Activity commanded(Class<? extends Activity> type, String commander, String... agents) {
		ActivityNode node = TaskViewJobsTest.add(type);
		TaskViewJobsTest.setCommander(node, commander);
		for (String name : agents) {
			ActivityUtils.getMainAgentParameter(node.getActivity()).selectAgent(agent(name));
		}
		Gui.settle();
		return node.getActivity();
	}

	/** Shows the timeline, selects the activities in its list and paints the chart. */
	static BufferedImage showOnTimeline(Activity... activities) {
		Gui.showTab(frame, "Timeline View");
		// Blocks until the view reports a chart area, that is until it has drawn its chart at
		// least once.
		Gui.waitUntil(() -> timeView.getTimeChartArea() != null, "the time chart drawn");
		JList list = Gui.find(timeView, JList.class, l -> true);
		// Runs on the event thread because the list model is Swing state; an activity missing from
		// the model gives index -1, which setSelectedIndices ignores.
		Gui.onEdt(() -> {
			List<Integer> indices = new ArrayList<Integer>();
			for (Activity activity : activities) {
				indices.add(((javax.swing.DefaultListModel) list.getModel()).indexOf(activity));
			}
			list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
		});
		Gui.settle();
		return paintChart();
	}

	static BufferedImage paintChart() {
		ChartPanel chart = timeView.getChartPane();
		// The image takes the panel's current size, so a panel with zero width or height makes the
		// BufferedImage constructor throw.
		BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Paints in panel coordinates, so a pixel of the image lines up with a point returned by
		// onScreen.
		Gui.onEdt(() -> chart.paint(image.createGraphics()));
		return image;
	}

	static Point onScreen(double x, double y) {
		// Applies the panel's scaling and insets, then truncates rather than rounds, so 12.9
		// becomes pixel 12.
		Point2D point = timeView.getChartPane().translateJava2DToScreen(new Point2D.Double(x, y));
		return new Point((int) point.getX(), (int) point.getY());
	}

	static void drag(Point from, Point to) {
		ChartPanel chart = timeView.getChartPane();
		// Sends two drag events at the start point and one at the target, each dispatched on the
		// event thread to the chart's own listeners.
		for (Point at : new Point[] { from, from, to }) {
			Gui.onEdt(() -> chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_DRAGGED, 0L, 0, at.x, at.y, 0, false)));
		}
		// A move event with no button ends the gesture at the target point, and settle waits for
		// the GUI to handle it.
		Gui.onEdt(() -> chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0L, 0, to.x, to.y, 0, false)));
		Gui.settle();
	}

	@Test
	public void timelineListsEveryActivityAndDrawsEachAgentsBarInItsColour() {
		// A bar whose activity has an agent is expected in blue, and one with no agent in green.
		Activity withAgent = commanded(DefaultActivity.class, "Timeline commander", "Helicopter 1");
		Activity withoutAgent = TaskViewJobsTest.add(DefaultActivity.class).getActivity();
		BufferedImage image = showOnTimeline(withAgent);

		JList list = Gui.find(timeView, JList.class, l -> true);
		// Lists every activity the program knows, including those left by other tests.
		for (Activity activity : ReferenceHolder.allActivities) {
			assertTrue(((javax.swing.DefaultListModel) list.getModel()).contains(activity));
		}
		Rectangle2D bar = timeView.getActivityArea(withAgent);
		assertNotNull(bar);
		// Converts the bar centre to panel pixels so its colour can be read from the painted
		// image.
		Point middle = onScreen(bar.getCenterX(), bar.getCenterY());
		assertEquals(Color.BLUE.getRGB(), image.getRGB(middle.x, middle.y));
		// With one activity selected, the dataset's first column is keyed by that activity's
		// toString.
		assertEquals(withAgent.toString(), timeView.getChartPane().getChart().getCategoryPlot().getDataset().getColumnKey(0));

		image = showOnTimeline(withoutAgent);
		bar = timeView.getActivityArea(withoutAgent);
		middle = onScreen(bar.getCenterX(), bar.getCenterY());
		assertEquals(Color.GREEN.getRGB(), image.getRGB(middle.x, middle.y));

		// a new activity updates the list, and the selection and its bar stay
		TaskViewJobsTest.add(DefaultActivity.class);
		Gui.settle();
		assertEquals(withoutAgent, list.getSelectedValue());
		// Repaints before reading the area, so the bar is looked up in the new drawing.
		assertNotNull(paintAndArea(withoutAgent));
	}

	@Test
	public void draggingNearAnEdgeMovesThatTimeAndInBetweenMovesBoth() {
		Activity activity = commanded(DefaultActivity.class, "Dragging commander", "Ambulance 1");
		showOnTimeline(activity);
		Rectangle2D bar = timeView.getActivityArea(activity);
		long start = activity.getStartTime().getTime();
		long end = activity.getEndTime().getTime();
		// The chart is drawn on the event thread, so its data may change only there.
		List<String> offEdt = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// Records any thread other than the event thread that changes the dataset; the
		// copy-on-write list is written from whichever thread fires the change.
		timeView.getChartPane().getChart().getCategoryPlot().getDataset().addChangeListener(e -> {
			if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
				offEdt.add(Thread.currentThread().getName());
			}
		});

		// A point two pixels inside the right end counts as the edge, so a 40 pixel drag to the
		// right should move only the end time.
		Point rightEdge = onScreen(bar.getMaxX() - 2, bar.getCenterY());
		drag(rightEdge, new Point(rightEdge.x + 40, rightEdge.y));
		Gui.waitUntil(() -> activity.getEndTime().getTime() > end, "the end moved later");
		assertEquals(start, activity.getStartTime().getTime());
		long movedEnd = activity.getEndTime().getTime();
		// The time span that 40 pixels cover on the axis, read from locationToDate at both x
		// positions.
		long pixelTime = timeView.locationToDate(bar.getMaxX() - 2 + 40).getTimeInMillis() - timeView.locationToDate(bar.getMaxX() - 2).getTimeInMillis();
		// The end must move by that span within a tolerance of 60000 ms.
		assertEquals(pixelTime, movedEnd - end, 60000);

		// The bar is read again after a repaint, because the later end made it longer.
		bar = paintAndArea(activity);
		Point middle = onScreen(bar.getCenterX(), bar.getCenterY());
		// Dragging from the middle 30 pixels to the left should shift start and end together.
		drag(middle, new Point(middle.x - 30, middle.y));
		Gui.waitUntil(() -> activity.getStartTime().getTime() < start, "the whole bar moved earlier");
		// The duration after both drags equals the first duration plus the first end move, so the
		// middle drag kept the length.
		assertEquals(movedEnd - end, (activity.getEndTime().getTime() - activity.getStartTime().getTime()) - (end - start));
		assertEquals(List.of(), offEdt);
	}

	static Rectangle2D paintAndArea(Activity activity) {
		paintChart();
		return timeView.getActivityArea(activity);
	}

	@Test
	public void sliderStepsTheSimulationAndTransportsBurnFuel() {
		Activity dispatch = commanded(DispatchActivity.class, "Fuel commander", "Helicopter 2");
		LocationParameter from = ActivityUtils.getParamByClassAndName(dispatch, LocationParameter.class, "starting location");
		LocationParameter to = ActivityUtils.getParamByClassAndName(dispatch, LocationParameter.class, "destination");
		// Both areas are 10 by 10, so measured between corners or between centres they are 300
		// apart in x and 400 in y, 500 map units in a straight line.
		from.getValue().setArea(new Rectangle(0, 0, 10, 10));
		to.getValue().setArea(new Rectangle(300, 400, 10, 10));
		Gui.settle();
		assertEquals(500 * ReferenceHolder.geoView.getScale(), from.getValue().distanceTo(to.getValue()), 0.001);
		assertTrue(dispatch.canBeSimulated());

		showOnTimeline(dispatch);
		JSlider slider = Gui.find(timeView, JSlider.class, s -> true);
		Agent helicopter = agent("Helicopter 2");
		// Moving the slider to its maximum runs the simulation to its end.
		Gui.onEdt(() -> slider.setValue(slider.getMaximum()));
		Gui.settle();
		// capacity 110, consumption 15 per 100 km: 110 - 15 * 0.75
		assertEquals(98, helicopter.getAgentSimulationState().getProperty(DefaultAgentSimulationState.FUEL_LEVEL));

		// Moving back to one above the minimum must restore the full 110 units of fuel.
		Gui.onEdt(() -> slider.setValue(slider.getMinimum() + 1));
		Gui.settle();
		assertEquals(110, helicopter.getAgentSimulationState().getProperty(DefaultAgentSimulationState.FUEL_LEVEL));
	}

	@Test
	public void mapListsEachLocationOnceAndADraggedRectangleBecomesItsArea() {
		ActivityNode dispatchNode = TaskViewJobsTest.add(DispatchActivity.class);
		ActivityNode firstAidNode = TaskViewJobsTest.add(FirstAidActivity.class);
		// Linking the dispatch's next port to the first aid's previous port makes the destination
		// and the accident location a single shared location.
		TaskViewJobsTest.drag(dispatchNode.getNextPort(), dispatchNode, firstAidNode.getPreviousPort(), firstAidNode);
		Activity dispatch = dispatchNode.getActivity();
		Gui.showTab(frame, "Geographical view");
		GeoView geoView = ReferenceHolder.geoView;
		DefaultComboBoxModel locations = geoView.getLocationModel();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < locations.getSize(); i++) {
			names.add(locations.getElementAt(i).toString());
		}
		assertTrue(names.contains("starting location of " + dispatch));
		// The destination must appear in exactly one entry, and that entry also names the accident
		// location.
		List<String> shared = names.stream().filter(n -> n.contains("destination of " + dispatch)).collect(Collectors.toList());
		assertEquals(1, shared.size());
		assertTrue(shared.get(0).contains("Accident location of " + firstAidNode.getActivity()));

		Location start = ActivityUtils.getParamByClassAndName(dispatch, LocationParameter.class, "starting location").getValue();
		JComboBox list = Gui.find(geoView, JComboBox.class, c -> c.getModel() == locations);
		// The selected location receives the next rectangle drawn on the map.
		Gui.onEdt(() -> list.setSelectedItem(start));
		ScrollableMap map = Gui.find(geoView, ScrollableMap.class, m -> true);
		// Dragging from (100,120) to (180,200) draws an 80 by 80 rectangle.
		for (Point at : new Point[] { new Point(100, 120), new Point(100, 120), new Point(180, 200) }) {
			Gui.onEdt(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, 0L, 0, at.x, at.y, 0, false)));
		}
		// The answer is set up before the event that ends the drag, and the reference then holds
		// the question the dialog asked.
		AtomicReference<String> question = Gui.answer("to selected area?", "Yes");
		Gui.onEdt(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0L, 0, 190, 210, 0, false)));
		Gui.settle();

		assertTrue(question.get().contains("Set starting location of " + dispatch));
		assertEquals(new Rectangle(100, 120, 80, 80), start.getArea());
		// With the start placed and the destination not yet placed, the transport critic should
		// drop its start complaint but keep the end one.
		String critique = ActivityStructureCritic.getSingleton().getStructureCritic("transport activity critic").getErrorMessage(dispatch);
		assertFalse(critique.contains("start location of " + dispatch));
		assertTrue(critique.contains("end location of " + dispatch));

		// dragged up and to the left, the rectangle is the same
		Location end = ActivityUtils.getParamByClassAndName(dispatch, LocationParameter.class, "destination").getValue();
		Gui.onEdt(() -> list.setSelectedItem(end));
		// From (300,320) to (250,290) the rectangle keeps its top-left corner at (250,290) and
		// measures 50 by 30.
		for (Point at : new Point[] { new Point(300, 320), new Point(300, 320), new Point(250, 290) }) {
			Gui.onEdt(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, 0L, 0, at.x, at.y, 0, false)));
		}
		Gui.answer("to selected area?", "Yes");
		Gui.onEdt(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0L, 0, 240, 280, 0, false)));
		Gui.settle();
		assertEquals(new Rectangle(250, 290, 50, 30), end.getArea());
	}
}
