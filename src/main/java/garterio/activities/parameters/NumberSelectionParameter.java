/*
 * Holds an integer chosen from a fixed range in a combo box. The constructor stores the default
 * silently. Each selection refreshes the panel's title from the name and then calls setValue,
 * which notifies the activity only if the consistency check accepts the number.
 */
package garterio.activities.parameters;

import garterio.activities.Activity;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class NumberSelectionParameter extends
		AbstractTaskViewParameter<JPanel, Integer> {

	private static final long serialVersionUID = 1L;
	private transient JComboBox numberChooser;
	private Vector<Integer> range;

	@Override
	public void initComponent() {
		component = new JPanel(new GridLayout(1, 0));
		numberChooser = new JComboBox(range);

		numberChooser.setSelectedItem(getValue());

		numberChooser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				Integer num = (Integer) numberChooser.getSelectedItem();
				updateBorder();
				setValue(num);
			}
		});
		updateBorder();

		component.add(numberChooser);
	}

	private void updateBorder() {
		component.setBorder(BorderFactory.createTitledBorder(toString()));
	}

	public NumberSelectionParameter(Activity a, String name,
			Vector<Integer> range, Integer defaultValue) {
		super(name, a);
		this.range = range;
		// Silent, so no notification thread starts during construction; a default rejected by the
		// consistency check leaves the value null.
		setValue(defaultValue, true);
	}

}
