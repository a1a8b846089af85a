/*
 * Shows a panel with a checkbox and an editable combo box of commander names, and attaches the
 * owning activity to the chosen commander. Typing an unknown name creates and registers a new
 * Commander. Each choice detaches the activity from its previous commander, stores the new one
 * with setValue and adds the activity to it. The checkbox toggles the enabled flag and signals the
 * activity. Because the parameter is registered with the global Commanders, the box is rebuilt
 * whenever a commander is added anywhere.
 */
package garterio.activities.parameters;

import garterio.activities.Activity;
import garterio.misc.ReferenceHolder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CommanderParameter extends AbstractTaskViewParameter<JPanel, Commander>
		implements CommanderAddedListener {

	private transient JComboBox commanderList = null;
	private boolean enabled;

	private static final long serialVersionUID = 1L;

	public CommanderParameter(String name, Activity activity) {
		super(name, activity);
		// Built eagerly, so commanderList exists before the listener is registered and
		// commanderAdded can use it. No value is set yet, so no name is preselected.
		initComponent();
		ReferenceHolder.commanders.addListener(this);
	}

	public boolean isEnabled() {
		// Needs both the ticked checkbox and a chosen commander; ticking the box before picking a
		// name still yields false.
		if (enabled && hasValue()) {
			return true;
		} else {
			return false;
		}
	}

	private void setCommanderEnabled(boolean enabled) {
		this.enabled = enabled;
		commanderList.setEnabled(enabled);
	}

	public void initComponent() {
		component = new JPanel(new BorderLayout());
		component.setBorder(BorderFactory.createTitledBorder(getName()));
		initCommanderList();

		// Implements the selector checkbox for the whole list
		final JCheckBox agentAssignableChooser = new JCheckBox("Assign commander");
		agentAssignableChooser.setSelected(enabled);
		agentAssignableChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (agentAssignableChooser.isSelected()) {
					setCommanderEnabled(true);
				} else {
					setCommanderEnabled(false);
				}
				// The activity is signalled even though the value is unchanged, so the toggle
				// travels the same path as a value change.
				valueChanged();
			}
		});

		component.add(agentAssignableChooser, BorderLayout.WEST);
		component.add(commanderList, BorderLayout.CENTER);
	}

	private void initCommanderList() {
		// Implements the combobox to choose commander from a list
		commanderList = new JComboBox(ReferenceHolder.commanders.getCommanders().keySet().toArray(new String[0]));
		commanderList.setEnabled(enabled);
		// Editable so a new commander can be created by typing a name that is not yet listed.
		commanderList.setEditable(true);
		if (hasValue()) {
			commanderList.setSelectedItem(getValue().getName());
		}

		commanderList.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String commanderName = (String) commanderList.getSelectedItem();
				if (!ReferenceHolder.commanders.getCommanders().containsKey(commanderName)) {
					// Registering calls commanderAdded on every listener, this parameter included,
					// which rebuilds this box's model while keeping its selection.
					ReferenceHolder.commanders.addCommander(new Commander(commanderName));
				}

				// Detach the activity from the previous commander
				if (hasValue()) {
					// Runs before setValue, so getValue still returns the old commander. Choosing
					// the same name again removes the activity and adds it back.
					getValue().removeActivity(getActivity());
				}

				Commander commander = ReferenceHolder.commanders.getCommanders().get(commanderName);
				setValue(commander);

				// Add activity to the new commander
				commander.addActivity(getActivity());
			}
		});

	}

	/**
	 * The box is rebuilt on demand when it is still null, for example after deserialization, since
	 * the field is transient.
	 */
	public JComboBox getCommanderList() {
		if (commanderList == null) {
			initCommanderList();
		}
		return commanderList;
	}

	@Override
	public void commanderAdded(Commander commander) {
		// The model is rebuilt from the map keys. HashMap key order is unspecified, so the list
		// order can change after each addition. The box keeps its own selection.
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(ReferenceHolder.commanders.getCommanders().keySet()
				.toArray(new String[0]));
		// The selection is read from the old model before it is replaced.
		model.setSelectedItem(getCommanderList().getSelectedItem());
		getCommanderList().setModel(model);
	}
}
