/*
 * Supplies a Swing component that displays a critic's output.
 */
package garterio.constraints;

import javax.swing.JComponent;

public interface GUIComponentCritic {
	public JComponent getComponent();
}
