package garterio.activities.parameters;

import garterio.activities.AbstractParamValueCheck;
import garterio.activities.Activity;
import garterio.misc.ReferenceHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Used to store and enable presentation of an Activity's name, to the users.
 * 
 * @see garterio.activities.parameters.ActivityParameter ActivityParameter
 */
public class NameParameter extends AbstractTaskViewParameter<JPanel, String> {
	private static final long serialVersionUID = 8072678938385535268L;
	private transient JTextField nameField;

	static {
		// Adds a guard that each activity must have a unique name
		Activity.addStaticConsistencyChecker(new AbstractParamValueCheck() {

			/**
			 * Check if a name is unique
			 * 
			 * @param text
			 *            to check
			 * @return if the name is unique
			 */
			protected boolean uniqueName(String text) {
				boolean ok = true;
				HashSet<Activity> activities = ReferenceHolder.allActivities;
				for (Activity activity : activities) {
					// The comparison uses each activity's toString.
					if (activity.toString().equals(text)) {
						ok = false;
						break;
					}
				}
				return ok;
			}

			@Override
			public <T> boolean paramValueCheck(Activity activity,
					Parameter<T> param, T newValue) {
				boolean consistent = true;
				// Parameters of other types always pass this check.
				if (param instanceof NameParameter) {
					NameParameter nameParam = (NameParameter) param;
					String newName = (String) newValue;
					consistent = uniqueName(newName);
					if (!consistent) {
						// !consistent, then we abort
						JOptionPane.showMessageDialog(nameParam.getComponent(),
								"Activity with that name already exists");
					}
				}
				return consistent;
			}
		});
	}

	/**
	 * Creates a new NameParameter with a default value of
	 * <code>getActivity.type + getActivity.getNumActivities()</code>
	 * 
	 * @param name
	 * @param activity
	 */
	public NameParameter(String name, Activity activity) {
		super(name, activity);
		// The default name is the activity type, a space and the activity count; for example, a
		// count of 3 gives "<type> 3". It is assigned directly, so no uniqueness check or
		// notification runs.
		value = activity.type + " " + activity.getNumActivities();
	}

	/**
	 * Creates a new NameParameter with a default value of
	 * <code>getActivity.type + getActivity.getNumActivities()</code>
	 * 
	 * @param activity
	 */
	public NameParameter(Activity activity) {
		super("name", activity);
		value = activity.type + " " + activity.getNumActivities();
	}

	/**
	 * 
	 * @return The Activity's name
	 */
	public String toString() {
		return value;
	}

	@Override
	public void initComponent() {
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createTitledBorder("Name:"));

		nameField = new JTextField(value);
		selectText();
		nameField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent action) {
				// Pressing Enter commits. A rejected name restores the current value in the field.
				boolean consistent = setValue(nameField.getText());
				if (!consistent) {
					nameField.setText(value);
				}
				// The text is reselected so that the next typing replaces the whole name.
				selectText();
			}
		});

		pane.add(new JLabel("Edit activity name:"));
		pane.add(nameField);

		component = pane;
	}

	/**
	 * Select all the text in the name nameField
	 */
	private void selectText() {
		nameField.setSelectionStart(0);
		nameField.setSelectionEnd(nameField.getText().length());
	}
}
