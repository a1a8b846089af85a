/*
 * Defines a radar truck agent that adds only a fixed map symbol character to the base Agent.
 */
package garterio.scenarios.recon;

import garterio.resources.Agent;

/**
 * An agent representing a radar truck
 */
public class RadarTruck extends Agent {
  private static final long serialVersionUID = 1L;

  public RadarTruck(Agent parent, String name) {
    super(parent, name);
  }

  @Override
  public Character getSymbol() {
    return '\uf05d';
  }

}
