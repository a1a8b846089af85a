/*
 * Concrete agent with no state of its own; its map symbol is a fixed character code.
 */
package garterio.resources;

public class DefaultAgent extends Agent {

  private static final long serialVersionUID = 1L;

  public DefaultAgent(String name) {
    super(name);
  }

  public DefaultAgent(Agent parent, String name) {
    super(parent, name);
  }

  @Override
  public Character getSymbol() {
  	return 61488;
  }
  

}
