/*
 * A named value an agent carries, with a Swing component for editing it. Agent's panel shows only
 * parameters whose Type is EXTERNAL.
 */
package garterio.resources;

import garterio.scenarios.standard.AgentParameterName;

import java.awt.Component;

public interface ParameterInAgent<T> {

	public static enum Type {EXTERNAL, INTERNAL}

	public Type getType();
	public void setType(Type t);
	public Component getComponent();
	public AgentParameterName getName();
	public T getValue();
}
