/*
 * Three levels of fitness of an agent for an activity, each paired with a display colour.
 */
package garterio.resources;

import java.awt.Color;

public enum Suitability {
  FIT(Color.GREEN), POSSIBLE(Color.YELLOW), UNFIT(Color.RED);
  private Color color = Color.BLACK;
  private Suitability(Color color) {
    this.color = color;
  }
  
  public Color getPaint() {
    return color;
  }
}
