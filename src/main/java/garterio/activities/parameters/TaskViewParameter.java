package garterio.activities.parameters;

import javax.swing.JComponent;

/**
 * A parameter whose value is edited through a lazily built Swing component.
 */
public interface TaskViewParameter<C extends JComponent, T> {

	/**
	 * Creates the component that presents this parameter.
	 * 
	 */
	public abstract void initComponent();

	/**
	 * @return The parameter component, created by
	 *         {@link #initComponent() initComponent} if needed
	 */
	public abstract C getComponent();
}
