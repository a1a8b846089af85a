/*
 * Starts the application for one user and checks the main window: the title, the five tabs in
 * order, the critique panel on the west edge, the three AWT menus and two of their items. It ends
 * by ticking the fuel critic while the geographical view is shown.
 */
package garterio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import garterio.constraints.ConstraintFactory;
import garterio.constraints.FuelLowCritic;
import garterio.misc.ReferenceHolder;

import java.awt.BorderLayout;
import java.awt.MenuBar;

import javax.swing.JSlider;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class ComPlanStartTest {

	@Test
	public void startBuildsTabsMenusAndCritiquePanel() {
		ComPlan frame = Gui.startComPlan("Tester", "--resource-dir", "resources");

		assertEquals("ComPlan - Tester", frame.getTitle());
		// The first JTabbedPane found in the content pane is taken as the main tab set.
		JTabbedPane tabs = Gui.find(frame.getContentPane(), JTabbedPane.class, t -> true);
		String[] names = { "Task View", "Organization view", "Resource View", "Timeline View", "Geographical view" };
		assertEquals(names.length, tabs.getTabCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], tabs.getTitleAt(i));
		}
		// The cast requires the content pane to use BorderLayout, and its WEST slot must hold the
		// CritiquePanel.
		assertTrue(((BorderLayout) frame.getContentPane().getLayout())
				.getLayoutComponent(BorderLayout.WEST) instanceof CritiquePanel);
		MenuBar bar = frame.getMenuBar();
		assertEquals("File", bar.getMenu(0).getLabel());
		assertEquals("Activity menu", bar.getMenu(1).getLabel());
		assertEquals("Edit", bar.getMenu(2).getLabel());
		assertNotNull(Gui.menuItem(frame, "Activity menu", "Add RoadBlockActivity"));
		assertNotNull(Gui.menuItem(frame, "Edit", "Delete selected"));

		// A simulation critic ticked before the Timeline was ever drawn leaves its slider off.
		Gui.showTab(frame, "Geographical view");
		// The critic is switched on through setActive on the event thread, not through its box.
		Gui.onEdt(() -> ((FuelLowCritic) ConstraintFactory.getSingletonConstraint(FuelLowCritic.class)).setActive(true));
		assertFalse(Gui.find(ReferenceHolder.timeView, JSlider.class, s -> true).isEnabled());
	}
}
