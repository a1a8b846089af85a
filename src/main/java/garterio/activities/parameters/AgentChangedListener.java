/*
 * Callback taking a changed agent; AgentParameter implements it to signal activities.
 */
package garterio.activities.parameters;

import garterio.resources.Agent;

public interface AgentChangedListener {
	public void agentChanged(Agent a);
}
