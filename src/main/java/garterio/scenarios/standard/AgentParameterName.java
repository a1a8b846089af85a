package garterio.scenarios.standard;

/**
 * Enumeration of parameter types. This enumeration acts as an enumeration of necessary capabilities
 * for any critics that need to check agent capabilities.
 *
 */
public enum AgentParameterName {
  FUEL_CONSUMPTION("fuel consumption"), FUEL_CAPACITY("fuel capacity"), SPEED("speed (km/h)"), TRANSPORT_CAPACITY(
      "Transport capacity"), ROADBLOCK_TIME("time to prepare road blocks"), FIRST_AID_TIME(
          "time to give first aid"), FIRST_AID_CAPACITY("First aid capacity");

  private String name;

  private AgentParameterName(String name) {
    this.name = name;
  }

  /**
   * Returns the display label, not the constant name, so valueOf(toString()) fails. Use name() for
   * lookups.
   */
  public String toString() {
    return name;
  }
}
