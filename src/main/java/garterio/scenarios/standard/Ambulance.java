/*
 * Defines an ambulance agent whose two constructors both run init. init records its activity
 * suitability in the shared Agent.fitnessMap, creates its fuel, speed, first aid and transport
 * parameters, sets its picture, and builds its panel last.
 */
package garterio.scenarios.standard;

import garterio.resources.Agent;
import garterio.resources.Suitability;

import java.awt.Font;
import java.util.HashMap;

public class Ambulance extends Agent {

  private static final long serialVersionUID = 1L;

  public Ambulance(String name) {
    super(name);
    init();
  }

  public Ambulance(Agent parent, String name) {
    super(parent, name);
    init();

  }

  private void init() {

    HashMap<Class, Suitability> suitabilityMap = new HashMap<>();
    suitabilityMap.put(RoadBlockActivity.class, Suitability.UNFIT);
    // Keyed by getClass(), so each new ambulance replaces the class entry with an equal map that
    // marks road blocks unfit.
    Agent.fitnessMap.put(getClass(), suitabilityMap);

    StandardAgentParameterFactory.createFuelParameters(this, 90, 9);
    StandardAgentParameterFactory.createSpeedParameter(this, 150);
    StandardAgentParameterFactory.createFirstAidParameters(this, 15, 4);
    StandardAgentParameterFactory.createTransportParameter(this, 4);
    setPictureFromName("ambulance.jpg");

    initPanel();
  }

  @Override
  public Font getSymbolFont() {
    return new Font("MapSym-NU-Land-APP6a", Font.PLAIN, 48);
  }
  @Override
  public Character getSymbol() {
    return '\uf0e0';
  }


}
