/*
 * Starts ComPlan with user.dir set to a fresh empty temporary directory and cancels the folder
 * chooser. Passes only when the map warning names the directory as invalid and the main window
 * still opens.
 */
package garterio.gui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ResourceDirectoryTest {

	@Test
	public void cancellingTheFolderChooserWarnsAndStillOpensTheWindow() throws Exception {
		File emptyDir = Files.createTempDirectory("complan").toFile();
		System.setProperty("user.dir", emptyDir.getAbsolutePath());
		Gui.answer("Select resource directory", "Cancel");
		AtomicReference<String> warning = Gui.answer("Map will not be available", "OK");

		ComPlan frame = Gui.startComPlan("NoMap");

		assertTrue(warning.get().contains("Invalid resource directory."));
		assertTrue(frame.isShowing());
	}
}
