/*
 * Runs TaskView's own main with the resources folder and drives it through TaskViewJobsTest's
 * helpers, which are repointed at the task view frame by overwriting their static frame and graph.
 * It adds a dispatch node and a first aid node, checks that a port is painted, and links the two
 * with an ordering edge. It then saves to a temporary file, resets the graph and opens the file
 * again, expecting both nodes and the edge back.
 */
package garterio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import garterio.gui.graph.ActivityFigNode;
import garterio.gui.graph.ActivityNode;
import garterio.gui.graph.OrderingEdge;
import garterio.scenarios.standard.DispatchActivity;
import garterio.scenarios.standard.FirstAidActivity;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;
import org.tigris.gef.graph.presentation.JGraph;

/** Job 15: the task view started on its own adds, connects, saves and opens a plan. */
public class StandaloneTaskViewTest {

	@Test
	public void startsWithItsMenusAndAddsConnectsSavesAndOpensAPlan() throws Exception {
		TaskView.main(new String[] { "--resource-dir", "resources" });
		Gui.waitUntil(() -> findTaskViewFrame() != null, "task view frame");
		Frame frame = findTaskViewFrame();
		assertNotNull(Gui.menuItem(frame, "Activity menu", "Add DispatchActivity"));
		// add, drag, fig and edges read these statics, so both must be set before the first add.
		// TaskViewJobsTest.taskView is left as it was.
		TaskViewJobsTest.frame = frame;
		TaskViewJobsTest.graph = Gui.find(frame, JGraph.class, g -> true);

		ActivityNode dispatch = TaskViewJobsTest.add(DispatchActivity.class);
		ActivityNode firstAid = TaskViewJobsTest.add(FirstAidActivity.class);
		// The round ports are filled with the texture from the resource folder.
		JGraph graph = TaskViewJobsTest.graph;
		// The whole graph is painted off screen into an RGB image. The pixel at the centre of the
		// dispatch node's parent port must not be pure white.
		BufferedImage image = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
		Gui.onEdt(() -> graph.paint(image.createGraphics()));
		Point port = TaskViewJobsTest.center(((ActivityFigNode) TaskViewJobsTest.fig(dispatch)).getPortFig(dispatch.getParentPort()));
		assertNotEquals(Color.WHITE.getRGB(), image.getRGB(port.x, port.y));
		TaskViewJobsTest.drag(dispatch.getNextPort(), dispatch, firstAid.getPreviousPort(), firstAid);
		assertEquals(1, TaskViewJobsTest.edges(OrderingEdge.class).size());
		File file = File.createTempFile("standalone", ".ser");
		// The chooser thread must be running before the menu item is chosen, because choose does
		// not return until the item's listeners do.
		TaskViewJobsTest.chooseInFileDialog(file);
		Gui.choose(frame, "File", "Save");
		Gui.choose(frame, "File", "Reset graph");
		assertTrue(TaskViewJobsTest.model().getNodes().isEmpty());
		TaskViewJobsTest.chooseInFileDialog(file);
		Gui.choose(frame, "File", "Open");

		assertEquals(2, TaskViewJobsTest.model().getNodes().size());
		OrderingEdge edge = TaskViewJobsTest.edges(OrderingEdge.class).get(0);
		assertEquals(dispatch.getActivity().toString(), edge.getBeforeActivity().toString());
		assertNotNull(TaskViewJobsTest.fig(edge));
	}

	/**
	 * Returns the first showing frame whose AWT menu bar has File > Save, or null until the task
	 * view has opened such a frame.
	 */
	private static Frame findTaskViewFrame() {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && frame.getMenuBar() != null && Gui.menuItem(frame, "File", "Save") != null) {
				return frame;
			}
		}
		return null;
	}
}
