/*
 * Defines a police unit agent whose two constructors both run init. init marks first aid and
 * recovery activities unfit, creates fuel, speed, transport and road block time parameters, sets
 * its picture, and builds its panel.
 */
package garterio.scenarios.standard;

import garterio.resources.Agent;
import garterio.resources.Suitability;

import java.util.HashMap;

/**
 * Police unit: security for controlled mobility, able to prepare road blocks.
 * 
 */

public class PoliceUnit extends Agent {

  private static final long serialVersionUID = 1L;

  public PoliceUnit(String name) {
    super(name);
    init();
  }

  public PoliceUnit(Agent parent, String name) {
    super(parent, name);
    init();
  }

  private void init() {

    HashMap<Class, Suitability> suitabilityMap = new HashMap<>();
    suitabilityMap.put(FirstAidActivity.class, Suitability.UNFIT);
    suitabilityMap.put(RecoverActivity.class, Suitability.UNFIT);
    // Keyed by getClass(), so each construction replaces the class entry. No first aid parameters
    // are created, unlike the ambulance and helicopter.
    Agent.fitnessMap.put(getClass(), suitabilityMap);

    StandardAgentParameterFactory.createFuelParameters(this, 90, 11);
    StandardAgentParameterFactory.createSpeedParameter(this, 140l);
    StandardAgentParameterFactory.createTransportParameter(this, 3);
    StandardAgentParameterFactory.createRoadBlockTimeParameter(this, 15l);

    setPictureFromName("police.jpg");
    initPanel();

  }

  @Override
  public Character getSymbol() {
    return '\uf0d2'; 
  }
  
}
