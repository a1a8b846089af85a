/*
 * Builds the left-hand critique panel: a list of constraint checkboxes on top and the critic text
 * area below. One checkbox is created for each constraint class whose singleton is a
 * StandardConstraint. Each time the tab pane's selection changes, the list is refilled with the
 * boxes that apply to the selected view.
 */
package garterio.gui;

import garterio.constraints.ConstraintFactory;
import garterio.constraints.SingletonConstraint;
import garterio.constraints.StandardConstraint;
import garterio.misc.ReferenceHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CritiquePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private CheckBoxList chooserList;
	
	private Vector<ConstraintCheckBox> createCheckboxArray(ArrayList<Class<? extends StandardConstraint>> constraintClasses, CheckBoxList chooserList) {
		Vector<ConstraintCheckBox> checkboxes = new Vector<ConstraintCheckBox>();
		ConstraintCheckBox checkbox = null;
		// Classes whose singleton is not a StandardConstraint (including a null result) get no
		// checkbox.
		for (Class constraintClass : constraintClasses) {
			SingletonConstraint singletonConstraint = ConstraintFactory
					.getSingletonConstraint(constraintClass);
			if (singletonConstraint instanceof StandardConstraint) {
				StandardConstraint standardConstraint = (StandardConstraint)singletonConstraint;
				checkbox = new ConstraintCheckBox(standardConstraint, chooserList);
				checkbox.setToolTipText(standardConstraint.getDescription());
				checkboxes.add(checkbox);
			}
		}
		return checkboxes;
	}
	
	private CriticTextArea infoArea = new CriticTextArea();
	private DefaultListModel chooserListModel = new DefaultListModel();
	private Vector<ConstraintCheckBox> checkBoxes;
	public CritiquePanel(JTabbedPane pane) {
		super(new BorderLayout());
		chooserList =new CheckBoxList(chooserListModel);
		checkBoxes = createCheckboxArray(ReferenceHolder.constraintClasses, chooserList);
		// The same checkbox objects are reused across tab switches, so their tick and background
		// state survive view changes.
		pane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				Component component = pane.getSelectedComponent();
				if(component instanceof View){
					View currentView = (View)component;
					chooserListModel.removeAllElements();
					for (ConstraintCheckBox box : checkBoxes) {
						if(box.isApplicableFor(currentView)){
							chooserListModel.addElement(box);
						}
					}
				} else {
					return;
				}
			}
			
		});
		// Published globally so other code can reach the critic text area.
		ReferenceHolder.critiqueInfoArea = infoArea;
		
		add(new JScrollPane(chooserList),BorderLayout.NORTH);
		add(infoArea.getComponent(), BorderLayout.CENTER);
	}	
}
