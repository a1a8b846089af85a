/*
 * Defines a helicopter agent whose two constructors both run init. init records its suitability
 * for dispatch, first aid and road block activities, creates fuel, speed, first aid and transport
 * parameters, sets its picture, then builds its panel.
 */
package garterio.scenarios.standard;

import garterio.resources.Agent;
import garterio.resources.Suitability;

import java.awt.Font;
import java.util.HashMap;

/**
 * Helicopter: An aero-mobile transportation unit
 * 
 */

public class Helicopter extends Agent {

  private static final long serialVersionUID = 1L;

  public Helicopter(String name) {
    super(name);
    init();
  }

  public Helicopter(Agent parent, String name) {
    super(parent, name);
    init();
  }

  private void init() {

    HashMap<Class, Suitability> suitabilityMap = new HashMap<>();
    suitabilityMap.put(DispatchActivity.class, Suitability.POSSIBLE);
    suitabilityMap.put(FirstAidActivity.class, Suitability.UNFIT);
    suitabilityMap.put(RoadBlockActivity.class, Suitability.UNFIT);
    // Keyed by Helicopter.class rather than getClass(), so a subclass instance also overwrites the
    // helicopter entry.
    Agent.fitnessMap.put(Helicopter.class, suitabilityMap);

    StandardAgentParameterFactory.createFuelParameters(this, 110, 15);
    StandardAgentParameterFactory.createSpeedParameter(this, 200l);
    StandardAgentParameterFactory.createFirstAidParameters(this, 20l, 2);
    StandardAgentParameterFactory.createTransportParameter(this, 4);
    setPictureFromName("helicopter.jpg");
    initPanel();
  }

  @Override
  public Character getSymbol() {
    return '\uf027';
  }
  
  @Override
  public Font getSymbolFont() {
    // A new 48-point plain font is built on each call.
    return new Font("MapSym-NU-Air-APP6a", Font.PLAIN, 48);
  }

}
