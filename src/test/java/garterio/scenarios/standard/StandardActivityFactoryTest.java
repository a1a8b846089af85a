/*
 * The activity factory held in ReferenceHolder is tested two ways: one test answers its type
 * dialog from a helper thread and checks the built tree, the other creates single activities by
 * class.
 */
package garterio.scenarios.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import garterio.activities.Activity;
import garterio.gui.Gui;
import garterio.misc.ReferenceHolder;

import java.awt.Dialog;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 16: the program's factory builds an activity tree or one activity. */
public class StandardActivityFactoryTest {

	@Test
	public void selectingRescueBuildsItsTree() {
		// Started before the call, the helper thread waits for the dialog that call shows, then
		// selects Rescue and clicks OK on the event thread.
		new Thread(() -> {
			Gui.waitUntil(() -> Gui.dialogWith("Select activity type") != null, "type dialog");
			Dialog dialog = Gui.dialogWith("Select activity type");
			SwingUtilities.invokeLater(() -> {
				Gui.find(dialog, JComboBox.class, c -> true).setSelectedItem("Rescue");
				Gui.find(dialog, javax.swing.AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
			});
		}).start();
		// The test goes on only once the dialog has been answered; a new JFrame owns the dialog.
		Activity rescue = ((StandardActivityFactory) ReferenceHolder.activityFactory).selectActivityType(new JFrame());

		assertEquals(3, rescue.getChildren().size());
		assertTrue(rescue.getChildren().get(0) instanceof DispatchActivity);
		assertTrue(rescue.getChildren().get(1) instanceof FirstAidActivity);
		assertTrue(rescue.getChildren().get(2) instanceof RecoverActivity);
		// The children must also be registered among all activities.
		assertTrue(ReferenceHolder.allActivities.containsAll(rescue.getChildren()));
	}

	@Test
	public void createActivityMakesOneOfTheClassAndNothingForOtherClasses() {
		StandardActivityFactory factory = (StandardActivityFactory) ReferenceHolder.activityFactory;
		RoadBlockActivity roadBlock = factory.createActivity(RoadBlockActivity.class);
		assertTrue(roadBlock.toString().startsWith("Block roads "));
		assertTrue(ReferenceHolder.allActivities.contains(roadBlock));
		// A class the factory does not make gives null; the raw cast gets String.class past the
		// generic bound.
		assertNull(factory.createActivity((Class) String.class));
	}
}
