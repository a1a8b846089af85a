/*
 * Agent with its own fixed symbol code; it can only be built without a parent.
 */
package garterio.resources;

public class Leader extends Agent {

  private static final long serialVersionUID = 1L;

  public Leader(String name) {
    super(name);
  }

  
  @Override
  public Character getSymbol() {
  	return 61475;
  }
  
}
