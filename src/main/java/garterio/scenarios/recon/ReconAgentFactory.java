/*
 * Implements AgentFactory for the recon scenario; both getAgentStructure variants return null,
 * with or without forceUpdate.
 */
package garterio.scenarios.recon;

import garterio.resources.Agent;
import garterio.resources.AgentFactory;

public class ReconAgentFactory implements AgentFactory {

  @Override
  public Agent getAgentStructure() {
    return null;
  }

  @Override
  public Agent getAgentStructure(boolean forceUpdate) {
    return null;
  }

}
