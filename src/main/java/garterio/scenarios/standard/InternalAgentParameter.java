/*
 * Holds a mutable integer agent parameter, starting at 90 and tagged with an AgentParameterName.
 * Its type is always INTERNAL, and it offers no UI component.
 */
package garterio.scenarios.standard;

import garterio.resources.ParameterInAgent;

import java.awt.Component;

public class InternalAgentParameter implements ParameterInAgent<Integer> {

  int value = 90;
  private AgentParameterName name;

  public InternalAgentParameter(AgentParameterName name) {
    this.name = name;
  }

  @Override
  public Type getType() {
    return Type.INTERNAL;
  }

  /**
   * The type is fixed, so any argument is ignored.
   */
  @Override
  public void setType(Type type) {

  }

  @Override
  public Component getComponent() {
    return null;
  }

  @Override
  public AgentParameterName getName() {
    return name;
  }

  public void setValue(int newValue) {
    value = newValue;
  }

  @Override
  public Integer getValue() {
    return value;
  }

}
