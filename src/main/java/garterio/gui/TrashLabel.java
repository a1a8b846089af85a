/*
 * A trash icon label that accepts agent drops through the shared agent transfer handler, shown
 * empty at first and switched to full by setIconFull.
 */
package garterio.gui;

import garterio.misc.ReferenceHolder;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TrashLabel extends JLabel {

	private static final long serialVersionUID = 1L;
	private ImageIcon iconFull;
	/**
	 * Read once at class load, so ReferenceHolder.resourceDir must be set before TrashLabel is
	 * first used, and later changes to it are not seen.
	 */
	private static String rootDir = ReferenceHolder.resourceDir;

	public TrashLabel() {
		super(new ImageIcon(rootDir + System.getProperty("file.separator")
				+ "trashempty.jpg"));
		iconFull = new ImageIcon(rootDir + System.getProperty("file.separator")
				+ "trashfull.jpg");
		setTransferHandler(AgentTransferHandler.getAgentTransferHandler());
	}

	public void setIconFull() {
		this.setIcon(iconFull);
	}
}
