/*
 * Starts one application instance for the whole class and drives the critique panel through its
 * CheckBoxList. listed reads the box texts from the list model, box finds a box by its text, and
 * clickBox sends a synthetic mouse press inside a row so the list's own toggle handler runs. Each
 * test builds activities, changes their times, agents or parameters, and then checks a critic's
 * consistency, text, violation map or colour. The frame and time view are also handed to
 * TimelineAndMapTest and ResourceAndOrganizationTest so that their helpers work here. Nothing is
 * reset between tests.
 */
package garterio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.LocationParameter;
import garterio.constraints.ActivityStructureCritic;
import garterio.constraints.AgentMutex;
import garterio.constraints.ConstraintFactory;
import garterio.constraints.FuelLowCritic;
import garterio.constraints.ResourceUsageCritic;
import garterio.constraints.StandardConstraint;
import garterio.constraints.TimeCalculator;
import garterio.constraints.TooLongTime;
import garterio.gui.graph.ActivityNode;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;
import garterio.scenarios.standard.AgentParameterName;
import garterio.scenarios.standard.CorrectOrdering;
import garterio.scenarios.standard.DefaultActivity;
import garterio.scenarios.standard.DispatchActivity;
import garterio.scenarios.standard.FirstAidActivity;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 13: the critique panel and its eight critics, each found and recovered from. */
public class CriticsTest {

	static ComPlan frame;
	static CheckBoxList boxes;

	@BeforeClass
	public static void start() {
		// TimelineAndMapTest's static fields are set here because its helpers, used throughout
		// this class, run against this frame.
		frame = TaskViewJobsTest.startComPlan("Critic");
		TimelineAndMapTest.frame = frame;
		TimelineAndMapTest.timeView = ReferenceHolder.timeView;
		// The first CheckBoxList in the content pane is taken as the critique panel's list.
		boxes = Gui.find(frame.getContentPane(), CheckBoxList.class, l -> true);
	}

	static StandardConstraint critic(Class<?> type) {
		// One instance is kept per critic class; the cast fits every critic used here.
		return (StandardConstraint) ConstraintFactory.getSingletonConstraint(type);
	}

	static List<String> listed() {
		// Names are read from the model in its own order. A name that is not listed makes indexOf
		// return -1, so box and clickBox would fail.
		List<String> names = new ArrayList<String>();
		DefaultListModel model = (DefaultListModel) boxes.getModel();
		for (int i = 0; i < model.size(); i++) {
			names.add(((ConstraintCheckBox) model.get(i)).getText());
		}
		return names;
	}

	static ConstraintCheckBox box(String name) {
		DefaultListModel model = (DefaultListModel) boxes.getModel();
		return (ConstraintCheckBox) model.get(listed().indexOf(name));
	}

	static void clickBox(String name) {
		int index = listed().indexOf(name);
		// The point 5 pixels in from the row's left edge at half its height lies inside the cell
		// bounds. This passes the list's bounds check, so the press toggles that row's box.
		Rectangle cell = boxes.getCellBounds(index, index);
		Gui.onEdt(() -> boxes.dispatchEvent(new MouseEvent(boxes, MouseEvent.MOUSE_PRESSED, 0L, 0,
				cell.x + 5, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1)));
	}

	static String criticText() {
		return Gui.find(frame.getContentPane(), JTextArea.class, t -> true).getText();
	}

	static void shift(Activity activity, int minutes) {
		// Both values are cloned, so the parameters' own Calendars are not changed before
		// setValue.
		Calendar start = (Calendar) ActivityUtils.getStartTimeParameter(activity).getValue().clone();
		start.add(Calendar.MINUTE, minutes);
		Calendar end = (Calendar) ActivityUtils.getEndTimeParameter(activity).getValue().clone();
		end.add(Calendar.MINUTE, minutes);
		// The end is set before the start. For a later shift, the start then never passes the
		// current end, which would push the end by the ten-minute rule. Settling between the two
		// steps lets each adjustment finish.
		ActivityUtils.getEndTimeParameter(activity).setValue(end);
		Gui.settle();
		ActivityUtils.getStartTimeParameter(activity).setValue(start);
		Gui.settle();
	}

	static void setEnd(Activity activity, int minutesAfterStart) {
		// The end is counted from the current start, so setEnd(a, 90) makes a 90-minute activity.
		Calendar end = (Calendar) ActivityUtils.getStartTimeParameter(activity).getValue().clone();
		end.add(Calendar.MINUTE, minutesAfterStart);
		ActivityUtils.getEndTimeParameter(activity).setValue(end);
		Gui.settle();
	}

	@Test
	public void panelListsTheCriticsOfTheShownViewWithTheirDescriptions() {
		String[][] expected = { { "Task View", "TooLongTime", "ActivityStructureCritic", "AgentMutex", "CorrectOrdering" },
				{ "Resource View", "TooLongTime", "NonSuitableAgent", "AgentMutex" },
				{ "Timeline View", "ResourceUsageCritic", "FuelLowCritic", "TimeCalculator" },
				{ "Geographical view", "TooLongTime", "FuelLowCritic", "AgentMutex" } };
		// Each tab switch must swap the list to that view's critics, in exactly this order.
		for (String[] view : expected) {
			Gui.showTab(frame, view[0]);
			List<String> critics = new ArrayList<String>(List.of(view).subList(1, view.length));
			assertEquals(critics, listed());
		}
		// The box's tooltip carries its critic's description.
		assertEquals(critic(FuelLowCritic.class).getDescription(), box("FuelLowCritic").getToolTipText());
	}

	@Test
	public void aClickTicksACriticAndTickingAnotherTextCriticUnticksTheFirst() {
		Gui.showTab(frame, "Task View");
		clickBox("CorrectOrdering");
		assertTrue(critic(CorrectOrdering.class).isActive());
		assertTrue(box("CorrectOrdering").isSelected());

		// Ticking a second text critic must untick the first, in both the critic and its box. The
		// text area then shows the new critic's description.
		clickBox("AgentMutex");
		assertTrue(critic(AgentMutex.class).isActive());
		assertFalse(critic(CorrectOrdering.class).isActive());
		assertFalse(box("CorrectOrdering").isSelected());
		assertTrue(criticText().contains(critic(AgentMutex.class).getDescription()));

		// A second click on a ticked box turns its critic off again.
		clickBox("AgentMutex");
		assertFalse(critic(AgentMutex.class).isActive());
	}

	@Test
	public void correctOrderingRefusesUnalignedLocationsAndTheBoxTurnsRedUntilAnOrderingFits() {
		Gui.showTab(frame, "Task View");
		Activity plain = new DefaultActivity(null);
		Activity dispatch = new DispatchActivity(null);
		Activity firstAid = new FirstAidActivity(null);

		// A refused ordering must make the critic inconsistent and paint its box red. The message
		// names both activities and the location the later one needs.
		assertFalse(plain.canComeBefore(dispatch));
		assertFalse(critic(CorrectOrdering.class).isConsistent());
		assertEquals(Color.RED, box("CorrectOrdering").getBackground());
		assertTrue(((CorrectOrdering) critic(CorrectOrdering.class)).getText().contains(plain + " and a stationary location or a start location in " + dispatch));

		// One ordering that fits must bring back consistency and a white box.
		assertTrue(dispatch.canComeBefore(firstAid));
		assertTrue(critic(CorrectOrdering.class).isConsistent());
		assertEquals(Color.WHITE, box("CorrectOrdering").getBackground());
	}

	@Test
	public void tooLongTimeFlagsAnActivityLongerThanItsMaxTime() {
		Activity activity = new DefaultActivity(null);
		// At 90 minutes the activity must be flagged. Choosing 120 in its max time combo must
		// clear the flag.
		setEnd(activity, 90);
		assertTrue(critic(TooLongTime.class).getViolationActivities().get(activity));

		JComboBox maxTime = Gui.find(ActivityUtils.getMaxTimeParameter(activity).getComponent(), JComboBox.class, c -> true);
		Gui.onEdt(() -> maxTime.setSelectedItem(120));
		Gui.settle();
		assertFalse(critic(TooLongTime.class).getViolationActivities().get(activity));
	}

	@Test
	public void structureCriticNamesActivitiesWithoutParentOrAgents() {
		Activity parent = new DefaultActivity(null);
		// An activity added through the task view has no parent and no agent, so both structure
		// messages appear.
		ActivityNode node = TaskViewJobsTest.add(FirstAidActivity.class);
		Activity firstAid = node.getActivity();
		ActivityStructureCritic structure = ActivityStructureCritic.getSingleton();
		assertTrue(structure.getText().contains(firstAid + " should have a parent activity"));
		assertTrue(structure.getText().contains(firstAid + " must have at least one agent assigned"));
		assertFalse(structure.isConsistent());

		// A parent, a commander and an agent together must clear both messages.
		firstAid.setParent(parent);
		TaskViewJobsTest.setCommander(node, "Structure commander");
		ActivityUtils.getMainAgentParameter(firstAid).selectAgent(TimelineAndMapTest.agent("Ambulance 2"));
		Gui.settle();
		assertFalse(structure.getText().contains(firstAid + " should have a parent activity"));
		assertFalse(structure.getText().contains(firstAid + " must have at least one agent"));

		ActivityNode removed = TaskViewJobsTest.add(FirstAidActivity.class);
		assertTrue(structure.getText().contains(removed.getActivity() + " should have a parent activity"));
		// Deleting the node must drop its message. The deleted activity can no longer be
		// simulated, and a later change signal on it must not bring the message back.
		TaskViewJobsTest.deleteSelected(TaskViewJobsTest.fig(removed));
		assertFalse(structure.getText().contains(removed.getActivity() + " should have a parent activity"));
		assertFalse(removed.getActivity().canBeSimulated());
		removed.getActivity().signalParamChanged();
		Gui.settle();
		assertFalse(structure.getText().contains(removed.getActivity() + " should have a parent activity"));
	}

	@Test
	public void agentMutexFlagsOneAgentUnderTwoCommandersAtOverlappingTimes() {
		// Both activities use the same agent under two commanders, and the first assertion
		// requires their times to overlap.
		Activity first = TimelineAndMapTest.commanded(DefaultActivity.class, "Mutex commander A", "Armored Car 1");
		Activity second = TimelineAndMapTest.commanded(DefaultActivity.class, "Mutex commander B", "Armored Car 1");
		second.signalActivityUpdated();
		Gui.settle();
		assertFalse(critic(AgentMutex.class).isConsistent());
		assertTrue(((AgentMutex) critic(AgentMutex.class)).getText().contains("Armored Car 1 is already committed to activity"));

		// Shifting the second activity by two hours removes the overlap. Both activities are
		// signalled so the mutex checks each again.
		shift(second, 120);
		first.signalActivityUpdated();
		second.signalActivityUpdated();
		Gui.settle();
		assertTrue(critic(AgentMutex.class).isConsistent());

		// another activity of the first commander overlaps the second without the shared agent
		ActivityNode node = TaskViewJobsTest.add(DefaultActivity.class);
		TaskViewJobsTest.setCommander(node, "Mutex commander A");
		Activity withoutAgent = node.getActivity();
		// Passing withoutAgent keeps the shared agent off the new activity, which is then shifted
		// to overlap the second. The same commander without the shared agent must not count as a
		// clash.
		ActivityUtils.getMainAgentParameter(first).deSelectAgent(TimelineAndMapTest.agent("Armored Car 1"), withoutAgent);
		shift(withoutAgent, 120);
		first.signalActivityUpdated();
		Gui.settle();
		assertTrue(critic(AgentMutex.class).isConsistent());
	}

	@Test
	public void timeCalculatorFlagsTooLittleTimeForTheSimulatedWork() {
		Activity firstAid = TimelineAndMapTest.commanded(FirstAidActivity.class, "First aid commander", "Ambulance 1");
		JComboBox injured = Gui.find(ActivityUtils.getParamByClassAndName(firstAid, garterio.activities.parameters.NumberSelectionParameter.class,
				"number injured").getComponent(), JComboBox.class, c -> true);
		Gui.onEdt(() -> injured.setSelectedItem(8));
		// Eight injured need two rounds of 15 minutes, 30 minutes in all. A 20-minute window is
		// therefore flagged, and widening it to 40 clears the flag.
		setEnd(firstAid, 20);
		// two rounds of 15 minutes for four patients each
		assertTrue(critic(TimeCalculator.class).getViolationActivities().get(firstAid));
		assertFalse(critic(TimeCalculator.class).isConsistent());

		setEnd(firstAid, 40);
		assertFalse(critic(TimeCalculator.class).getViolationActivities().get(firstAid));
	}

	@Test
	public void resourceUsageCountsTheAgentsInUseAtTheCurrentTime() {
		// One activity with a helicopter and an ambulance is shown on the timeline. Once its box
		// is ticked, the critic's chart must sit inside the time view.
		Activity activity = TimelineAndMapTest.commanded(DefaultActivity.class, "Usage commander", "Helicopter 1", "Ambulance 2");
		TimelineAndMapTest.showOnTimeline(activity);
		clickBox("ResourceUsageCritic");
		ResourceUsageCritic usage = (ResourceUsageCritic) critic(ResourceUsageCritic.class);
		assertNotNull(Gui.find(ReferenceHolder.timeView, ChartPanel.class, p -> p == usage.getComponent()));
		javax.swing.JSlider slider = Gui.find(ReferenceHolder.timeView, javax.swing.JSlider.class, s -> true);
		// The slider's midpoint is expected to fall inside the activity. The chart, read after
		// painting, must then count two agents in all and one of each kind.
		Gui.onEdt(() -> slider.setValue((slider.getMinimum() + slider.getMaximum()) / 2));
		TimelineAndMapTest.paintChart();
		CategoryDataset data = ((ChartPanel) usage.getComponent()).getChart().getCategoryPlot().getDataset();
		assertEquals(2, data.getValue("All", "All activities").intValue());
		assertEquals(1, data.getValue("Helicopter", "All activities").intValue());
		assertEquals(1, data.getValue("Ambulance", "All activities").intValue());
	}

	@Test
	public void fuelLowTurnsRedWhenAnAgentRunsDryAsTheSliderMoves() {
		Agent helicopter = TimelineAndMapTest.agent("Helicopter 2");
		JPanel panel = helicopter.getPanel();
		// Fuel capacity 10 and consumption 80 are chosen in the agent panel, each combo found
		// beside its label, so the helicopter runs dry on a long trip.
		for (Object[] change : new Object[][] { { "fuel capacity", 10 }, { "fuel consumption", 80 } }) {
			JLabel label = Gui.find(panel, JLabel.class, l -> change[0].equals(l.getText()));
			JComboBox values = Gui.find((JPanel) label.getParent(), JComboBox.class, c -> true);
			Gui.onEdt(() -> values.setSelectedItem(change[1]));
		}
		assertEquals(Integer.valueOf(80), helicopter.getParamByClassAndName(Integer.class, AgentParameterName.FUEL_CONSUMPTION).getValue());
		Activity dispatch = TimelineAndMapTest.commanded(DispatchActivity.class, "Fuel critic commander", "Helicopter 2");
		// The start is near the origin and the destination is far off. At the slider's maximum the
		// agent lacks fuel, while one step past the minimum it still has enough.
		ActivityUtils.getParamByClassAndName(dispatch, LocationParameter.class, "starting location").getValue().setArea(new Rectangle(0, 0, 5, 5));
		ActivityUtils.getParamByClassAndName(dispatch, LocationParameter.class, "destination").getValue().setArea(new Rectangle(900, 700, 5, 5));
		Gui.settle();
		TimelineAndMapTest.showOnTimeline(dispatch);
		clickBox("FuelLowCritic");
		javax.swing.JSlider slider = Gui.find(ReferenceHolder.timeView, javax.swing.JSlider.class, s -> true);

		Gui.onEdt(() -> slider.setValue(slider.getMaximum()));
		assertFalse(critic(FuelLowCritic.class).isConsistent());
		assertEquals("Agent Helicopter 2 has not enough fuel", ((FuelLowCritic) critic(FuelLowCritic.class)).getText());
		Gui.onEdt(() -> slider.setValue(slider.getMinimum() + 1));
		assertTrue(critic(FuelLowCritic.class).isConsistent());
	}

	@Test
	public void nonSuitableAgentDrawsAnUnfitAgentsLineInRed() {
		ActivityNode node = TaskViewJobsTest.add(FirstAidActivity.class);
		TaskViewJobsTest.setCommander(node, "Suitability commander");
		ActivityUtils.getMainAgentParameter(node.getActivity()).selectAgent(TimelineAndMapTest.agent("Helicopter 1"));
		ResourceAndOrganizationTest.frame = frame;
		ResourceAndOrganizationTest.resourceGraph = ReferenceHolder.resourceView.getGraph();
		// The activity is selected in the resource view before its critic is ticked. The view is
		// then validated and painted into an off-screen image.
		ResourceAndOrganizationTest.clickInResourceView(node);
		clickBox("NonSuitableAgent");
		ResourceView view = ReferenceHolder.resourceView;
		Gui.onEdt(view::validate);
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		Gui.onEdt(() -> view.paint(image.createGraphics()));

		Point from = garterio.misc.Utils.getCenter(view.getActivityArea(node.getActivity()));
		Point to = SwingUtilities.convertPoint(ActivityUtils.getMainAgentParameter(node.getActivity()).getAgentPanel(),
				ActivityUtils.getMainAgentParameter(node.getActivity()).getAgentLocation(TimelineAndMapTest.agent("Helicopter 1")), view);
		// Samples the point three quarters of the way from the activity's centre to the agent's
		// location in view coordinates. From (100,100) to (300,500) this gives (250,400), and that
		// pixel of the connecting line must be red.
		int x = (from.x + 3 * to.x) / 4, y = (from.y + 3 * to.y) / 4;
		assertEquals(Color.RED.getRGB(), image.getRGB(x, y));
	}
}
