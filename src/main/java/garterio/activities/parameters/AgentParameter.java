package garterio.activities.parameters;

import garterio.activities.Activity;
import garterio.gui.AgentLabel;
import garterio.misc.ReferenceHolder;
import garterio.resources.Agent;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * An AgentParameter is a special Parameter used by every Activity and
 * AllocationCommands. In the simulation Gui it's responsible for showing and
 * selecting Agent instances.
 * 
 */
public class AgentParameter implements
		AgentChangedListener, Parameter<HashSet<Agent>>, Serializable {

	private static final long serialVersionUID = 1L;

	/** Panel that contains a view of all available Agents */
	private transient JPanel pane;

	/**
	 * Each AgentParameter is owned by a Commander
	 */
	private Commander commander;

	public JPanel getAgentPanel() {
		if (pane == null) {
			// Three columns and any number of rows. Labels are added in getAllAgents order, and
			// getAgentLocation relies on that order.
			pane = new JPanel(new GridLayout(0, 3));
			for (Agent agent : getAllAgents()) {
				AgentLabel label = agent.getLabel(this);
				pane.add(label);
			}
		}
		return pane;
	}

	/**
	 * Returns the coordinates of the center of the specified agent, relative to
	 * it's container pane.
	 * 
	 * @param agent
	 * @return Point
	 */
	public Point getAgentLocation(Agent agent) {
		Component c = null;
		Point center = new Point();
		try {
			Vector<Agent> allAgents = getAllAgents();
			// The component index equals the agent's position in getAllAgents. An unknown agent
			// gives index -1, and getComponent then throws, so the catch block handles it.
			c = getAgentPanel().getComponent(allAgents.indexOf(agent));
			Rectangle rect = c.getBounds();
			center.x = (int) rect.getCenterX();
			center.y = (int) rect.getCenterY();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(
					"No label for agent " + agent);
			e.printStackTrace();
		}
		// If the lookup fails, the point stays at (0, 0).
		return center;
	}

	/**
	 * Don't use This method should never be called, use
	 * {@link garterio.activities.parameters.AgentParameter#getCommander
	 * getCommander} instead.
	 */
	@Override
	public HashSet<Agent> getValue() {
		throw new UnsupportedOperationException(
				"AgentParameter.getValue() is not supported");
	}

	/**
	 * Showing if the parent commander has any agents yet
	 * 
	 * @return boolean
	 */
	@Override
	public boolean hasValue() {
		// True once any activity mapping of the commander holds at least one agent.
		return !commander.getSubordinates().isEmpty();
	}

	/**
	 * Checks if selecting the Agent is allowed, if so adds the associated label
	 * to the list of selected agents, and notifies the parent Activity.
	 * 
	 * @param a
	 *            Agent
	 * @return if the agent could be selected
	 */
	public boolean selectAgent(Agent a) {
		// The candidate set is built separately and checked before the commander or listeners are
		// touched.
		HashSet<Agent> agents = (HashSet<Agent>) commander.getSubordinates()
				.clone();
		agents.add(a);
		boolean valueOk = Activity.isConsistent(null, this, agents);
		if (valueOk) {
			// Listened to once, while the agent is a subordinate of this commander.
			if (!commander.getSubordinates().contains(a)) {
				a.addAgentChangedListener(this);
			}
			// The commander maps the agent before the activities are signalled, so critics
			// checking on the signal see it.
			commander.agentAdded(a);
			agentChanged(a);
		}
		return valueOk;
	}

	/**
	 * Checks if deselecting the Agent is allowed, if so removes the associated
	 * label from the list of selected agents, and notifies the parent Activity
	 * and Commander.
	 * 
	 * @param agent
	 *            Agent
	 * @param activity
	 *            the activity the agent is removed from
	 * @return if the agent could be deselected
	 */
	public boolean deSelectAgent(Agent agent, Activity activity) {
		HashSet<Agent> agents = (HashSet<Agent>) commander.getSubordinates()
				.clone();
		agents.remove(agent);
		// Unlike selectAgent, the check gets the activity, and the commander removes the agent
		// from that activity's set only.
		boolean valueOk = Activity.isConsistent(activity, this, agents);
		if (valueOk) {
			commander.agentRemoved(activity, agent);
			// Other activities of the commander may still hold the agent.
			if (!commander.getSubordinates().contains(agent)) {
				agent.removeAgentChangedListener(this);
			}
			agentChanged(agent);
		}
		return valueOk;
	}

	/**
	 * Only way to create AgentParameters
	 * 
	 * @param commander
	 * @param name
	 * 
	 */
	public AgentParameter(String name, Commander commander) {
		this.commander = commander;
	}

	/**
	 * @return "Select agents"
	 */
	public String toString() {
		return "Select agents";
	}

	/**
	 * Wrapping method to OM's getAllAgents
	 * 
	 * @return
	 */
	private Vector<Agent> getAllAgents() {
		return ReferenceHolder.organizationModel.getAllAgents();
	}

	/**
	 * Called when an agent is selected, deselected or changed; notifies all
	 * activities of the commander.
	 */
	public void agentChanged(Agent agent) {
		commander.notifyActivities();
	}

	public Commander getCommander() {
		return commander;
	}

}
