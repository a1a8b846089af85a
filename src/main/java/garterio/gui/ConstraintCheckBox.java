/*
 * A checkbox tied to a single constraint, kept in sync in both directions. Ticking it sets the
 * constraint active. A status change on the constraint updates the tick and turns the background
 * red when the constraint is inconsistent.
 */
package garterio.gui;

import garterio.constraints.ConstraintStatusListener;
import garterio.constraints.StandardConstraint;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

class ConstraintCheckBox extends JCheckBox implements ItemListener, ConstraintStatusListener {

	private static final long serialVersionUID = 1L;
	private StandardConstraint c;
	private CheckBoxList parentList;
	private boolean modelUpdate = false;

	public void itemStateChanged(ItemEvent e) {
		// modelUpdate is true only when activeStatusChanged changed the tick itself; skipping
		// setActive then stops an echo back to the constraint. The flag is cleared on every event.
		if (!modelUpdate){
		    if (isSelected())
		    	c.setActive(true);
            else
            	c.setActive(false);
		}
		modelUpdate = false;
		ComPlan.forceGUIUpdate();
	}

	public ConstraintCheckBox(StandardConstraint c, CheckBoxList chooserList) {
		this.c = c;
		parentList = chooserList;
		addItemListener(this);
		StandardConstraint.addStatusListener(this);
	}

	public Class getClassMember() {
		return c.getClass();
	}

	public String getText() {
		// c is still null while the JCheckBox superclass constructor runs, so this guards calls
		// made before the field is assigned.
		return (c != null) ? c.getClass().getSimpleName() : "";
	}

	public boolean isApplicableFor(View view) {
		return c.isApplicableFor(view);
	}

	public void activeStatusChanged(StandardConstraint constraint) {
		if (constraint == c) {
			updateBackground(constraint);
			// The flag is raised only when the tick actually changes, since setSelected with the
			// same state fires no item event that would clear it.
			if (c.isActive() != isSelected()){
				modelUpdate = true;
				setSelected(c.isActive());
			}
		}

	}

	public void violationStatusChanged(StandardConstraint constraint) {
		if (constraint == c)
			updateBackground(constraint);
	}

	private void updateBackground(StandardConstraint constraint) {
		if (constraint.isConsistent()) {
			setBackground(Color.WHITE);
		} else {
			setBackground(Color.RED);
		}
		parentList.repaint();
	}
}
