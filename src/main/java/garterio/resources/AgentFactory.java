/*
 * Builds an agent tree and returns its top agent, with or without verbose output.
 */
package garterio.resources;

public interface AgentFactory {
	Agent getAgentStructure(boolean verbose);
	Agent getAgentStructure();
	
}
