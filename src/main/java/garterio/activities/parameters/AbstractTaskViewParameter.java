/*
 * Lazily builds a parameter's Swing view: getComponent calls the subclass's initComponent only
 * while component is still null.
 */
package garterio.activities.parameters;

import garterio.activities.Activity;

import javax.swing.JComponent;

public abstract class AbstractTaskViewParameter<C extends JComponent, T> extends ActivityParameter<T> implements
		TaskViewParameter<C, T> {
	/**
	 * Transient, so it is null after deserialization and the next getComponent call rebuilds it.
	 */
	protected transient C component;

	public abstract void initComponent();

	public C getComponent() {
		if (component == null) {
			initComponent();
		}
		return component;
	}

	public AbstractTaskViewParameter(String name, Activity activity) {
		super(name, activity);
	}

	@Override
	public String toString() {
		return getName();
	}
}
