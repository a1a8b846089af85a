/*
 * Moves agents by drag and drop through one shared handler instance. A drag from an AgentLabel
 * packs the agent into an AgentSelection. Dropping on a graph assigns the agent to the main agent
 * parameter of each selected activity node. Dropping on a TrashLabel removes it from the
 * activities selected in the resource view's graph. Registered listeners hear when a transfer
 * starts and when an import succeeds.
 */
package garterio.gui;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.gui.graph.ActivityFigNode;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;
import org.tigris.gef.base.Selection;
import org.tigris.gef.graph.presentation.JGraph;

public class AgentTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;
	private transient ArrayList<TransferListener> listeners = new ArrayList<TransferListener>();
	private transient Logger logger = Logger.getLogger(getClass());

	private static AgentTransferHandler handler = new AgentTransferHandler();

	private AgentTransferHandler() {	
	}

	public static AgentTransferHandler getAgentTransferHandler() {
		return handler;
	}

	public void addTransferListener(TransferListener l) {
		listeners.add(l);
	}

	public Icon getVisualRepresentation(final Transferable t) {
		if (t instanceof AgentSelection) {
			AgentSelection agentSelection = (AgentSelection) t;
			return agentSelection.getPicture();
		} else {
			return super.getVisualRepresentation(t);
		}
	}

	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		// Only graph and trash targets accept drops, and only when the agent flavor is offered.
		boolean canImportFlavors = ((comp instanceof TrashLabel) || (comp instanceof JGraph))
				&& Arrays.asList(transferFlavors).contains(AgentSelection.agentFlavor);
		return canImportFlavors;
	}

	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// For any component other than an AgentLabel this returns null, yet listeners are still
		// told a transfer began.
		Transferable t = null;
		if (c instanceof AgentLabel) {
			AgentLabel agentLabel = (AgentLabel) c;
			t = new AgentSelection(agentLabel.getAgent(), agentLabel.getAgentParam());
		}
		// Send transfer message to listeners
		for (TransferListener listener : listeners) {
			listener.transferInitialized();
		}
		return t;
	}

	@Override
	public boolean importData(JComponent comp, Transferable t) {
		boolean success = false;
		if (comp instanceof JGraph) {
			JGraph graph = (JGraph) comp;
			Vector<Selection> selections = graph.getEditor().getSelectionManager().selections();
			logger.debug("importData called with JGraph");
			for (Selection selection : selections) {
				if (selection.getContent() instanceof ActivityFigNode) {
					ActivityFigNode activityFigNode = (ActivityFigNode) selection.getContent();
					Activity selectedActivity =  activityFigNode.getActivityNode().getActivity();
					logger.debug("Attempting to import agent to " + selectedActivity);
					// Activities that are not agent-assignable are skipped.
					if (selectedActivity.isAgentAssignable()) {
						try {
							// success is overwritten per node. With two selected nodes where the
							// first assignment succeeds and the second fails, the result is false
							// and no completion is sent.
							success = ActivityUtils.getMainAgentParameter(selectedActivity).selectAgent((Agent)t.getTransferData(AgentSelection.agentFlavor));
							logger.debug("Selecting agent " + (success ? "succeeded" : "failed"));
						}catch(Exception e) {
							// A failure is logged with its stack trace and leaves success as the
							// previous node set it.
							StringWriter stackTraceWriter = new StringWriter();
							e.printStackTrace(new PrintWriter(stackTraceWriter));
							logger.error(e + "\n" + stackTraceWriter.getBuffer());
						}
					} else {
						logger.debug(selectedActivity + " needs a commander");
					}
				} 
			}
			
		} else if (comp instanceof TrashLabel) {
			// A NullPointerException anywhere in this branch, such as from an unset resource view,
			// is caught and logged, and the drop reports the success reached so far.
			try {
				Vector<Selection> selections = ReferenceHolder.resourceView.getGraph().getEditor().getSelectionManager().selections();
				for (Selection selection : selections) {
					if (selection.getContent() instanceof ActivityFigNode) {
						ActivityFigNode activityFigNode = (ActivityFigNode) selection.getContent();
						Activity selectedActivity =  activityFigNode.getActivityNode().getActivity();
						try {
							ActivityUtils.getMainAgentParameter(selectedActivity).deSelectAgent(
									(Agent) t.getTransferData(AgentSelection.agentFlavor), selectedActivity);
							// Any removal that completes without a flavor or IO error counts as
							// success and fills the trash icon.
							success = true;
							((TrashLabel) comp).setIconFull();
						} catch (UnsupportedFlavorException e) {
							logger.error(e);
						} catch (IOException e) {
							logger.error(e);		
						}
					}
				}
			} catch (NullPointerException e) {
				logger.error(e);
			}
		}
		// Listeners are told of completion only for successful imports.
		if (success) {
			// Send transfer message to listeners
			for (TransferListener listener : listeners) {
				listener.transferComplete();
			}
		}
		return success;
	}
}
