/*
 * Defines a UAV agent that supplies its own map symbol character and draws it in a named 48-point
 * plain font, built anew on each call.
 */
package garterio.scenarios.recon;

import garterio.resources.Agent;

import java.awt.Font;

public class UAVAgent extends Agent {
  private static final long serialVersionUID = 1L;

  public UAVAgent(Agent parent, String name) {
    super(parent, name);
  }

  @Override
  public Character getSymbol() {
    return '\uf0be';
  }
  
  @Override
  public Font getSymbolFont() {
    return new Font("MapSym-NU-Air-APP6a", Font.PLAIN, 48);
  }

}
