/*
 * Carries an agent and its agent parameter through Swing drag and drop as JVM-local object
 * references, so the receiver gets the same objects.
 */
package garterio.gui;

import garterio.activities.parameters.AgentParameter;
import garterio.resources.Agent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class AgentSelection implements Transferable {

	public static DataFlavor agentFlavor, agentParameterFlavor;

	static {
		try {
			agentFlavor = new DataFlavor(
					"application/x-java-jvm-local-objectref;class=garterio.resources.Agent");
			agentParameterFlavor = new DataFlavor(
					"application/x-java-jvm-local-objectref;class=garterio.activities.parameters.AgentParameter");
		} catch (ClassNotFoundException e) {
			Logger.getLogger(AgentSelection.class).fatal(e);
		}
	}
	private Agent agent;
	private AgentParameter param;

	public AgentSelection(Agent agent, AgentParameter param) {
		this.agent = agent;
		this.param = param;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { AgentSelection.agentFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(AgentSelection.agentFlavor);
	}

	/**
	 * Each supported flavor returns its stored reference directly; any other flavor raises
	 * UnsupportedFlavorException.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(AgentSelection.agentFlavor)) {
			return this.agent;
		} else if (flavor.equals(AgentSelection.agentParameterFlavor)) {
			return this.param;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * Used by the transfer handler as the drag image.
	 */
	public ImageIcon getPicture() {
		return this.agent.getPicture();
	}
}
