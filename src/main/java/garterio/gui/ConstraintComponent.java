/*
 * Hosts the Swing component of whichever GUIComponentCritic is active and applicable to one view,
 * allowing only one such critic to control the panel at a time.
 */
package garterio.gui;

import garterio.constraints.ConstraintStatusListener;
import garterio.constraints.GUIComponentCritic;
import garterio.constraints.StandardConstraint;

import javax.swing.JPanel;

public class ConstraintComponent implements ConstraintStatusListener {
	
	private GUIComponentCritic controllingCritic;
	private JPanel panel = new JPanel();
	private View view;
	
	public ConstraintComponent(View view){
		this.view = view;
		StandardConstraint.addStatusListener(this);
	}
	
	public JPanel getPanel(){
		return panel;
	}

	public void activeStatusChanged(StandardConstraint c) {
		// Activating a different applicable critic deactivates the current one before its
		// component is added; deactivating the current one empties the panel.
		if(c.isActive() && (c instanceof GUIComponentCritic) && c != controllingCritic && c.isApplicableFor(view)){
			StandardConstraint oldCritic = (StandardConstraint) controllingCritic;
			if (oldCritic != null){
				oldCritic.setActive(false);
			}
			controllingCritic = (GUIComponentCritic)c;
			panel.add(controllingCritic.getComponent());
		} else if(c == controllingCritic && c.isActive() == false){
			panel.removeAll();
			controllingCritic = null;
		}
	}

	public void violationStatusChanged(StandardConstraint c) {
		
	}
	
}
