/*
 * Shows the shared activity graph with a panel below it for the selected activity's main agent,
 * and keeps that panel and the graph selection in step. Selecting a single activity node rebuilds
 * the lower panel with the activity's agent panel and a TrashLabel. If the activity is agent
 * assignable, every other agent-assignable node with an equal commander value is also added to the
 * selection. While it does this the handler sets internalSelectionUpdate, so those additions are
 * not handled as new selections. The graph also uses the shared agent transfer handler, and this
 * view repaints when a transfer completes or an activity name changes.
 */
package garterio.gui;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.ActivityParameter;
import garterio.activities.parameters.AgentParameter;
import garterio.activities.parameters.CommanderParameter;
import garterio.gui.graph.ActivityFigNode;
import garterio.gui.graph.ActivityNode;
import garterio.misc.ReferenceHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.tigris.gef.base.Editor;
import org.tigris.gef.event.GraphSelectionEvent;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.graph.presentation.JGraph;

/**
 * Contains the resource view. Usually added to a JFrame to be shown to the user.
 * 
 */
public class ResourceView extends AbstractView implements TransferListener {

	private static final long serialVersionUID = 1L;
	/** Panel for holding agent panels. */
	private transient JPanel resourcePanel;
	/** Graph displaying the ResourceView. */
	private JGraph graph;
	/**
	 * One label instance is reused for every "nothing to show" case; it is safe to add repeatedly
	 * because the panel is emptied first.
	 */
	protected Component defaultLabel;
	/** Set while this view changes the selection itself, so the change is not handled again. */
	private boolean internalSelectionUpdate;
	protected Activity selectedActivity;

	private JPanel southPanel;

	/** Default constructor. */
	public ResourceView() {
		super(new BorderLayout());
		ReferenceHolder.resourceView = this;
		graph = new JGraph(ReferenceHolder.getGraphModel());
		Dimension graphSize = new Dimension(500, 500);
		graph.setDrawingSize(graphSize);
		graph.setPreferredSize(graphSize);
		
		defaultLabel = new JLabel("No resources to display");
		internalSelectionUpdate = false;
		GraphSelectionListener graphSelectionHandler = new GraphSelectionListener() {
			@Override
			public void selectionChanged(GraphSelectionEvent gse) {
				Vector selection = gse.getSelections();
				// Selection events that arrive while the commander peers are being added are
				// ignored. Otherwise the selection, now larger than one, would reach the else
				// branch and clear the panel.
				if (!internalSelectionUpdate) {
					// Only a selection of exactly one activity fig shows that activity's
					// resources. An empty selection, several figs or a non-activity fig all reset
					// the panel to the default label.
					if (selection.size() == 1
							&& selection.get(0) instanceof ActivityFigNode) {
						ActivityFigNode activityFigNode = (ActivityFigNode) selection
								.get(0);
						selectedActivity = activityFigNode.getActivityNode()
								.getActivity();
						updateResourcePanel(selectedActivity);
						ActivityParameter commanderParam = ActivityUtils
								.getParamByClassAndName(selectedActivity,
										CommanderParameter.class, "commander");
						if (selectedActivity.isAgentAssignable()) {
							// Also select all agent assignable activities with the same commander.
							internalSelectionUpdate = true;
							List nodes = graph.getGraphModel().getNodes();
							Editor editor = graph.getEditor();
							// Values are compared with equals, so the selected activity matches
							// itself and is added to the selection along with its peers.
							for (Object object : nodes) {
								if (object instanceof ActivityNode) {
									ActivityNode node = (ActivityNode) object;
									ActivityParameter nodeCommanderParam = ActivityUtils
											.getParamByClassAndName(node
													.getActivity(),
													CommanderParameter.class,
													"commander");
									if (node.getActivity().isAgentAssignable()
											&& commanderParam.getValue().equals(
													nodeCommanderParam.getValue())) {
										editor.getSelectionManager()
												.addToSelection(
														node.presentationFor(
																editor.getLayerManager()
																		.getActiveLayer()));
									}
								}
							}
							// Repaints the whole editor so the highlights of the nodes added above
							// become visible.
							editor.damageAll();
							internalSelectionUpdate = false;
						}
					} else {
						updateResourcePanel(null);
					}
				}
			}
		};
		TaskView.addGraphSelectionListener(graph, graphSelectionHandler);
		// Drops of agents onto the graph go through the shared handler; registering this view as a
		// listener lets transferComplete refresh it afterwards.
		graph.setTransferHandler(AgentTransferHandler
				.getAgentTransferHandler());
		AgentTransferHandler.getAgentTransferHandler().addTransferListener(this);

		Activity.addNameChangeListener(new NameChangeListener() {

			@Override
			public void nameChanged() {
				graph.revalidate();
				graph.repaint();
			}
		});
		// Two rows: the agent panel above the TrashLabel. A single default label takes the first
		// cell.
		resourcePanel = new JPanel(new GridLayout(2, 1));
		add(graph, "Center");
		southPanel = new JPanel(new BorderLayout());
		southPanel.add(resourcePanel, "Center");
		southPanel.add(critiqueComponent.getPanel(), "South");
		add(southPanel, "South");
	}

	/**
	 * Rebuilds the panel for the given activity. Null, or an activity without a main agent
	 * parameter, shows the default label.
	 */
	protected void updateResourcePanel(Activity activity) {
		// Clearing first keeps repeated selections from piling up components in the grid.
		resourcePanel.removeAll();
		if (activity != null) {
			AgentParameter p = ActivityUtils.getMainAgentParameter(activity);
			if (p != null) {

				resourcePanel.add(p.getAgentPanel());
				resourcePanel.add(new TrashLabel());
			} else {
				resourcePanel.add(defaultLabel);
			}
		} else {
			resourcePanel.add(defaultLabel);
		}
		// Revalidation is needed because the child components changed, not just their contents.
		this.revalidate();
		this.repaint();
	}

	@Override
	public Shape getActivityArea(Activity activity) {
		return TaskView.getActivityArea(graph, activity);
	}

	@Override
	public ArrayList<Activity> getEvaluationActivities() {
		ArrayList<Activity> activities = new ArrayList<Activity>();
		// The result follows the editor's current selection, including commander peers added by
		// the selection handler; non-activity figs are skipped, and an empty selection gives an
		// empty list.
		Vector figs = graph.getEditor().getSelectionManager().getFigs();
		for (Object object : figs) {
			if (object instanceof ActivityFigNode) {
				ActivityFigNode activityFig = (ActivityFigNode) object;
				activities.add(activityFig.getActivityNode().getActivity());
			}
		}
		return activities;
	}
	
	@Override
	public void transferInitialized() {
	}

	@Override
	public void transferComplete() {
		revalidate();
		repaint();
	}

	public JPanel getResourcePanel() {
		return resourcePanel;
	}

	public JGraph getGraph() {
		return graph;
	}
}
